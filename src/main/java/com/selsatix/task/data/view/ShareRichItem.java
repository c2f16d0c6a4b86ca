package com.selsatix.task.data.view;

import android.util.SparseArray;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.date.TimelineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A day without tasks among several shared days: a bare section that carries only its date.
 */
public class ShareRichItem extends ShareItem {

  private final Date date;
  /** The calendar's items by day slot (Julian day), when this holds days of the calendar. */
  private final SparseArray<List<TimelineItem>> items = new SparseArray<>();

  public ShareRichItem(Date date) {
    this.date = date;
  }

  public Date getDate() {
    return date;
  }

  @Override
  public boolean isSection() {
    return true;
  }

  @Override
  public ViewKey getViewKey() {
    return ViewKey.ofStartDate(date);
  }

  @Override
  public Constants.SortType getSortType() {
    return Constants.SortType.DUE_DATE;
  }

  public void addItem(int slot, TimelineItem item) {
    List<TimelineItem> list = items.get(slot);
    if (list == null) {
      list = new ArrayList<>();
      items.put(slot, list);
    }
    list.add(item);
  }

  /** The items of the day slot; empty for a day without any. */
  public List<TimelineItem> getItems(int slot) {
    List<TimelineItem> list = items.get(slot);
    return list == null ? Collections.<TimelineItem>emptyList() : list;
  }
}
