/*
 * Drives repeating tasks through the detail screen in three cases. The first is a custom weekly
 * rule on two week days that ends after two times. The second is a "this and later" date change on
 * a later occurrence. The third postpones one occurrence of a daily task from the Tomorrow list.
 * open reaches a chosen occurrence by rewriting the detail screen's intent context to point at
 * that day, while the Tomorrow list gives its occurrence directly. Results are read from the task
 * service, or from the DAO after its session cache is cleared.
 */
package com.selsatix.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.addTask;
import static start.ListDriver.addWeeklyTask;
import static start.ListDriver.idle;
import static start.ListDriver.openList;
import static start.ListDriver.openTask;
import static start.ListDriver.row;
import static start.ListDriver.tapCheckBox;
import static start.ListDriver.taskId;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.HabitDateModel;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.undo.BatchUndoHelper;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.RepeatUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.view.GTasksDialog;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityRepeatTest {

  private static final String TITLE = "Water plants";

  @After
  public void keepPendingUndo() {
    BatchUndoHelper.INSTANCE.confirm();
  }

  @Test
  public void aWeeklyRepeatOnChosenDaysEndingAfterTwoTimesMovesOnOnceThenEnds() throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    addTask(main, TITLE);
    long id = taskId(list, TITLE);
    // A null day opens the task itself rather than one of its occurrences.
    ActivityController<TaskActivity> detail = open(main, list, null);

    // Repeat row → Custom: weekly on today's week day and the one three days on, two times.
    detail.get().findViewById(R.id.repeat_text).performClick();
    idle(0);
    shadowOf(((GTasksDialog) ShadowDialog.getLatestDialog()).listView).performItemClick(4);
    idle(0);
    GTasksDialog custom = (GTasksDialog) ShadowDialog.getLatestDialog();
    custom.findViewById(R.id.repeat_weekly).performClick();
    ViewGroup days = custom.findViewById(R.id.repeat_week_days);
    // The day row's children are indexed by weekDay's value, Sunday first. Today's week day and
    // the one three days on are both selected.
    days.getChildAt(weekDay(0)).performClick();
    days.getChildAt(weekDay(3)).performClick();
    // The end choice's second item opens a count picker, set to 2. Its positive button closes it
    // before the custom dialog's own button applies the rule.
    custom.findViewById(R.id.repeat_end).performClick();
    idle(0);
    shadowOf(((GTasksDialog) ShadowDialog.getLatestDialog()).listView).performItemClick(1);
    idle(0);
    GTasksDialog countPicker = (GTasksDialog) ShadowDialog.getLatestDialog();
    ((NumberPicker) countPicker.findViewById(R.id.count_picker)).setValue(2);
    countPicker.positiveButton.performClick();
    idle(0);
    custom.positiveButton.performClick();
    idle(0);
    Task2 task = taskService.getTaskById(id);
    assertTrue(task.getRepeatFlag(), task.getRepeatFlag().contains("FREQ=WEEKLY"));
    // The end after two times is stored as COUNT=2 in the rule.
    assertTrue(task.getRepeatFlag(), task.getRepeatFlag().contains("COUNT=2"));
    assertEquals(DateUtils.getTodayStart(), task.getStartDate());
    detail.pause().stop().destroy();

    // Completed: the task moves to the second chosen day; completed again, the series is over.
    complete(main, list);
    task = taskService.getTaskById(id);
    assertFalse(task.isCompleted());
    // Today was the first chosen day, so one completion moves the task to the other one, three
    // days on. For example, starting on a Monday it moves to Thursday.
    assertEquals(DateUtils.getDayStartDate(3), task.getStartDate());
    complete(main, list);
    // The second completion uses up the count of two, so the task now stays completed.
    assertTrue(taskService.getTaskById(id).isCompleted());
  }

  @Test
  public void aDateChangeOnALaterOccurrenceWithThisAndLaterStartsANewSeriesThere()
      throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    long id = addWeeklyTask(main, TITLE);
    Task2 series = taskService.getTaskById(id);
    ((MeTaskActivity) main).refreshTaskList();
    idle(0);

    // The occurrence of next week, moved to tomorrow: "this and later" is the second choice.
    ActivityController<TaskActivity> detail = open(main, list, DateUtils.getDayStartDate(7));
    detail.get().findViewById(R.id.date_text).performClick();
    idle(0);
    ShadowDialog.getLatestDialog().findViewById(R.id.layout_tomorrow).performClick();
    idle(0);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    idle(0);
    detail.pause().stop().destroy();

    // The series ends before next week; a copy repeats weekly from tomorrow.
    SelsaTixApplicationBase.getInstance().getDaoSession().clear();
    series = taskService.getTaskById(id);
    assertEquals(DateUtils.getTodayStart(), series.getStartDate());
    // The old series keeps today's start but has no next date, so its rule now ends before next
    // week.
    assertNull(RepeatUtils.getNextRepeatDate(series));
    List<Task2> tasks = SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll();
    assertEquals(2, tasks.size());
    Task2 later = tasks.get(0).getId() == id ? tasks.get(1) : tasks.get(0);
    assertTrue(later.isRepeatTask());
    assertEquals(DateUtils.getDayStartDate(1), later.getStartDate());
    // The new series starts tomorrow and keeps the weekly step: tomorrow plus 7 days is day 8.
    assertEquals(DateUtils.getDayStartDate(8), RepeatUtils.getNextRepeatDate(later));
  }

  @Test
  public void tomorrowsOccurrenceOfADailyTaskIsARowWhoseScreenPostponesThisOneAlone()
      throws Exception {
    Activity main = StartApp.launch();
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    long id = addWeeklyTask(main, TITLE);
    Task2 series = taskService.getTaskById(id);
    // The weekly test task is made daily, so that tomorrow has an occurrence.
    series.setRepeatFlag("RRULE:FREQ=DAILY");
    taskService.updateTask(series);

    // The Tomorrow list shows the occurrence; its screen shows tomorrow's date.
    Activity tomorrow = openList(main, new Intent()
        .putExtra("extra_name_project_id", (long) SpecialListIds.TOMORROW_ID));
    Activity detail = openTask(tomorrow, (RecyclerView) tomorrow.findViewById(R.id.list), TITLE)
        .get();
    TextView dateRow = detail.findViewById(R.id.date_text);
    // The date row shows the occurrence's day, tomorrow, not the series start. The date is
    // abbreviated and has its week day.
    assertEquals(android.text.format.DateUtils.formatDateTime(detail,
        DateUtils.getDayStartDate(1).getTime(), android.text.format.DateUtils.FORMAT_SHOW_DATE
            | android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
            | android.text.format.DateUtils.FORMAT_ABBREV_ALL), dateRow.getText().toString());

    // Postpone, "this one": a copy the day after, the series skips tomorrow.
    dateRow.performClick();
    idle(0);
    ShadowDialog.getLatestDialog().findViewById(R.id.layout_postpone).performClick();
    idle(0);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    idle(0);
    SelsaTixApplicationBase.getInstance().getDaoSession().clear();
    series = taskService.getTaskById(id);
    assertEquals(DateUtils.getTodayStart(), series.getStartDate());
    // The series stays in place but skips tomorrow: its next date after today is day 2.
    assertEquals(DateUtils.getDayStartDate(2), RepeatUtils.getNextRepeatDate(series));
    List<Task2> tasks = SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll();
    assertEquals(2, tasks.size());
    Task2 copy = tasks.get(0).getId() == id ? tasks.get(1) : tasks.get(0);
    assertFalse(copy.isRepeatTask());
    // The postponed occurrence becomes a task of its own, one day later on day 2.
    assertEquals(DateUtils.getDayStartDate(2), copy.getStartDate());
  }

  /** Opens the task's screen from its row, on the occurrence of the given day when one is given. */
  private static ActivityController<TaskActivity> open(Activity main, RecyclerView list,
      java.util.Date occurrence) {
    row(list, TITLE).performClick();
    // The row click only records the intent, and the screen is built from it below.
    Intent intent = shadowOf(main).getNextStartedActivity();
    if (occurrence != null) {
      // The context's entity id is swapped for one that keeps the same id but carries the given
      // day. The context is then put back into the intent, so the activity built from it reads the
      // changed context.
      IntentParams params = intent.getParcelableExtra("extra_task_context");
      params.entityId = new HabitDateModel(params.entityId.getHabitId(), occurrence);
      intent.putExtra("extra_task_context", params);
    }
    ActivityController<TaskActivity> controller =
        Robolectric.buildActivity(TaskActivity.class, intent).setup().visible();
    idle(0);
    return controller;
  }

  /** Ticks the task's check box in the list. */
  private static void complete(Activity main, RecyclerView list) {
    ((MeTaskActivity) main).refreshTaskList();
    idle(0);
    tapCheckBox(list, TITLE);
  }

  /** The week day (0 = Sunday) of the day that is days from today. */
  private static int weekDay(int days) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_YEAR, days);
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to 6. For
    // example, if today is Friday and days is 3, the day is Monday, value 2, and the result is 1.
    return calendar.get(Calendar.DAY_OF_WEEK) - 1;
  }
}
