package com.selsatix.task.activity.quickdate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, and a time unless the model is all-day, for a {@link DueDataSetModel}. The picked
 * values are written into the model given to newInstance (a due date keeps its distance to the
 * start), then reported to dateListener and to the callback; "clear" removes the dates and
 * reports to clearListener. The model is kept by reference, so a dialog recreated by the system
 * has none and closes.
 */
public class CustomDateTimePickDialogFragment extends DialogFragment {

  private static final String ARG_HIDE_DATE = "hide_date";
  private static final String ARG_WITH_TIME = "with_time";
  private static final String ARG_NO_DATE_BEFORE = "no_date_before";

  public Callback callback;
  public OnDateSetListener dateListener;
  public OnClearListener clearListener;
  private DueDataSetModel model;
  private DialogInterface.OnDismissListener dismissListener;
  private DatePicker datePicker;
  private TimePicker timePicker;

  public static CustomDateTimePickDialogFragment newInstance(DueDataSetModel model) {
    return newInstance(model, false, model.startDate == null, !model.isAllDay, 0, false);
  }

  /**
   * @param hideDate only the time is picked
   * @param noDateBefore the model had no date, so the pickers start at now
   * @param withTime a time is picked, otherwise the date is all-day
   * @param type the kind of picker the caller opens (kept for the caller)
   * @param isIncomplete the caller's model is not yet complete (kept for the caller)
   */
  public static CustomDateTimePickDialogFragment newInstance(DueDataSetModel model,
      boolean hideDate, boolean noDateBefore, boolean withTime, int type, boolean isIncomplete) {
    CustomDateTimePickDialogFragment fragment = new CustomDateTimePickDialogFragment();
    fragment.model = model;
    Bundle args = new Bundle();
    args.putBoolean(ARG_HIDE_DATE, hideDate);
    args.putBoolean(ARG_WITH_TIME, withTime);
    args.putBoolean(ARG_NO_DATE_BEFORE, noDateBefore);
    args.putInt("type", type);
    args.putBoolean("is_incomplete", isIncomplete);
    fragment.setArguments(args);
    return fragment;
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    this.dismissListener = listener;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (model == null) {
      // Recreated without the caller's model: nothing to pick for.
      dismissAllowingStateLoss();
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    GTasksDialog dialog = new GTasksDialog(requireActivity(), ThemeUtils.getDialogThemeRes());
    if (model == null) {
      return dialog;
    }
    View view = LayoutInflater.from(dialog.getContext())
        .inflate(R.layout.custom_date_time_pick_dialog, null);
    datePicker = (DatePicker) view.findViewById(R.id.date_picker);
    timePicker = (TimePicker) view.findViewById(R.id.time_picker);
    Calendar calendar = Calendar.getInstance();
    if (!requireArguments().getBoolean(ARG_NO_DATE_BEFORE) && model.startDate != null) {
      calendar.setTime(model.startDate);
    }
    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH), null);
    timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
    timePicker.setMinute(calendar.get(Calendar.MINUTE));
    datePicker.setVisibility(requireArguments().getBoolean(ARG_HIDE_DATE) ? View.GONE : View.VISIBLE);
    timePicker.setVisibility(requireArguments().getBoolean(ARG_WITH_TIME) ? View.VISIBLE : View.GONE);
    dialog.setViewContent(view);
    dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onDateSet();
        dismissAllowingStateLoss();
      }
    });
    dialog.setNeutralButton(R.string.btn_clear, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClear();
        dismissAllowingStateLoss();
      }
    });
    dialog.setNegativeButton(R.string.btn_cancel, null);
    return dialog;
  }

  private void onDateSet() {
    boolean withTime = requireArguments().getBoolean(ARG_WITH_TIME);
    Date oldStart = model.startDate;
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
    if (withTime) {
      calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
      calendar.set(Calendar.MINUTE, timePicker.getMinute());
    }
    Date newStart = calendar.getTime();
    boolean timeChanged = oldStart == null || oldStart.getTime() != newStart.getTime();
    boolean alarmChanged = model.isAllDay == withTime;
    if (model.dueDate != null && oldStart != null) {
      model.dueDate = new Date(newStart.getTime()
          + (model.dueDate.getTime() - oldStart.getTime()));
    }
    model.startDate = newStart;
    model.isAllDay = !withTime;
    model.dateCleared = false;
    if (dateListener != null) {
      dateListener.onDateSet(model, timeChanged, alarmChanged);
    }
    if (callback != null) {
      callback.onTaskChanged(newStart.getTime(), model.getDueData());
      if (callback instanceof ItemCallback) {
        ((ItemCallback) callback).onTaskDueDateChanged(newStart.getTime());
      }
    }
  }

  private void onClear() {
    model.startDate = null;
    model.dueDate = null;
    model.dateCleared = true;
    if (clearListener != null) {
      clearListener.onClear();
    }
    if (callback != null) {
      callback.onTaskChanged(0L, model.getDueData());
      if (callback instanceof ItemCallback) {
        ((ItemCallback) callback).onTaskDueDateChanged(0L);
      }
    }
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    if (dismissListener != null) {
      dismissListener.onDismiss(dialog);
    }
  }

  /** Changes of the task's dates, told to the screen that holds the task. */
  public interface Callback {
    void onCustomDateChanged(long taskId, String reminder);

    void onCustomDateChanged(long dueDate, Constants.TaskKind kind, String extraReminder);

    void onTaskChanged(long dueDate, DueData changed);
  }

  /** Changes of one task item, told so the screen can refresh it. */
  public interface ItemCallback {
    void onTaskDueDateChanged(long dueDate);

    void onProjectMoved(long projectId);

    void onTaskPriorityChanged(long taskId);

    void onTaskStatusChanged(long taskId);
  }

  public interface OnDateSetListener {
    void onDateSet(DueDataSetModel model, boolean timeChanged, boolean alarmChanged);
  }

  public interface OnClearListener {
    void onClear();
  }
}
