/*
 * Builds a dialog with an hour picker (0 to 23) beside a minute picker, and a listener that moves
 * the minute picker's lower bound with the hour. OK reports the sum and then dismisses the
 * fragment.
 */
package com.selsatix.task.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selsatix.task.resources.R;

/**
 * Picks a snooze of some hours and minutes; the total in minutes goes to the listener. A zero
 * total is not offered: the minutes start at one while the hours are zero.
 */
public class CustomSnoozeTimeDialogFragment extends DialogFragment {

  public interface OnTimeSelectedListener {
    void onSnoozeSelected(int minute);
  }

  /**
   * Set by the caller after newInstance and not kept in the arguments, so a fragment the system
   * recreates has none, and OK then only closes the dialog.
   */
  public OnTimeSelectedListener listener;

  public static CustomSnoozeTimeDialogFragment newInstance() {
    return new CustomSnoozeTimeDialogFragment();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    GTasksDialog dialog = new GTasksDialog(requireActivity());
    dialog.setTitle(R.string.custom_snooze_time);
    LinearLayout pickers = new LinearLayout(requireActivity());
    final NumberPicker hourPicker = new NumberPicker(requireActivity());
    hourPicker.setId(R.id.hour_picker);
    final NumberPicker minutePicker = new NumberPicker(requireActivity());
    minutePicker.setId(R.id.minute_picker);
    pickers.addView(hourPicker);
    pickers.addView(minutePicker);
    dialog.setViewContent(pickers);
    hourPicker.setMinValue(0);
    hourPicker.setMaxValue(23);
    minutePicker.setMinValue(1);
    minutePicker.setMaxValue(59);
    hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // At hour 0 the lowest minute is 1, at any other hour it is 0, so 1 h 0 min gives 60, and
        // 0 h 0 min can never be picked.
        minutePicker.setMinValue(newVal == 0 ? 1 : 0);
      }
    });
    dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          // 2 hours and 15 minutes give 2 * 60 + 15 = 135.
          listener.onSnoozeSelected(hourPicker.getValue() * 60 + minutePicker.getValue());
        }
        dismiss();
      }
    });
    dialog.setNegativeButton(R.string.btn_cancel, null);
    return dialog;
  }
}
