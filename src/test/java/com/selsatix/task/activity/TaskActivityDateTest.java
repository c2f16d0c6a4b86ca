/*
 * Checks how a task's start and due dates change through several paths: the list's swipe, the
 * detail screen's quick date dialog, its date-and-time picker, and the scope dialog. The scope
 * dialog asks whether an edit of one occurrence of a repeating task applies to that occurrence
 * alone or to later ones too. Each test launches the app afresh. It adds tasks through ListDriver
 * and reads results back through the task service, or from the DAO after clearing the session
 * cache. Dates are compared against DateUtils day starts.
 */
package com.selsatix.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.addDatedTask;
import static start.ListDriver.addTask;
import static start.ListDriver.addWeeklyTask;
import static start.ListDriver.idle;
import static start.ListDriver.openList;
import static start.ListDriver.openTask;
import static start.ListDriver.row;
import static start.ListDriver.swipeLeft;
import static start.ListDriver.tapCheckBox;
import static start.ListDriver.taskId;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.data.taskchange.TaskDateDiff;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.duedate.scope.RepeatEditHelper;
import com.selsatix.task.duedate.scope.RepeatEditScope;
import com.selsatix.task.duedate.scope.TaskEditor;
import com.selsatix.task.model.RecurringTask;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.RepeatUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.view.GTasksDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.selsatix.task.undo.BatchUndoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityDateTest {

  private static final String TITLE = "Call mum";

  /** The undo bar's change is kept when the bar goes, as it would after its timeout. */
  @After
  public void keepPendingUndo() {
    BatchUndoHelper.INSTANCE.confirm();
  }

  @Test
  public void aDateIsSetPostponedAndClearedAndAWeeklyRepeatMovesOnWhenCompleted()
      throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    addTask(main, TITLE);
    long id = taskId(list, TITLE);

    // The list's swipe opens the quick date dialog: tomorrow.
    PreferencesHelper2 preferences = PreferencesHelper2.getInstance();
    // Both the short and the long right-to-left swipe are set to change the due date and saved.
    // swipeLeft then opens the quick date dialog however long the swipe counts as.
    UserProfile profile = preferences.getUserProfile();
    profile.swipeRLShort = Constants.SwipeAction.CHANGE_DUE_DATE;
    profile.swipeRLLong = Constants.SwipeAction.CHANGE_DUE_DATE;
    preferences.saveUserProfile(profile);
    swipeLeft(list, row(list, TITLE));
    pick(R.id.layout_tomorrow);
    // getDayStartDate(1) is tomorrow at 00:00, so the quick choice sets a date with no time.
    assertEquals(DateUtils.getDayStartDate(1), taskService.getTaskById(id).getStartDate());

    // The detail's date row: today, postponed a day, cleared.
    ActivityController<TaskActivity> controller = openTask(main, list, TITLE);
    Activity detail = controller.get();
    detail.findViewById(R.id.date_text).performClick();
    pick(R.id.layout_today);
    assertEquals(DateUtils.getTodayStart(), taskService.getTaskById(id).getStartDate());
    detail.findViewById(R.id.date_text).performClick();
    // Postpone adds one day to the current date: today's start becomes tomorrow's start.
    pick(R.id.layout_postpone);
    assertEquals(DateUtils.getDayStartDate(1), taskService.getTaskById(id).getStartDate());
    detail.findViewById(R.id.date_text).performClick();
    pick(R.id.layout_clear);
    assertNull(taskService.getTaskById(id).getStartDate());

    // The repeat row: weekly, starting today.
    detail.findViewById(R.id.repeat_text).performClick();
    idle(0);
    // The repeat dialog's second item. The assertion checks that it gives a weekly rule.
    shadowOf(((GTasksDialog) ShadowDialog.getLatestDialog()).listView).performItemClick(1);
    idle(0);
    Task2 task = taskService.getTaskById(id);
    assertTrue(task.getRepeatFlag(), task.getRepeatFlag().contains("FREQ=WEEKLY"));
    // The date had been cleared, and choosing a repeat puts it on today.
    assertEquals(DateUtils.getTodayStart(), task.getStartDate());
    // The detail screen is torn down and the list refreshed, so the row's check box acts on the
    // repeating task.
    controller.pause().stop().destroy();
    ((MeTaskActivity) main).refreshTaskList();
    idle(0);

    // Completed by its check box: a completed copy keeps today, the task moves a week on.
    tapCheckBox(list, TITLE);
    task = taskService.getTaskById(id);
    assertFalse(task.isCompleted());
    // Completing a repeating task keeps it open under the same id, one repeat later: today plus 7
    // days.
    assertEquals(DateUtils.getDayStartDate(7), task.getStartDate());
    // Clearing the session's cache makes loadAll read the rows from the database rather than the
    // entities the session already holds.
    SelsaTixApplicationBase.getInstance().getDaoSession().clear();
    List<Task2> tasks = SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll();
    assertEquals(2, tasks.size());
    // With exactly two rows, the row whose id is not the series is the completed copy.
    Task2 done = tasks.get(0).getId() == id ? tasks.get(1) : tasks.get(0);
    assertTrue(done.isCompleted());
    assertFalse(done.isRepeatTask());
    assertEquals(DateUtils.getTodayStart(), done.getStartDate());
  }

  @Test
  public void editingOneOccurrenceWithThisOneSplitsItOffTheSeries() throws Exception {
    Activity main = StartApp.launch();
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    long id = addWeeklyTask(main, TITLE);
    Task2 series = taskService.getTaskById(id);

    // The occurrence of next week moves to the day after; "this one" is the first choice.
    final RecurringTask occurrence = RecurringTask.build(series, DateUtils.getDayStartDate(7));
    // The original model is taken from the occurrence, with its start set to that occurrence's
    // date. The revised copy moves it to day 8. TaskDateDiff takes the revised model first and the
    // original second.
    DueDataSetModel original = DueDataSetModel.ReminderStateBuilder.fromTask(occurrence);
    original.startDate = occurrence.getRecurringStartDate();
    DueDataSetModel revised = original.copy();
    revised.startDate = DateUtils.getDayStartDate(8);
    final TaskDateDiff diff = new TaskDateDiff(revised, original);
    final Activity activity = main;
    // The callback gives the activity that hosts the scope dialog. Once a scope is picked, it
    // asserts that the scope is CURRENT and applies the diff to the occurrence alone.
    RepeatEditHelper.resolveScopeWithDueSet(occurrence, diff, new RepeatEditHelper.Callback() {
      @Override
      public Activity getActivity() {
        return activity;
      }

      @Override
      public void onScopeChosen(RepeatEditScope scope) {
        assertEquals(RepeatEditScope.CURRENT, scope);
        TaskEditor.updateDueDataByNineBox(Collections.<Task2>singletonList(occurrence), diff, scope);
      }
    });
    idle(0);
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((AlertDialog) dialog).getListView().performItemClick(null, 0, 0);
    idle(0);

    SelsaTixApplicationBase.getInstance().getDaoSession().clear();
    series = taskService.getTaskById(id);
    assertEquals(DateUtils.getTodayStart(), series.getStartDate());
    // A weekly series from today has occurrences on day 7 and day 14. With day 7 split off, the
    // next one after day 1 must be day 14.
    assertEquals(DateUtils.getDayStartDate(14), RepeatUtils.getNextRepeatDate(
        RecurringTask.build(series, DateUtils.getDayStartDate(1))));
    List<Task2> tasks = SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll();
    assertEquals(2, tasks.size());
    Task2 split = tasks.get(0).getId() == id ? tasks.get(1) : tasks.get(0);
    // The split-off occurrence stands alone, with no repeat, on the new date.
    assertFalse(split.isRepeatTask());
    assertEquals(DateUtils.getDayStartDate(8), split.getStartDate());
  }

  @Test
  public void pickingADateKeepsTheTimePickedAndTheSpanOrNoEnd() throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    Calendar at = Calendar.getInstance();
    at.setTime(DateUtils.getTodayStart());
    at.set(Calendar.HOUR_OF_DAY, 17);
    // Today at 17:00.
    long id = addDatedTask(main, TITLE, at.getTime(), false);
    at.set(Calendar.HOUR_OF_DAY, 9);
    long spanId = addDatedTask(main, "Dentist", at.getTime(), false);
    Task2 span = taskService.getTaskById(spanId);
    // The Dentist task runs from 09:00 to 10:30, a span of 90 minutes.
    span.setDueDate(new Date(at.getTimeInMillis() + 90 * 60000L));
    taskService.updateTask(span);
    ((MeTaskActivity) main).refreshTaskList();
    idle(0);

    // "Pick a date" on the task's date row: ten days on at 14:30; the one of 09:00-10:30 four
    // days on at 13:00.
    Date picked = pickDate(main, list, TITLE, 10, 14, 30);
    Task2 task = taskService.getTaskById(id);
    assertEquals(picked, task.getStartDate());
    // A task that had only a start gets no end from picking a new date.
    assertNull(task.getDueDate());
    picked = pickDate(main, list, "Dentist", 4, 13, 0);
    span = taskService.getTaskById(spanId);
    assertEquals(picked, span.getStartDate());
    // The span of 90 minutes moves with the start: 13:00 to 14:30 on day 4.
    assertEquals(new Date(picked.getTime() + 90 * 60000L), span.getDueDate());
  }

  @Test
  public void postponingATimedTaskOrOnlyThisOccurrenceADayKeepsItsTimeOfDay() throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    Calendar at = Calendar.getInstance();
    at.setTime(DateUtils.getTodayStart());
    at.set(Calendar.HOUR_OF_DAY, 14);
    at.set(Calendar.MINUTE, 30);
    long id = addDatedTask(main, TITLE, at.getTime(), false);
    at.set(Calendar.HOUR_OF_DAY, 8);
    at.set(Calendar.MINUTE, 0);
    long dailyId = addDatedTask(main, "Walk", at.getTime(), false);
    Task2 daily = taskService.getTaskById(dailyId);
    daily.setRepeatFlag("RRULE:FREQ=DAILY");
    daily.setRepeatFrom("2");
    taskService.updateTask(daily);
    ((MeTaskActivity) main).refreshTaskList();
    idle(0);

    // The date row's Postpone on the task at 14:30 today: tomorrow at 14:30.
    openTask(main, list, TITLE).get().findViewById(R.id.date_text).performClick();
    pick(R.id.layout_postpone);
    // 870 minutes is 14 h 30 min, so the expected value is tomorrow at 14:30.
    assertEquals(new Date(DateUtils.getDayStartDate(1).getTime() + 870 * 60000L),
        taskService.getTaskById(id).getStartDate());

    // The daily 08:00 task's occurrence of tomorrow, Postpone, "only this one": a copy the day
    // after at 08:00.
    Activity tomorrow = openList(main, new Intent()
        .putExtra("extra_name_project_id", (long) SpecialListIds.TOMORROW_ID));
    openTask(tomorrow, (RecyclerView) tomorrow.findViewById(R.id.list), "Walk").get()
        .findViewById(R.id.date_text).performClick();
    pick(R.id.layout_postpone);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
    idle(0);
    SelsaTixApplicationBase.getInstance().getDaoSession().clear();
    Task2 copy = null;
    for (Task2 task : SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll()) {
      // Keeps the last "Walk" row that is not the series itself. The assertions below use it as
      // the copy.
      copy = "Walk".equals(task.getTitle()) && task.getId() != dailyId ? task : copy;
    }
    // 480 minutes is 8 hours, so the copy must be on the day after tomorrow at 08:00.
    assertEquals(new Date(DateUtils.getDayStartDate(2).getTime() + 480 * 60000L),
        copy.getStartDate());
  }

  /** Picks the date days on from today at hour:minute on the task's date row; gives that date. */
  private static Date pickDate(Activity main, RecyclerView list, String title, int days, int hour,
      int minute) {
    openTask(main, list, title).get().findViewById(R.id.date_text).performClick();
    // "Other" opens one dialog that holds both a date picker and a time picker.
    pick(R.id.layout_other);
    Dialog picker = ShadowDialog.getLatestDialog();
    Calendar at = Calendar.getInstance();
    // The expected date starts from a day start, so its seconds and milliseconds are zero. It can
    // then equal the stored start exactly.
    at.setTime(DateUtils.getDayStartDate(days));
    at.set(Calendar.HOUR_OF_DAY, hour);
    at.set(Calendar.MINUTE, minute);
    ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(at.get(Calendar.YEAR),
        at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
    ((TimePicker) picker.findViewById(R.id.time_picker)).setHour(hour);
    ((TimePicker) picker.findViewById(R.id.time_picker)).setMinute(minute);
    // button1 is the dialog's positive button, which applies both pickers.
    picker.findViewById(android.R.id.button1).performClick();
    idle(0);
    return at.getTime();
  }

  /** Taps a choice of the quick date dialog on screen. */
  private static void pick(int choice) {
    // The idle before the lookup lets the dialog opened by the caller's click be shown, so
    // getLatestDialog finds it.
    idle(0);
    ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    idle(0);
  }
}
