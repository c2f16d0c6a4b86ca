package com.selsatix.task.reminder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.core.app.FragmentDialogUtils;
import androidx.fragment.app.DialogFragment;

import com.selsatix.task.controller.AllDayReminderDialogFragment;
import com.selsatix.task.controller.ReminderSetController;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.reminder.trigger.ReminderTriggerUtilsKt;
import com.selsatix.task.reminder.trigger.TriggerRule;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminder picker of a dated task: the rows of ReminderSetController (no reminder, the
 * reminders offered for a timed or an all-day date, the task's own), each on or off; the
 * controller keeps the free user's reminder limit. "Add a reminder" on an all-day date opens the
 * all-day reminder dialog, whose reminder joins the rows turned on. Done hands the chosen
 * reminders to the callback.
 */
public final class ReminderSetDialogFragment extends DialogFragment
        implements ReminderSetController.ReminderSetCallback, AddReminderCallback {

    /**
     * Takes the reminders chosen when the user taps done.
     */
    public interface Callback {
        void onRemindersSet(List<TaskReminderItem> reminders);
    }

    private ReminderSetController controller;
    private ArrayAdapter<ReminderItem> adapter;
    private Callback callback;

    public static ReminderSetDialogFragment newInstance(List<TaskReminderItem> reminders, boolean allDay) {
        ReminderSetDialogFragment fragment = new ReminderSetDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ReminderSetController.EXTRA_ALL_DAY, allDay);
        args.putParcelableArrayList(ReminderSetController.EXTRA_REMINDERS, new ArrayList<>(reminders));
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        controller = new ReminderSetController(getActivity(), this);
        controller.readArguments(requireArguments());
        if (savedInstanceState != null) {
            controller.restoreState(savedInstanceState);
        }
        final GTasksDialog dialog = new GTasksDialog(getActivity());
        dialog.setTitle(R.string.add_reminder_title);
        adapter = new ArrayAdapter<ReminderItem>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, controller.selectItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                ReminderItem item = getItem(position);
                view.setText(getLabel(getContext(), item));
                view.setChecked(item.isSelected());
                return view;
            }
        };
        dialog.setListAdapter(adapter, new GTasksDialog.ItemClickListener() {
            @Override
            public void onClick(Dialog d, int which) {
                controller.selectItem(controller.selectItems.get(which));
            }
        });
        dialog.setPositiveButton(R.string.action_bar_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRemindersSet(getSelectedReminders(controller));
                }
                dialog.dismiss();
            }
        });
        dialog.setNeutralButton(R.string.btn_cancel, null);
        return dialog;
    }

    /**
     * A row's text: none, add a reminder, or the reminder itself.
     */
    public static String getLabel(Context context, ReminderItem item) {
        switch (item.getType()) {
            case NO_REMINDER:
                return context.getString(R.string.none);
            case ADD_NEW:
                return context.getString(R.string.add_reminder_title);
            default:
                return ReminderTriggerUtilsKt.toDisplayString(item.getReminder().getReminder(), false);
        }
    }

    /**
     * The reminders of the controller's rows that are on.
     */
    public static List<TaskReminderItem> getSelectedReminders(ReminderSetController controller) {
        List<TaskReminderItem> reminders = new ArrayList<>();
        for (ReminderItem item : controller.selectItems) {
            if (item.isSelected() && item.getType() == ReminderItemType.INTERVAL) {
                reminders.add(item.getReminder());
            }
        }
        return reminders;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.saveState(outState);
    }

    /**
     * "Add a reminder": on an all-day date the all-day reminder dialog opens (a day before and a
     * time); the dialog for a timed date is not built yet, so there the row does nothing more.
     */
    @Override
    public void onSelectionChanged(boolean allDay) {
        if (allDay) {
            FragmentDialogUtils.showDialog(
                    AllDayReminderDialogFragment.newInstance(ThemeUtils.getCurrentThemeType()),
                    getChildFragmentManager(), "AllDayReminderDialogFragment");
        }
    }

    /**
     * The dialog is given no date, so the custom reminder dialog sums up its time alone.
     */
    @Override
    public DueData getTempDueData() {
        return null;
    }

    @Override
    public void onTriggerChanged(TriggerRule trigger) {
        controller.addCustomTrigger(trigger);
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
