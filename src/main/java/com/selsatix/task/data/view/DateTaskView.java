/*
 * Presents the tasks of one day, held as dateId, which supplies both the formatted title and, read
 * as milliseconds, the view key. Reloading rebuilds the display list from freshly loaded tasks and
 * then filters it.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;
import java.util.List;

public final class DateTaskView extends CalendarDataCache {

  public DateTaskView(Date date, boolean weekMonday) {
    super(date, weekMonday);
    this.includeAll = false;
  }

  public DateTaskView(Date date) {
    super(date, isWeekStartMonday());
    this.includeAll = false;
  }

  // Loads the settings before reading the week start, as the constructor argument needs it
  private static boolean isWeekStartMonday() {
    PreferencesHelper2.getInstance();
    return PreferencesHelper2.getSettings().weekStartMonday;
  }

  /**
   * 返回标记当前视图唯一性的 ViewKey 对象
   */
  @Override
  public ViewKey getViewKey() {
    return ViewKey.ofDateMillis(dateId);
  }

  /**
   * Only moves the day. Unlike updateDate, it does not reload, so the shown items stay those of
   * the old day until reloadTasks runs.
   */
  public void setDate(Date date) {
    dateId = DateUtils.toDateId(date);
  }

  @Override
  public void updateDate(Date date) {
    dateId = DateUtils.toDateId(date);
    reloadTasks(false);
  }

  @Override
  protected void reloadTasks(boolean force) {
    List<IListItemModel> data = loadTasks(force);
    // Cleared first so that items of the previous day are not kept beside the new ones.
    displayItems.clear();
    addItems(data, displayItems);
    applyFilter("all", false, true);
  }

  @Override
  public String getTitle() {
    return DateUtils.formatDateId(dateId);
  }
}
