package com.selsatix.task.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.selsatix.task.resources.R;

/**
 * Picks how many times a task repeats in all, starting at "key_init_count" (1 when the rule has
 * no count). The number goes to the {@link Callback}, the parent fragment or else the activity.
 */
public class RepeatEndCountPickerDialogFragment
    extends RepeatEndPickerDialogFragment<RepeatEndCountPickerDialogFragment.Callback> {

  private static final int MAX_COUNT = 100;

  public interface Callback {
    void updateRepeatEndCount(int count);
  }

  private NumberPicker picker;

  public RepeatEndCountPickerDialogFragment() {
    super(R.string.repeat_end_count, Callback.class);
  }

  @Override
  View createPicker(Bundle args) {
    picker = new NumberPicker(requireActivity());
    picker.setId(R.id.count_picker);
    picker.setMinValue(1);
    picker.setMaxValue(MAX_COUNT);
    picker.setValue(Math.max(1, Math.min(MAX_COUNT, args.getInt("key_init_count", 1))));
    return picker;
  }

  @Override
  void deliver(Callback callback) {
    callback.updateRepeatEndCount(picker.getValue());
  }
}
