package com.selsatix.task.dialog;

import androidx.fragment.app.DialogFragment;

import java.util.Date;

/**
 * Builds the pickers that the date dialogs open over themselves.
 */
public final class ItemContract {

  private ItemContract() {
  }

  /**
   * A time picker starting at the time of day of date, in the dialog theme of themeType; the day
   * of date is kept for the picked time.
   */
  public static DialogFragment newRadialTimePicker(Date date, int themeType) {
    return RadialTimePickerDialogFragment.newInstance(date, themeType);
  }
}
