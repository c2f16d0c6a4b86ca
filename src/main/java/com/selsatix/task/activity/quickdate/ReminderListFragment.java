package com.selsatix.task.activity.quickdate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.FragmentDialogUtils;
import androidx.fragment.app.Fragment;

import com.selsatix.task.controller.AllDayReminderDialogFragment;
import com.selsatix.task.controller.ReminderSetController;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.reminder.AddReminderCallback;
import com.selsatix.task.reminder.ReminderItem;
import com.selsatix.task.reminder.ReminderSetDialogFragment;
import com.selsatix.task.reminder.trigger.TriggerRule;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the default reminder dialog: a summary, then the rows of ReminderSetController for
 * a timed or an all-day date (no reminder, the offered reminders, add, the given ones), each on or
 * off; the controller keeps the free user's reminder limit.
 */
public final class ReminderListFragment extends Fragment
    implements ReminderSetController.ReminderSetCallback, AddReminderCallback {

  private static final String EXTRA_SUMMARY = "summary";

  private ReminderSetController controller;
  private ArrayAdapter<ReminderItem> adapter;

  public static ReminderListFragment newInstance(List<TaskReminderItem> reminders, boolean allDay,
      String summary) {
    ReminderListFragment fragment = new ReminderListFragment();
    Bundle args = new Bundle();
    args.putBoolean(ReminderSetController.EXTRA_ALL_DAY, allDay);
    args.putParcelableArrayList(ReminderSetController.EXTRA_REMINDERS, new ArrayList<>(reminders));
    args.putString(EXTRA_SUMMARY, summary);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    controller = new ReminderSetController(requireActivity(), this);
    controller.readArguments(requireArguments());
    if (savedInstanceState != null) {
      controller.restoreState(savedInstanceState);
    }
    ListView listView = new ListView(requireContext());
    TextView summary = new TextView(requireContext());
    summary.setText(requireArguments().getString(EXTRA_SUMMARY));
    listView.addHeaderView(summary, null, false);
    listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    adapter = new ArrayAdapter<ReminderItem>(requireContext(),
        android.R.layout.simple_list_item_multiple_choice, controller.selectItems) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        ReminderItem item = getItem(position);
        view.setText(ReminderSetDialogFragment.getLabel(getContext(), item));
        view.setChecked(item.isSelected());
        return view;
      }
    };
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        controller.selectItem((ReminderItem) parent.getItemAtPosition(position));
      }
    });
    return listView;
  }

  /**
   * The trigger strings of the rows that are on; none while the page was never shown.
   */
  public List<String> getSelectedItems() {
    List<String> selected = new ArrayList<>();
    if (controller == null) {
      return selected;
    }
    for (TaskReminderItem reminder : ReminderSetDialogFragment.getSelectedReminders(controller)) {
      selected.add(reminder.getReminder().toTriggerString());
    }
    return selected;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (controller != null) {
      controller.saveState(outState);
    }
  }

  /**
   * "Add a reminder" on the all-day page opens the all-day reminder dialog; the timed page has no
   * custom reminder dialog yet.
   */
  @Override
  public void onSelectionChanged(boolean allDay) {
    if (allDay) {
      FragmentDialogUtils.showDialog(
          AllDayReminderDialogFragment.newInstance(ThemeUtils.getCurrentThemeType()),
          getChildFragmentManager(), "AllDayReminderDialogFragment");
    }
  }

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
