package com.selsatix.task.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

import java.util.Calendar;

/**
 * Picks the last day of a repeat, starting at "key_init_date" (millis). The day goes to the
 * {@link Callback}, the parent fragment or else the activity, with the month counted from 1.
 */
public class RepeatEndDatePickerDialogFragment extends DialogFragment {

  public interface Callback {
    void updateRepeatEndDate(int year, int month, int day);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = requireArguments();
    GTasksDialog dialog = new GTasksDialog(requireActivity(),
        ThemeUtils.getDialogThemeResFor(args.getInt("theme_type", ThemeUtils.getCurrentThemeType())));
    dialog.setTitle(R.string.repeat_end_date);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(args.getLong("key_init_date", System.currentTimeMillis()));
    final DatePicker picker = new DatePicker(requireActivity());
    picker.setId(R.id.date_picker);
    picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH), null);
    dialog.setViewContent(picker);
    dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Callback callback = getCallback();
        if (callback != null) {
          callback.updateRepeatEndDate(picker.getYear(), picker.getMonth() + 1,
              picker.getDayOfMonth());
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
