package com.selsatix.task.reminder;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.selsatix.task.data.DueData;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.reminder.trigger.TriggerRule;
import com.selsatix.task.res.R;
import com.selsatix.task.view.GTasksDialog;

import java.util.List;

/**
 * The reminder picker of a dated task: the ReminderRows (no reminder, the reminders offered for
 * a timed or an all-day date, the task's own), each on or off; the controller keeps the free
 * user's reminder limit. "Add a reminder" on an all-day date opens the all-day reminder dialog,
 * whose reminder joins the rows turned on. Done hands the chosen reminders to the callback.
 */
public final class ReminderSetDialogFragment extends DialogFragment implements AddReminderCallback {

    /**
     * Takes the reminders chosen when the user taps done.
     */
    public interface Callback {
        void onRemindersSet(List<TaskReminderItem> reminders);
    }

    private ReminderRows rows;
    private Callback callback;

    public static ReminderSetDialogFragment newInstance(List<TaskReminderItem> reminders, boolean allDay) {
        ReminderSetDialogFragment fragment = new ReminderSetDialogFragment();
        fragment.setArguments(ReminderRows.arguments(reminders, allDay));
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rows = new ReminderRows(this, savedInstanceState);
        final GTasksDialog dialog = new GTasksDialog(getActivity());
        dialog.setTitle(R.string.add_reminder_title);
        dialog.setListAdapter(rows.adapter, new GTasksDialog.ItemClickListener() {
            @Override
            public void onClick(Dialog d, int which) {
                rows.controller.selectItem(rows.controller.selectItems.get(which));
            }
        });
        dialog.setPositiveButton(R.string.action_bar_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRemindersSet(rows.getSelectedReminders());
                }
                dialog.dismiss();
            }
        });
        dialog.setNeutralButton(R.string.btn_cancel, null);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        rows.controller.saveState(outState);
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
        rows.controller.addCustomTrigger(trigger);
    }
}
