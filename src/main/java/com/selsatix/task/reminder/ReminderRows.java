package com.selsatix.task.reminder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.core.app.FragmentDialogUtils;
import androidx.fragment.app.Fragment;

import com.selsatix.task.controller.AllDayReminderDialogFragment;
import com.selsatix.task.controller.ReminderSetController;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.reminder.trigger.ReminderTriggerUtilsKt;
import com.selsatix.task.reminder.trigger.TriggerRule;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of ReminderSetController (no reminder, the reminders offered for a timed or an all-day
 * date, add, the given ones) as check rows of a fragment that shows them: the reminder picker and
 * a page of the default reminder dialog. "Add a reminder" on an all-day date opens the all-day
 * reminder dialog as the fragment's child; the fragment, its AddReminderCallback, hands the
 * trigger made there to the controller.
 */
public final class ReminderRows implements ReminderSetController.ReminderSetCallback {

    public final ReminderSetController controller;
    public final ArrayAdapter<ReminderItem> adapter;
    private final Fragment host;

    /**
     * The arguments the rows are read from.
     */
    public static Bundle arguments(List<TaskReminderItem> reminders, boolean allDay) {
        Bundle args = new Bundle();
        args.putBoolean(ReminderSetController.EXTRA_ALL_DAY, allDay);
        args.putParcelableArrayList(ReminderSetController.EXTRA_REMINDERS, new ArrayList<>(reminders));
        return args;
    }

    /**
     * The rows of the host's arguments, or of its saved state when there is one.
     */
    public ReminderRows(Fragment host, Bundle savedInstanceState) {
        this.host = host;
        controller = new ReminderSetController(host.requireActivity(), this);
        controller.readArguments(host.requireArguments());
        if (savedInstanceState != null) {
            controller.restoreState(savedInstanceState);
        }
        adapter = new ArrayAdapter<ReminderItem>(host.requireContext(),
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
    }

    /**
     * A row's text: none, add a reminder, or the reminder itself.
     */
    private static String getLabel(Context context, ReminderItem item) {
        switch (item.getType()) {
            case NO_REMINDER:
                return context.getString(R.string.none);
            case ADD_NEW:
                return context.getString(R.string.add_reminder_title);
            default:
                // A day-and-time rule (an all-day date's) reads as its day and time.
                TriggerRule rule = item.getReminder().getReminder();
                return ReminderTriggerUtilsKt.toDisplayString(rule,
                        ReminderTriggerUtilsKt.hasDayAndTime(rule));
        }
    }

    /**
     * The reminders of the rows that are on.
     */
    public List<TaskReminderItem> getSelectedReminders() {
        List<TaskReminderItem> reminders = new ArrayList<>();
        for (ReminderItem item : controller.selectItems) {
            if (item.isSelected() && item.getType() == ReminderItemType.INTERVAL) {
                reminders.add(item.getReminder());
            }
        }
        return reminders;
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
                    host.getChildFragmentManager(), "AllDayReminderDialogFragment");
        }
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
