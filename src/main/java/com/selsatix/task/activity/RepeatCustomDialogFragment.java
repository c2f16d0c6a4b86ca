/*
 * Edits a repeat rule in a dialog: bind fills the controls from the callback's current model,
 * buildRule reads them back into a RepeatRule, and OK hands that rule and the repeat-from flag to
 * the callback. The end date and end count live in fields, not controls; the end pickers update
 * them and refreshEnd redraws the end label. getCallback looks first to the parent fragment, then
 * to the activity, and may find none.
 */
package com.selsatix.task.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.ical.values.DateValue;
import com.google.ical.values.DateValueImpl;
import com.google.ical.values.Frequency;
import com.google.ical.values.Weekday;
import com.google.ical.values.WeekdayNum;
import com.selsatix.task.controller.RepeatEndCountPickerDialogFragment;
import com.selsatix.task.controller.RepeatEndDatePickerDialogFragment;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.duedate.RepeatEndHelper;
import com.selsatix.task.repeat.RepeatRule;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The full repeat editor of the repeat dialog's "Custom" row: daily, weekly on chosen days,
 * monthly or yearly, every n of them, from the due date ("2") or from completion ("1"), ending
 * never, on a day or after n times (the end pickers of {@link RepeatEndHelper}). It starts from
 * the {@link RepeatSetDialogFragment.Callback}'s current rule and gives it the new one.
 */
public class RepeatCustomDialogFragment extends DialogFragment
    implements RepeatEndDatePickerDialogFragment.Callback,
    RepeatEndCountPickerDialogFragment.Callback {

  /**
   * Parallel to FREQUENCIES: index i of one matches index i of the other, and index 1 is the
   * weekly row that bind and the listener show the weekday boxes for.
   */
  private static final int[] FREQUENCY_IDS = {
      R.id.repeat_daily, R.id.repeat_weekly, R.id.repeat_monthly, R.id.repeat_yearly};
  private static final Frequency[] FREQUENCIES = {
      Frequency.DAILY, Frequency.WEEKLY, Frequency.MONTHLY, Frequency.YEARLY};

  private RadioGroup frequencyView;
  private NumberPicker intervalView;
  private ViewGroup weekDaysView;
  private RadioGroup fromView;
  private TextView endView;
  /**
   * At most one of endDate and endCount is set by the pickers; a null date and a zero count
   * together mean the repeat never ends.
   */
  private DateValue endDate;
  private int endCount;

  public static RepeatCustomDialogFragment newInstance() {
    return new RepeatCustomDialogFragment();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    GTasksDialog dialog = new GTasksDialog(requireActivity(), ThemeUtils.getDialogThemeRes());
    dialog.setTitle(R.string.repeats_label);
    View view = View.inflate(requireActivity(), R.layout.repeat_custom_dialog, null);
    frequencyView = view.findViewById(R.id.repeat_frequency);
    intervalView = view.findViewById(R.id.repeat_interval);
    weekDaysView = view.findViewById(R.id.repeat_week_days);
    fromView = view.findViewById(R.id.repeat_from);
    endView = view.findViewById(R.id.repeat_end);
    // The interval runs from 1 to 99, so a rule built here always repeats at least every 1 unit.
    intervalView.setMinValue(1);
    intervalView.setMaxValue(99);
    String[] dayNames = getResources().getStringArray(R.array.short_week_name);
    // One checkbox per short day name; child i stands for Weekday.values()[i] in buildRule and
    // bind, so the array's order must match the enum's.
    for (String dayName : dayNames) {
      CheckBox day = new CheckBox(requireActivity());
      day.setText(dayName);
      weekDaysView.addView(day);
    }
    frequencyView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        weekDaysView.setVisibility(checkedId == R.id.repeat_weekly ? View.VISIBLE : View.GONE);
      }
    });
    endView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The picker starts from the rule as it is on screen now, not as it was when the dialog
        // opened; its result comes back through the Callback methods below.
        RepeatEndHelper.showRepeatEndDialog(buildRule(), getRepeatFrom(), null,
            ThemeUtils.getCurrentThemeType(), getChildFragmentManager());
      }
    });
    // Runs before the dialog shows, so every control holds a value even when there is no callback
    // or model.
    bind(getCallback() == null ? null : getCallback().getCurrentModel());
    dialog.setViewContent(view);
    dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RepeatSetDialogFragment.Callback callback = getCallback();
        if (callback != null) {
          callback.setRepeat(buildRule(), getRepeatFrom(), null);
        }
        dismiss();
      }
    });
    dialog.setNegativeButton(R.string.btn_cancel, null);
    return dialog;
  }

  /**
   * Shows the model's rule; a task without one starts daily, every day, from the due date.
   */
  private void bind(DueDataSetModel model) {
    RepeatRule rule = null;
    // A flag that does not parse is treated like no rule, so the dialog falls back to the
    // defaults.
    if (model != null && model.repeatFlag != null) {
      try {
        rule = new RepeatRule(model.repeatFlag);
      } catch (ParseException e) {
        rule = null;
      }
    }
    int row = 0;
    // A frequency other than the four listed matches no row and leaves row 0, daily.
    for (int i = 0; rule != null && i < FREQUENCIES.length; i++) {
      if (FREQUENCIES[i] == rule.getFreq()) {
        row = i;
      }
    }
    frequencyView.check(FREQUENCY_IDS[row]);
    weekDaysView.setVisibility(row == 1 ? View.VISIBLE : View.GONE);
    // A stored interval of 0 or less shows as 1.
    intervalView.setValue(rule == null ? 1 : Math.max(1, rule.interval()));
    if (rule != null) {
      for (WeekdayNum day : rule.byDay()) {
        ((CheckBox) weekDaysView.getChildAt(day.wday.ordinal())).setChecked(true);
      }
      endDate = rule.getEndDate();
      endCount = rule.getCount();
    }
    // Only "1" means from completion; any other value, or no model, selects from the due date.
    fromView.check(model != null && "1".equals(model.repeatFrom)
        ? R.id.repeat_from_completion : R.id.repeat_from_due_date);
    refreshEnd();
  }

  private String getRepeatFrom() {
    return fromView.getCheckedRadioButtonId() == R.id.repeat_from_completion ? "1" : "2";
  }

  /**
   * The rule on screen: the frequency, the interval, the checked days of a weekly repeat and the
   * end.
   */
  private RepeatRule buildRule() {
    Frequency frequency = Frequency.DAILY;
    for (int i = 0; i < FREQUENCY_IDS.length; i++) {
      if (FREQUENCY_IDS[i] == frequencyView.getCheckedRadioButtonId()) {
        frequency = FREQUENCIES[i];
      }
    }
    RepeatRule rule;
    try {
      // For example, the weekly row gives "FREQ=WEEKLY"; the frequency is always one of the four
      // enum names, so a parse failure is not expected here.
      rule = new RepeatRule("FREQ=" + frequency.name());
    } catch (ParseException e) {
      throw new IllegalStateException(e);
    }
    rule.getRrule().setInterval(intervalView.getValue());
    // Days are written only for weekly rules; checked boxes are ignored for other frequencies.
    if (frequency == Frequency.WEEKLY) {
      List<WeekdayNum> days = new ArrayList<>();
      for (int i = 0; i < weekDaysView.getChildCount(); i++) {
        if (((CheckBox) weekDaysView.getChildAt(i)).isChecked()) {
          // The 0 gives the WeekdayNum no week ordinal, so it means every such weekday.
          days.add(new WeekdayNum(0, Weekday.values()[i]));
        }
      }
      rule.getRrule().setByDay(days);
    }
    // Both end fields are copied as held; the pickers keep them from being set together.
    rule.setEndDate(endDate);
    rule.setEndCount(endCount);
    return rule;
  }

  private void refreshEnd() {
    if (endDate != null) {
      Calendar calendar = Calendar.getInstance();
      // clear drops the current time, so only year, month and day are set; DateValue months start
      // at 1 and Calendar months at 0, so month 3 becomes index 2.
      calendar.clear();
      calendar.set(endDate.year(), endDate.month() - 1, endDate.day());
      endView.setText(getString(R.string.repeat_end_on,
          DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime())));
    } else if (endCount > 0) {
      endView.setText(getString(R.string.repeat_end_after, endCount));
    } else {
      endView.setText(R.string.repeat_end_never);
    }
  }

  // The end pickers: an end date and an end count exclude each other.

  @Override
  public void updateRepeatEndDate(int year, int month, int day) {
    endDate = new DateValueImpl(year, month, day);
    endCount = 0;
    refreshEnd();
  }

  @Override
  public void updateRepeatEndCount(int count) {
    endCount = count;
    endDate = null;
    refreshEnd();
  }

  private RepeatSetDialogFragment.Callback getCallback() {
    // A parent fragment that is a Callback takes priority over the activity.
    if (getParentFragment() instanceof RepeatSetDialogFragment.Callback) {
      return (RepeatSetDialogFragment.Callback) getParentFragment();
    }
    if (getActivity() instanceof RepeatSetDialogFragment.Callback) {
      return (RepeatSetDialogFragment.Callback) getActivity();
    }
    return null;
  }
}
