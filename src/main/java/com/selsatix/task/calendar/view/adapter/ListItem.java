package com.selsatix.task.calendar.view.adapter;

/**
 * A row of a calendar settings screen. type: 0 a gap of height pixels, 1 a header that is the
 * screen's action (unsubscribe), 2 a calendar with its visibility as subtitle (data holds the
 * calendar), 3 a link (title and the URL as subtitle), 4 an empty space, 5 an account title.
 */
public class ListItem {

  public final int type;
  public String title;
  public String subtitle;
  public Object data;
  public int color;
  public int height;

  public ListItem(int type) {
    this.type = type;
  }

  public static ListItem newGapItem(int height) {
    ListItem item = new ListItem(0);
    item.height = height;
    return item;
  }

  public static ListItem newHeaderItem(String title) {
    ListItem item = new ListItem(1);
    item.title = title;
    return item;
  }

  public static ListItem newLinkItem(String title, String url) {
    ListItem item = new ListItem(3);
    item.title = title;
    item.subtitle = url;
    return item;
  }

  public static ListItem newSpaceItem(int height) {
    ListItem item = new ListItem(4);
    item.height = height;
    return item;
  }
}
