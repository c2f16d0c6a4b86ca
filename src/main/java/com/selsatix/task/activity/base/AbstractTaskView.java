/*
 * Base class for task views that implements the click, calendar presenter, item view and activity
 * callback interfaces with empty bodies and keeps a single presenter reference. That reference is
 * set either through setPresenter or through attachView. The final callbacks can never be
 * overridden by subclasses. onTaskChanged, onDateChanged, onDateRangeChanged, onDateSelected and
 * onSelectionChanged stay open for override. onClick is not defined here, so every concrete
 * subclass must supply it.
 */
package com.selsatix.task.activity.base;

import android.view.View;

import com.selsatix.task.activity.ActivityCallbacks;
import com.selsatix.task.calendar2.CalendarView;
import com.selsatix.task.contract.ItemContract;
import com.selsatix.task.data.DueData;

import java.util.Date;

public abstract class AbstractTaskView implements View.OnClickListener, CalendarView.Presenter, ItemContract.View, ActivityCallbacks.Callback {
  protected CalendarView.Callbacks presenter;

  @Override
  public void setPresenter(Object presenter) {
    // The cast throws ClassCastException when the object is not a CalendarView.Callbacks, while
    // null is stored as is.
    this.presenter = (CalendarView.Callbacks) presenter;
  }

  /**
   * Same effect as setPresenter, but typed, so no cast can fail.
   */
  public final void attachView(CalendarView.Callbacks callbacks) {
    this.presenter = callbacks;
  }

  @Override
  public final void onLoaded() {

  }

  @Override
  public final void onLoadingChanged(boolean loading) {

  }

  @Override
  public final void onRefresh() {

  }

  @Override
  public final void onEmpty() {

  }

  @Override
  public final void onError() {

  }

  @Override
  public final void onCountChanged(int count) {

  }

  @Override
  public void onTaskChanged(DueData dueData) {

  }

  @Override
  public void onDateChanged(Date date) {

  }

  @Override
  public void onDateRangeChanged(Date start, Date end) {

  }

  @Override
  public final void onFlagsChanged(boolean dot, boolean label) {

  }

  @Override
  public void onDateSelected(Date date) {

  }

  @Override
  public void onSelectionChanged(boolean selected) {

  }

  @Override
  public final void onDataChanged() {

  }

  @Override
  public final void onSyncStarted() {

  }

  @Override
  public final void onSyncFinished() {

  }
}
