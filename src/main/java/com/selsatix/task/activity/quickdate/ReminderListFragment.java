package com.selsatix.task.activity.quickdate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selsatix.task.data.DueData;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.reminder.AddReminderCallback;
import com.selsatix.task.reminder.ReminderItem;
import com.selsatix.task.reminder.ReminderRows;
import com.selsatix.task.reminder.trigger.TriggerRule;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the default reminder dialog: a summary, then the ReminderRows for a timed or an
 * all-day date (no reminder, the offered reminders, add, the given ones), each on or off; the
 * controller keeps the free user's reminder limit.
 */
public final class ReminderListFragment extends Fragment implements AddReminderCallback {

  private static final String EXTRA_SUMMARY = "summary";

  private ReminderRows rows;

  public static ReminderListFragment newInstance(List<TaskReminderItem> reminders, boolean allDay,
      String summary) {
    ReminderListFragment fragment = new ReminderListFragment();
    Bundle args = ReminderRows.arguments(reminders, allDay);
    args.putString(EXTRA_SUMMARY, summary);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rows = new ReminderRows(this, savedInstanceState);
    ListView listView = new ListView(requireContext());
    TextView summary = new TextView(requireContext());
    summary.setText(requireArguments().getString(EXTRA_SUMMARY));
    listView.addHeaderView(summary, null, false);
    listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    listView.setAdapter(rows.adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        rows.controller.selectItem((ReminderItem) parent.getItemAtPosition(position));
      }
    });
    return listView;
  }

  /**
   * The trigger strings of the rows that are on; none while the page was never shown.
   */
  public List<String> getSelectedItems() {
    List<String> selected = new ArrayList<>();
    if (rows == null) {
      return selected;
    }
    for (TaskReminderItem reminder : rows.getSelectedReminders()) {
      selected.add(reminder.getReminder().toTriggerString());
    }
    return selected;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (rows != null) {
      rows.controller.saveState(outState);
    }
  }

  @Override
  public DueData getTempDueData() {
    return null;
  }

  @Override
  public void onTriggerChanged(TriggerRule trigger) {
    rows.controller.addCustomTrigger(trigger);
  }
}
