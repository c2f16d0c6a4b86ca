/*
 * Checks the calendar-style Scheduled list. Tasks are written straight through TaskService with
 * chosen start dates, then the list is opened from an intent carrying the special scheduled id,
 * and its rows are read from the adapter. A row with no task model is a section header and is
 * recorded by its sort entry. The second test scrolls to a weekly task's occurrence two weeks
 * ahead, opens it, and follows postpone to the question of scope. A setting cached in
 * PreferencesHelper is cleared after each test.
 */
package com.selsatix.task.addkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.activity.TaskActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.ListDriver;

@RunWith(RobolectricTestRunner.class)
public class CalendarListFragmentTest {

  /** The setting read once per process goes back to being read from this test's files. */
  @After
  public void forgetTheSetting() {
    // Null makes the next read load the setting again; otherwise a value cached here would carry
    // into the next test in the same process.
    PreferencesHelper.getInstance().calendarListTabEnabled = null;
  }

  @Test
  public void theScheduledListOfAWidgetShowsTheDatedTasksByDay() throws Exception {
    Activity start = ListDriver.startWithCalendarList();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Project inbox = app.getProjectService().getDefaultProject(app.getCurrentUserId());
    // Start dates one day back, today and one day ahead fall under the Overdue, Today and Tomorrow
    // headers; "Book" has no date and the expected rows leave it out.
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
      // Header rows are written as "# " plus their sort entry, so they stand apart from task
      // titles in the expected string.
      rows.add(adapter.getItemModel(i) != null ? adapter.getItemModel(i).getTitle()
          : "# " + adapter.getItemInfo(i).sortEntry);
    }
    assertEquals("[# Overdue, Bill, # Today, Rent, # Tomorrow, Trip]", rows.toString());
  }

  @Test
  public void aWeeklyTasksRowTwoWeeksOnReachedByScrollingOpensOnItsDateAndPostponeAsksTheScope()
      throws Exception {
    Activity start = ListDriver.startWithCalendarList();
    ListDriver.addWeeklyTask(start, "Water plants");
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Project inbox = app.getProjectService().getDefaultProject(app.getCurrentUserId());
    // Errands tomorrow put the row two weeks on below the screen.
    for (int i = 0; i < 6; i++) {
      newTask(inbox, "Errand " + i, DateUtils.getDayStartDate(1));
    }
    Activity activity = ListDriver.openList(start,
        new Intent().putExtra("extra_name_project_id", (long) SpecialListIds.SCHEDULED_ID));
    RecyclerView list = activity.findViewById(R.id.list);
    TaskListAdapter adapter = (TaskListAdapter) list.getAdapter();
    // Two weeks on from today, where the weekly series added above has an occurrence.
    Date later = DateUtils.getDayStartDate(14);
    int position = 0;
    // Stops at the first row whose task starts exactly at that day's start; header rows have a
    // null model and are skipped.
    while (adapter.getItemModel(position) == null
        || !later.equals(adapter.getItemModel(position).getStartDate())) {
      position++;
    }

    // The list is dragged up until that row shows; a tap on it opens that date.
    while (list.findViewHolderForAdapterPosition(position) == null) {
      // An off-screen position has no view holder, so the list moves 10 px at a time, idling after
      // each step, until the row is bound.
      list.scrollBy(0, 10);
      ListDriver.idle(0);
    }
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
    // The tap starts an activity, which Robolectric records instead of launching; its IntentParams
    // carry the occurrence's own start date, not the series' first date.
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(later, ((IntentParams) opened.getParcelableExtra("extra_task_context"))
        .entityId.getStartDate());
    // The detail screen is built from that recorded intent, and setup and visible make its views
    // clickable.
    Activity detail = Robolectric.buildActivity(TaskActivity.class, opened).setup().visible().get();
    ListDriver.idle(0);
    detail.findViewById(R.id.date_text).performClick();
    ListDriver.idle(0);
    ShadowDialog.getLatestDialog().findViewById(R.id.layout_postpone).performClick();
    ListDriver.idle(0);
    // Postpone asks whether this one or the series moves.
    assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
  }

  /**
   * Saves a task directly, without the UI, in the given project with an empty content; a null
   * start leaves the task undated.
   */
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
