package com.selsatix.task.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.selsatix.task.resources.R;

import java.util.Calendar;

/**
 * Picks the last day of a repeat, starting at "key_init_date" (millis). The day goes to the
 * {@link Callback}, the parent fragment or else the activity, with the month counted from 1.
 */
public class RepeatEndDatePickerDialogFragment
    extends RepeatEndPickerDialogFragment<RepeatEndDatePickerDialogFragment.Callback> {

  public interface Callback {
    void updateRepeatEndDate(int year, int month, int day);
  }

  private DatePicker picker;

  public RepeatEndDatePickerDialogFragment() {
    super(R.string.repeat_end_date, Callback.class);
  }

  @Override
  View createPicker(Bundle args) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(args.getLong("key_init_date", System.currentTimeMillis()));
    picker = new DatePicker(requireActivity());
    picker.setId(R.id.date_picker);
    picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH), null);
    return picker;
  }

  @Override
  void deliver(Callback callback) {
    callback.updateRepeatEndDate(picker.getYear(), picker.getMonth() + 1,
        picker.getDayOfMonth());
  }
}
