package com.selsatix.task.activity.quickdate;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selsatix.task.common.analytics.QuickDateAnalytics;
import com.selsatix.task.controller.QuickDateHandler;
import com.selsatix.task.controller.QuickDatePanel;
import com.selsatix.task.controller.QuickDateSelectPresenter;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.data.taskchange.HabitFlags;
import com.selsatix.task.data.taskchange.TaskDateDiff;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.duedate.QuickDateDayHolder;
import com.selsatix.task.duedate.QuickDateEmptyHolder;
import com.selsatix.task.duedate.QuickDatePostponeHolder;
import com.selsatix.task.duedate.QuickDateRepeatHolder;
import com.selsatix.task.duedate.QuickDateTimeHolder;
import com.selsatix.task.listener.QuickDateCallback;
import com.selsatix.task.model.QuickDateConfig;
import com.selsatix.task.model.QuickDateConfigMode;
import com.selsatix.task.model.QuickDateDeltaValue;
import com.selsatix.task.model.QuickDateModel;
import com.selsatix.task.model.QuickDateType;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

import java.util.List;

/**
 * The quick date dialog of a list: today, tomorrow, next Monday and the smart time through
 * {@link QuickDatePanel} (or the options the user set up, in their place), picking a day and time, postponing by a day, clearing the dates, and
 * skipping the current repeat when all the tasks repeat. The choice is worked out by {@link QuickDateSelectPresenter}
 * and reported to the {@link QuickDateCallback} of the parent fragment (or the activity); a day
 * and time picked in {@link CustomDateTimePickDialogFragment} is reported the same way. The dates
 * are kept by reference, so a dialog recreated by the system has none and closes.
 */
public class QuickDateDialogFragment extends DialogFragment {

  private static final String ARG_FLAGS = "habit_flags";
  private static final String ARG_ALL_REPEAT = "all_repeat";

  private DueDataSetModel dueData;
  private HabitFlags flags;

  /**
   * @param dueData the dates of the task, or the merged dates of several
   * @param flags which parts of several tasks' dates agree, null for one task
   * @param allRepeat all the tasks repeat, so skipping the current repeat is offered
   */
  public static QuickDateDialogFragment newInstance(DueDataSetModel dueData, HabitFlags flags,
      boolean allRepeat) {
    QuickDateDialogFragment fragment = new QuickDateDialogFragment();
    fragment.dueData = dueData;
    Bundle args = new Bundle();
    args.putParcelable(ARG_FLAGS, flags);
    args.putBoolean(ARG_ALL_REPEAT, allRepeat);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (dueData == null) {
      // Recreated without the caller's dates: nothing to set.
      dismissAllowingStateLoss();
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    GTasksDialog dialog = new GTasksDialog(requireActivity(), ThemeUtils.getDialogThemeRes());
    if (dueData == null) {
      return dialog;
    }
    flags = requireArguments().getParcelable(ARG_FLAGS);
    QuickDateSelectPresenter presenter = new QuickDateSelectPresenter(this, dueData,
        flags, null, true, dueData.startDate != null && !dueData.isAllDay, 0);
    final QuickDateCallback callback = getCallback();
    presenter.setCallback(callback == null ? null : new QuickDateCallback() {
      // The flags go with the dates, so the editor applies the parts the tasks agree on.
      @Override
      public void setDateDiff(TaskDateDiff dateDiff) {
        dateDiff.setRepeatInfo(flags);
        callback.setDateDiff(dateDiff);
      }

      @Override
      public void setDeltaValue(QuickDateDeltaValue deltaValue) {
        callback.setDeltaValue(deltaValue);
      }

      @Override
      public void onSkip() {
        callback.onSkip();
      }

      @Override
      public void onClear() {
        callback.onClear();
      }
    });

    View view = LayoutInflater.from(dialog.getContext())
        .inflate(R.layout.quick_date_dialog_layout, null);
    QuickDatePanel panel = new QuickDatePanel(view.findViewById(R.id.quick_date_panel), presenter);
    UserProfile profile = PreferencesHelper2.getInstance().getUserProfile();
    if (profile.isQuickDateConfigSet && profile.quickDateConfig != null) {
      // The options the user set up take the place of the default row.
      panel.hide();
      showOptions((LinearLayout) view.findViewById(R.id.quick_date_options),
          profile.quickDateConfig, presenter, flags);
    } else {
      panel.show();
    }
    bindOption(view.findViewById(R.id.layout_other), presenter, QuickDateType.DATE, "other");
    bindOption(view.findViewById(R.id.layout_clear), presenter, QuickDateType.DATE, "clear");
    bindOption(view.findViewById(R.id.layout_postpone), presenter, QuickDateType.DELTA_TIME, "+1D");
    View skip = view.findViewById(R.id.layout_skip);
    skip.setVisibility(requireArguments().getBoolean(ARG_ALL_REPEAT) ? View.VISIBLE : View.GONE);
    bindOption(skip, presenter, QuickDateType.REPEAT, "skip");
    dialog.setViewContent(view);
    dialog.setNegativeButton(R.string.btn_cancel, null);
    return dialog;
  }

  /**
   * The day and time picker opened by "other" writes into the presenter's working dates: what it
   * picks or clears is reported from here, and its dismissal closes this dialog.
   */
  @Override
  public void onAttachFragment(@NonNull Fragment childFragment) {
    super.onAttachFragment(childFragment);
    final QuickDateCallback callback = getCallback();
    if (!(childFragment instanceof CustomDateTimePickDialogFragment) || callback == null) {
      return;
    }
    CustomDateTimePickDialogFragment picker = (CustomDateTimePickDialogFragment) childFragment;
    picker.dateListener = new CustomDateTimePickDialogFragment.OnDateSetListener() {
      @Override
      public void onDateSet(DueDataSetModel model, boolean timeChanged, boolean alarmChanged) {
        callback.setDateDiff(new TaskDateDiff(model, dueData, flags, false, false));
      }
    };
    picker.clearListener = new CustomDateTimePickDialogFragment.OnClearListener() {
      @Override
      public void onClear() {
        callback.onClear();
      }
    };
  }

  /**
   * The edited dates from {@link com.selsatix.task.controller.QuickDateHandler}: they are
   * reported to the callback and the dialog closes.
   */
  public void onDateChanged(DueDataSetModel model) {
    QuickDateCallback callback = getCallback();
    if (callback != null) {
      callback.setDateDiff(new TaskDateDiff(model, dueData, flags, false, false));
    }
    dismiss();
  }

  /**
   * {@link com.selsatix.task.controller.QuickDateHandler} is done with the dates (a sub-dialog
   * closed, or the repeat was skipped): the dialog closes.
   */
  public void onSetModelReset() {
    dismiss();
  }

  /**
   * One cell per option of the configured mode, three to a row. Basic options go to the
   * presenter; advance options (times of day and postpones) to {@link QuickDateHandler}, which
   * edits the dates and reports them through {@link #onDateChanged}. Empty slots take no taps.
   */
  private void showOptions(LinearLayout options, QuickDateConfig config,
      final QuickDateSelectPresenter presenter, HabitFlags flags) {
    boolean advance = config.getMode() == QuickDateConfigMode.ADVANCE;
    List<QuickDateModel> models = advance ? config.getAdvanceModels() : config.getBasicModels();
    final QuickDateHandler handler = advance
        ? new QuickDateHandler(this, dueData, flags, new QuickDateAnalytics(), true, 0) : null;
    LayoutInflater inflater = LayoutInflater.from(options.getContext());
    LinearLayout row = null;
    for (int i = 0; i < models.size(); i++) {
      if (i % 3 == 0) {
        row = new LinearLayout(options.getContext());
        options.addView(row);
      }
      View cell = inflater.inflate(R.layout.item_quick_date_cell, row, false);
      row.addView(cell);
      final QuickDateModel model = models.get(i);
      bindCell(cell, model);
      if (model.getType() == QuickDateType.NONE) {
        continue;
      }
      cell.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (handler != null) {
            handler.handleQuickDate(model);
          } else {
            presenter.applyQuickDateModel(model);
          }
        }
      });
    }
  }

  static void bindCell(View cell, QuickDateModel model) {
    switch (model.getType()) {
      case DATE:
        new QuickDateDayHolder(cell).bind(model);
        break;
      case SMART_TIME:
        new QuickDateTimeHolder(cell).bind(model);
        break;
      case TIME:
        QuickDateTimeHolder holder = new QuickDateTimeHolder(cell);
        holder.bind(model);
        holder.getValueView().setVisibility(View.GONE);
        if ("none".equals(model.getValue())) {
          holder.getLabelView().setText(R.string.no_time);
        } else {
          holder.getLabelView().setText(model.getValue());
        }
        break;
      case REPEAT:
        new QuickDateRepeatHolder(cell).bind(model);
        break;
      case DELTA_TIME:
        new QuickDatePostponeHolder(cell).bind(model);
        break;
      default:
        new QuickDateEmptyHolder(cell).bind(model);
        break;
    }
  }

  private static void bindOption(View option, final QuickDateSelectPresenter presenter,
      final QuickDateType type, final String value) {
    option.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.applyQuickDateModel(new QuickDateModel(type, value));
      }
    });
  }

  private QuickDateCallback getCallback() {
    Fragment parent = getParentFragment();
    if (parent instanceof QuickDateCallback) {
      return (QuickDateCallback) parent;
    }
    if (getActivity() instanceof QuickDateCallback) {
      return (QuickDateCallback) getActivity();
    }
    return null;
  }
}
