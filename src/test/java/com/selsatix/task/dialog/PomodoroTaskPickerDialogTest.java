/*
 * Exercises the task picker behind the pomodoro screen's task row. Each test adds a task through
 * the main list, opens PomodoroActivity, taps the row and works in the dialog that shows: directly
 * for a task starting today, or through the search dialog for one with no date. Success is read in
 * three ways: the picked id stored in PomodoroPrefs, the title shown in the row, and the dialogs
 * closed. The @Before step drops the held PomodoroPrefs instance, so a selection stored by an
 * earlier test cannot show up here.
 */
package com.selsatix.task.dialog;

import static org.junit.Assert.assertEquals;
import static start.ListDriver.addTask;
import static start.ListDriver.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.PomodoroActivity;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.PomodoroPrefs;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Singletons;
import start.StartApp;

/** The pomodoro screen's task row opens the picker; the task picked becomes the timer's task. */
@RunWith(RobolectricTestRunner.class)
public class PomodoroTaskPickerDialogTest {

  @Before
  public void forgetTheLastApplicationsPrefs() throws Exception {
    Singletons.forget(PomodoroPrefs.class);
  }

  private static Task2 addedTask(Activity main, String title) {
    addTask(main, title);
    // addTask works through the UI and returns nothing, so the task is found by title among all
    // stored tasks; if none matches, the AssertionError carries the title.
    for (Task2 task : SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll()) {
      if (title.equals(task.getTitle())) {
        return task;
      }
    }
    throw new AssertionError(title);
  }

  /** Opens the pomodoro screen and taps its task row; the picker that shows. */
  private static Dialog openPicker(Activity[] timer) {
    timer[0] = Robolectric.buildActivity(PomodoroActivity.class,
        new Intent(SelsaTixApplicationBase.getInstance(), PomodoroActivity.class)).setup().get();
    timer[0].findViewById(R.id.pomo_task_title).performClick();
    // Runs pending work, so the picker is already shown when getLatestDialog is read.
    idle(0);
    return ShadowDialog.getLatestDialog();
  }

  private static String taskRow(Activity timer) {
    return ((TextView) timer.findViewById(R.id.pomo_task_title)).getText().toString();
  }

  @Test
  public void aTaskOfTodayPickedInTheListBecomesThePomodorosTask() throws Exception {
    Activity main = StartApp.launch();
    Task2 task = addedTask(main, "Write report");
    // A start date of today puts the task on Today, the list the picker shows first; the search
    // test, whose task has no date, finds that list empty.
    task.setStartDate(new Date());
    SelsaTixApplicationBase.getInstance().getTaskService().updateTask(task);
    Activity[] timer = new Activity[1];
    Dialog picker = openPicker(timer);
    // With nothing picked yet, the row shows its placeholder.
    assertEquals("Select a task", taskRow(timer[0]));

    RecyclerView tasks = picker.findViewById(R.id.recyclerView);
    // The manual measure and layout create the row views; without them getChildAt(0) finds no row
    // to click.
    tasks.measure(0, 0);
    tasks.layout(0, 0, 1000, 1000);
    tasks.getChildAt(0).performClick();

    assertEquals(task.getId().longValue(),
        PomodoroPrefs.Companion.getInstance().getPomoLastSelectedTaskId());
    assertEquals("Write report", taskRow(timer[0]));
    assertEquals(false, picker.isShowing());
  }

  /** A task outside the list shown is found by the search, and the picker closes with it. */
  @Test
  public void aTaskFoundByTheSearchBecomesThePomodorosTask() throws Exception {
    Activity main = StartApp.launch();
    Task2 task = addedTask(main, "Call the bank");
    Activity[] timer = new Activity[1];
    Dialog picker = openPicker(timer);
    // Today has no task: the empty list tells where to find one.
    assertEquals(main.getString(R.string.no_tasks_summary_with_tips),
        ((TextView) picker.findViewById(R.id.emptyView_summary)).getText().toString());

    picker.findViewById(R.id.search_btn).performClick();
    idle(0);
    Dialog search = ShadowDialog.getLatestDialog();
    ((EditText) search.findViewById(R.id.search_edit)).setText("bank");
    RecyclerView results = search.findViewById(R.id.recyclerView);
    results.measure(0, 0);
    results.layout(0, 0, 1000, 1000);
    assertEquals(1, results.getChildCount());
    results.getChildAt(0).performClick();

    assertEquals(task.getId().longValue(),
        PomodoroPrefs.Companion.getInstance().getPomoLastSelectedTaskId());
    assertEquals("Call the bank", taskRow(timer[0]));
    assertEquals(false, picker.isShowing());
    // Picking from the search closes both the search dialog and the picker beneath it.
    assertEquals(false, search.isShowing());
  }
}
