/*
 * Runs the pomodoro timer service with the clock moved forward by looper idling. A test opens the
 * timer activity or the widget's action activity, and deliver hands each service intent they
 * started to one PomodoroTimeService, built from the first of them as the system would. Idling for
 * a number of minutes lets pomos and breaks run out. The tests then read the shown time, the
 * prefs' current task type, and the pomodoro records and summaries in the database.
 */
package com.selsatix.task.pomodoro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.addTask;
import static start.ListDriver.idle;
import static start.ListDriver.row;
import static start.ListDriver.swipeLeft;
import static start.ListDriver.taskId;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.PomodoroActivity;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ItemSnapshot;
import com.selsatix.task.data.ReminderRecord;
import com.selsatix.task.data.TabBarItem;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.pomodoro.PomoWidgetExitDialogActivity;
import com.selsatix.task.pomodoro.PomoWidgetHandleOperationActivity;
import com.selsatix.task.pomodoro.PomodoroManager;
import com.selsatix.task.service.PomodoroSummaryService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import start.Accounts;
import start.Singletons;
import start.StartApp;

/** The timer's classes read the clock that the looper's idleFor moves on. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.selsatix.task.pomodoro", "com.selsatix.task.activity.Pomodoro",
    "com.selsatix.task.duedate.PomodoroPrefs"})
public class PomodoroTimeServiceTest {

  // One minute in milliseconds; durations are set and read back as multiples of it.
  private static final long MINUTE = 60 * 1000L;

  // Null until the first service intent is delivered, so asserting null shows that no intent
  // reached the service.
  private ServiceController<PomodoroTimeService> service;

  /** The timer's stores are one per process; each test has an Application of its own. */
  @Before
  public void forgetTheLastApplicationsStores() throws Exception {
    Singletons.forget(PomodoroPrefs.class, PomodoroManager.class);
  }

  /** The intents the screen sent to the timer service reach it, as the system would deliver them. */
  private void deliver(SelsaTixApplicationBase app) {
    Intent intent;
    // Drains every pending start intent in order, each through startCommand with flags 0 and start
    // id 1.
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      if (service == null) {
        // Only the first intent creates the service, so later intents reach the same instance and
        // its running timer.
        service = Robolectric.buildService(PomodoroTimeService.class, intent).create();
      }
      service.withIntent(intent).startCommand(0, 1);
    }
  }

  private Activity openTimer(Intent intent, SelsaTixApplicationBase app) {
    Activity timer = Robolectric.buildActivity(PomodoroActivity.class, intent).setup().get();
    deliver(app);
    return timer;
  }

  private static String time(Activity timer) {
    return ((TextView) timer.findViewById(R.id.pomo_time)).getText().toString();
  }

  // Static, so it takes the test in order to call deliver after the click.
  private static void tap(Activity timer, int id, SelsaTixApplicationBase app,
      PomodoroTimeServiceTest test) {
    timer.findViewById(id).performClick();
    test.deliver(app);
  }

  @Test
  public void aPomoOnASwipedTaskIsFinishedIntoItsSummaryAndTheBreakFollows()
      throws Exception {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Activity main = StartApp.launch();
    PreferencesHelper2 preferences = PreferencesHelper2.getInstance();
    UserProfile profile = preferences.getUserProfile();
    // Both the short and the long left swipe start a pomo, so the swipe helper starts one
    // whichever of the two it produces.
    profile.swipeRLShort = Constants.SwipeAction.START_POMO;
    profile.swipeRLLong = Constants.SwipeAction.START_POMO;
    preferences.saveUserProfile(profile);
    RecyclerView list = main.findViewById(R.id.list);
    addTask(main, "Write report");
    long taskId = taskId(list, "Write report");
    swipeLeft(list, row(list, "Write report"));
    Activity timer = openTimer(shadowOf(main).getNextStartedActivity(), app);

    // The default pomo lasts 25 minutes, as the asserts show; the extra second takes the clock
    // past its end so it is finished, not still running.
    idle(25 * MINUTE + 1000);

    // 25 minutes of focus and one pomo for the task, with a finished record.
    List<ItemSnapshot> summaries = new PomodoroSummaryService().getSummariesByTaskId(taskId);
    assertEquals(1, summaries.size());
    assertEquals(1, summaries.get(0).count);
    // The task's summary counts one pomo and holds 25, the focus minutes, in timestamp.
    assertEquals(25, summaries.get(0).timestamp);
    List<ReminderRecord> records = app.getDaoSession().getPomodoroDao().loadAll();
    assertEquals(1, records.size());
    Task2 task = app.getTaskService().getTaskById(taskId);
    assertEquals(task.getSid(), records.get(0).taskSid);
    // The record is linked by the task's sid rather than its local id, and status 1 marks a pomo
    // that ran to its end.
    assertEquals(1, records.get(0).status);
    assertEquals(25, records.get(0).getDuration() / MINUTE);

    // The next start is the short break.
    tap(timer, R.id.start_pomo, app, this);
    assertEquals(2, PomodoroPrefs.Companion.getInstance().getPomoTaskType());
    assertEquals("05:00", time(timer));
  }

  @Test
  public void theSetDurationsLongBreakIntervalAndAutoStartRunTheTimer() throws Exception {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    StartApp.launch();
    PomodoroPrefs prefs = PomodoroPrefs.Companion.getInstance();
    prefs.setPomoDuration(3 * MINUTE);
    prefs.setLongBreakDuration(10 * MINUTE);
    // A long break after every pomo makes the very first break a long one, and auto start begins
    // it without a tap.
    prefs.setLongBreakEveryPomo(1);
    prefs.setAutoStartBreak(true);
    Intent intent = new Intent(app, PomodoroActivity.class);
    intent.putExtra("is_immediately_start", true);
    Activity timer = openTimer(intent, app);
    assertEquals("03:00", time(timer));

    // After the set pomo length the long break starts by itself, and its end stops the timer.
    idle(3 * MINUTE + 1000);
    // Task type 3 is the long break, where the first test's short break gave 2.
    assertEquals(3, prefs.getPomoTaskType());
    idle(10 * MINUTE);
    // Once the 10-minute break ends the timer stands still, and the break has added no record
    // beside the pomo's one.
    assertEquals(false, service.get().getTimerState().running);
    assertEquals(1, app.getDaoSession().getPomodoroDao().loadAll().size());
  }

  @Test
  public void aPomoStoppedBeforeItsEndKeepsItsFocusWithAStoppedRecord() throws Exception {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    StartApp.launch();
    Intent intent = new Intent(app, PomodoroActivity.class);
    intent.putExtra("is_immediately_start", true);
    Activity timer = openTimer(intent, app);
    idle(5 * MINUTE);
    timer.findViewById(R.id.exit_pomo).performClick();
    // Destroying the service runs its teardown before the record is read.
    service.destroy();

    List<ReminderRecord> records = app.getDaoSession().getPomodoroDao().loadAll();
    assertEquals(1, records.size());
    // Status 0 marks a pomo stopped early, and its duration is the 5 minutes actually spent.
    assertEquals(0, records.get(0).status);
    assertEquals(5, records.get(0).getDuration() / MINUTE);
  }

  /** The widget's buttons open its action activity, for a signed-in account. */
  private Activity tapWidget(String action, SelsaTixApplicationBase app) {
    Intent intent = new Intent(app, PomoWidgetHandleOperationActivity.class);
    intent.putExtra("widget_action", action);
    Activity widget = Robolectric.buildActivity(PomoWidgetHandleOperationActivity.class, intent)
        .setup().get();
    deliver(app);
    return widget;
  }

  @Test
  public void theWidgetsExitAsksAndStopsThePomoWithAStoppedRecord() throws Exception {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    StartApp.launch();
    Accounts.switchToNewUser("widget_user");
    tapWidget("go_to_start_action", app);
    idle(5 * MINUTE);
    Activity widget = tapWidget("go_to_exit_action", app);
    // The exit action does not stop the pomo itself; it starts a confirmation activity, and that
    // dialog's positive button stops it.
    Activity ask = Robolectric.buildActivity(PomoWidgetExitDialogActivity.class,
        shadowOf(widget).getNextStartedActivity()).setup().get();
    ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    service.destroy();

    assertTrue(ask.isFinishing());
    List<ReminderRecord> records = app.getDaoSession().getPomodoroDao().loadAll();
    assertEquals(1, records.size());
    assertEquals(0, records.get(0).status);
    assertEquals(5, records.get(0).getDuration() / MINUTE);
  }

  @Test
  public void aTurnedOffPomodoroIsTurnedOnAgainBeforeTheWidgetsAction() throws Exception {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    StartApp.launch();
    Accounts.switchToNewUser("widget_user");
    PreferencesHelper2 preferences = PreferencesHelper2.getInstance();
    UserProfile profile = preferences.getUserProfile();
    profile.tabBars = TabBarItem.Companion.getDefaultTabBars();
    // Turning off the fourth default tab makes pomodoro unavailable until the widget's prompt
    // turns it on again.
    profile.tabBars.get(3).setEnable(false);
    preferences.saveUserProfile(profile);

    tapWidget("go_to_start_action", app);
    // With pomodoro off, the widget's start first asks to turn it on and sends the service
    // nothing.
    assertEquals(null, service);
    // Confirming turns pomodoro on and sends the start on, which deliver passes to the newly built
    // service.
    ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    deliver(app);
    assertTrue(PreferencesHelper2.isPomoAvailable());
    assertTrue(service.get().getTimerState().running);
  }
}
