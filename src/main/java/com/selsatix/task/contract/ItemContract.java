package com.selsatix.task.contract;

import com.selsatix.task.data.DueData;

import java.util.Date;

/**
 * The item shown on the calendar date-setting screen: what its view hears and what it reports.
 */
public final class ItemContract {

  private ItemContract() {
  }

  public interface Callback {
  }

  /**
   * The events the screen's view is told of (AbstractTaskView answers them).
   */
  public interface View {

    void onLoaded();

    void onLoadingChanged(boolean loading);

    void onRefresh();

    void onEmpty();

    void onError();

    void onCountChanged(int count);

    void onTaskChanged(DueData dueData);

    void onDateChanged(Date date);

    void onDateRangeChanged(Date start, Date end);

    void onDateSelected(Date date);

    void onSelectionChanged(boolean selected);

    void onDataChanged();

    void onSyncStarted();

    void onSyncFinished();
  }
}
