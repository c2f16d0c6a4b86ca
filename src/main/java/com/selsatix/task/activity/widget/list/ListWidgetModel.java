/*
 * Carries a list widget's result: the error code kept by WidgetData, plus the rows to show and a
 * title.
 */
package com.selsatix.task.activity.widget.list;

import com.selsatix.task.data.view.ListItemWrapper;

import java.util.ArrayList;
import java.util.List;

/** The rows and title a list widget shows. */
public class ListWidgetModel extends WidgetData {
  public final List<ListItemWrapper> items;
  public final String title;

  public ListWidgetModel(int errorCode) {
    // An error result gets an empty list instead of null, so toString and callers can read
    // items.size(); the title stays null.
    this(errorCode, new ArrayList<ListItemWrapper>(), null);
  }

  public ListWidgetModel(int errorCode, List<ListItemWrapper> items, String title) {
    super(errorCode);
    this.items = items;
    this.title = title;
  }

  @Override
  public String toString() {
    return "ListWidgetModel{errorCode=" + errorCode + ", items=" + items.size() + ", title=" + title + "}";
  }
}
