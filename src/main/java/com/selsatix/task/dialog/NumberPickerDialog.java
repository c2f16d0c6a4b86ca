package com.selsatix.task.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.selsatix.task.view.GTasksDialog;

/** A dialog that picks a whole number in min..max, starting at the current value. */
public final class NumberPickerDialog {

  public interface OnNumberSelectedListener {
    void onNumberSelected(int value);
  }

  private NumberPickerDialog() {
  }

  /** OK reports the picked number to the listener; cancel closes the dialog without one. */
  public static void showNumberPicker(Activity activity, int titleRes, int min, int max, int value,
      final OnNumberSelectedListener listener) {
    final GTasksDialog dialog = new GTasksDialog(activity);
    dialog.setTitle(titleRes);
    final NumberPicker picker = new NumberPicker(activity);
    picker.setMinValue(min);
    picker.setMaxValue(max);
    picker.setValue(value);
    dialog.setViewContent(picker);
    dialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onNumberSelected(picker.getValue());
        dialog.dismiss();
      }
    });
    dialog.setNegativeButton(android.R.string.cancel, null);
    dialog.show();
  }
}
