package com.selsatix.task.activity;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.ical.values.Frequency;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.duedate.RepeatFrequencyMapping;
import com.selsatix.task.repeat.RepeatRule;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

import java.text.ParseException;
import java.util.Date;

/**
 * Sets how the dates of the {@link Callback}'s current model repeat: daily, weekly, monthly or
 * yearly, the current frequency checked; the last row, "Custom", opens the full repeat editor
 * ({@link RepeatCustomDialogFragment}, beside this dialog). The callback is the parent fragment, or else the
 * activity; it gets the new rule with the model's own "repeat from" ("2", the default of
 * RepeatDueModel, when the model has none) and no new start date, so the dates stay as they are.
 */
public class RepeatSetDialogFragment extends DialogFragment {

  private static final Frequency[] FREQUENCIES = {
      Frequency.DAILY, Frequency.WEEKLY, Frequency.MONTHLY, Frequency.YEARLY};

  public interface Callback {
    DueDataSetModel getCurrentModel();

    void setRepeat(RepeatRule rule, String repeatFrom, Date startDate);
  }

  public static RepeatSetDialogFragment newInstance() {
    return new RepeatSetDialogFragment();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    GTasksDialog dialog = new GTasksDialog(requireActivity(), ThemeUtils.getDialogThemeRes());
    dialog.setTitle(R.string.repeats_label);
    final Callback callback = getCallback();
    final DueDataSetModel model = callback == null ? null : callback.getCurrentModel();
    String[] frequencies = getResources().getStringArray(R.array.repeat_frequencies);
    String[] items = java.util.Arrays.copyOf(frequencies, frequencies.length + 1);
    items[frequencies.length] = getString(R.string.repeat_custom);
    dialog.setSingleChoiceItems(items,
        getCheckedItem(model), new GTasksDialog.ItemClickListener() {
          @Override
          public void onClick(Dialog dialog, int position) {
            if (position == FREQUENCIES.length) {
              androidx.core.app.FragmentDialogUtils.showDialog(
                  RepeatCustomDialogFragment.newInstance(), getParentFragmentManager(),
                  "RepeatCustomDialogFragment");
            } else if (callback != null) {
              String repeatFrom = model == null || model.repeatFrom == null ? "2" : model.repeatFrom;
              callback.setRepeat(newRule(FREQUENCIES[position]), repeatFrom, null);
            }
            dialog.dismiss();
          }
        });
    dialog.setNegativeButton(R.string.btn_cancel, null);
    return dialog;
  }

  /**
   * The row of the model's frequency, -1 when it does not repeat or repeats otherwise (hourly,
   * ...).
   */
  private static int getCheckedItem(DueDataSetModel model) {
    if (model == null || model.repeatFlag == null) {
      return -1;
    }
    try {
      Frequency frequency = new RepeatRule(model.repeatFlag).frequency();
      return frequency == null ? -1
          : RepeatFrequencyMapping.FREQUENCY_SWITCH_MAP[frequency.ordinal()] - 1;
    } catch (ParseException e) {
      return -1;
    }
  }

  private static RepeatRule newRule(Frequency frequency) {
    try {
      return new RepeatRule("FREQ=" + frequency.name());
    } catch (ParseException e) {
      throw new IllegalStateException(e);
    }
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
