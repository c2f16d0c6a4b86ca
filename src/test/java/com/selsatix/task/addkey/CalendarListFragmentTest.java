package com.selsatix.task.addkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.adapter.tasklist.TaskListAdapter;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class CalendarListFragmentTest {

  /** The setting read once per process goes back to being read from this test's files. */
  @After
  public void forgetTheSetting() {
    PreferencesHelper.getInstance().calendarListTabEnabled = null;
  }

  @Test
  public void theScheduledListOfAWidgetShowsTheDatedTasksByDay() throws Exception {
    Activity start = StartApp.launch();
    // The user has turned the calendar list on in the settings (read once per process).
    PreferencesHelper settings = PreferencesHelper.getInstance();
    settings.getDefaultSharedPrefs().edit()
        .putBoolean("prefkey_calendar_list_tab_enabled", true).commit();
    settings.calendarListTabEnabled = null;
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Project inbox = app.getProjectService().getDefaultProject(app.getCurrentUserId());
    newTask(inbox, "Bill", DateUtils.getDayStartDate(-1));
    newTask(inbox, "Rent", DateUtils.getDayStartDate(0));
    newTask(inbox, "Trip", DateUtils.getDayStartDate(1));
    newTask(inbox, "Book", null);

    Activity activity = ListDriver.openList(start,
        new Intent().putExtra("extra_name_project_id", (long) SpecialListIds.SCHEDULED_ID));

    assertTrue(((FragmentActivity) activity).getSupportFragmentManager()
        .findFragmentById(R.id.main_pane) instanceof CalendarListFragment);
    RecyclerView list = activity.findViewById(R.id.list);
    TaskListAdapter adapter = (TaskListAdapter) list.getAdapter();
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      rows.add(adapter.getItemModel(i) != null ? adapter.getItemModel(i).getTitle()
          : "# " + adapter.getItemInfo(i).sortEntry);
    }
    assertEquals("[# Overdue, Bill, # Today, Rent, # Tomorrow, Trip]", rows.toString());
  }

  private static void newTask(Project project, String title, Date start) {
    Task2 task = new Task2();
    task.setUserId(project.userId);
    task.setProjectId(project.projectId);
    task.setProjectSid(project.sid);
    task.setTitle(title);
    task.setContent("");
    task.setStartDate(start);
    SelsaTixApplicationBase.getInstance().getTaskService().createTask(task);
  }
}
