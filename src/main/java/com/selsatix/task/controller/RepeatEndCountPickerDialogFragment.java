package com.selsatix.task.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

/**
 * Picks how many times a task repeats in all, starting at "key_init_count" (1 when the rule has
 * no count). The number goes to the {@link Callback}, the parent fragment or else the activity.
 */
public class RepeatEndCountPickerDialogFragment extends DialogFragment {

  private static final int MAX_COUNT = 100;

  public interface Callback {
    void updateRepeatEndCount(int count);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = requireArguments();
    GTasksDialog dialog = new GTasksDialog(requireActivity(),
        ThemeUtils.getDialogThemeResFor(args.getInt("theme_type", ThemeUtils.getCurrentThemeType())));
    dialog.setTitle(R.string.repeat_end_count);
    final NumberPicker picker = new NumberPicker(requireActivity());
    picker.setId(R.id.count_picker);
    picker.setMinValue(1);
    picker.setMaxValue(MAX_COUNT);
    picker.setValue(Math.max(1, Math.min(MAX_COUNT, args.getInt("key_init_count", 1))));
    dialog.setViewContent(picker);
    dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Callback callback = getCallback();
        if (callback != null) {
          callback.updateRepeatEndCount(picker.getValue());
        }
        dismiss();
      }
    });
    dialog.setNegativeButton(R.string.btn_cancel, null);
    return dialog;
  }

  private Callback getCallback() {
    if (getParentFragment() instanceof Callback) {
      return (Callback) getParentFragment();
    }
    if (getActivity() instanceof Callback) {
      return (Callback) getActivity();
    }
    return null;
  }
}
