/*
 * Holds what one unsubscribe confirmation needs and, on a tap, closes the dialog and asks the
 * remover to unsubscribe the profile, which reports start and result through the callback.
 */
package com.selsatix.task.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The confirm button of the unsubscribe dialog: closes the dialog and removes the calendar.
 */
public class CalendarRemoveClickListener implements View.OnClickListener {

  private final CalendarRemover remover;
  private final long profileId;
  private final Activity activity;
  private final Dialog dialog;
  private final CalendarRemover.RemoveCallback callback;

  public CalendarRemoveClickListener(CalendarRemover remover, long profileId, Activity activity,
      Dialog dialog, CalendarRemover.RemoveCallback callback) {
    this.remover = remover;
    this.profileId = profileId;
    this.activity = activity;
    this.dialog = dialog;
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    // The dialog closes before removal runs, so it is gone by the time onDeleteStart fires.
    dialog.dismiss();
    remover.remove(profileId, activity, callback);
  }
}
