/*
 * Runs one reminder from alarm to popup for a task dated tomorrow at 10:00. The scheduled alarm's
 * intent goes to the alert receiver, and the notification's second action is run through the
 * action service, which must ask the popup dispatcher for this task. The popup is then started
 * from the intent that showTaskReminder records, and its Snooze and Done buttons are checked
 * against the stored task.
 */
package com.selsatix.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.addDatedTask;
import static start.ListDriver.idle;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.reminder.AlertActionService;
import com.selsatix.task.reminder.TaskAlertReceiver;
import com.selsatix.task.service.ReminderPopupDispatcherService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import start.Alarms;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ReminderPopupActivityTest {

  /**
   * A fired reminder's Snooze on the notification asks the dispatcher for the popup. Robolectric
   * lays out no overlay window, so the popup is started as the dispatcher starts it when no
   * fullscreen app is in front.
   */
  @Test
  public void theNotificationsSnoozeOpensThePopupWhoseSnoozeAndDoneAct() throws Exception {
    Activity main = StartApp.launch();
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    // Tomorrow's day start, moved to 10:00 local time, so the reminder lies ahead of the test's
    // clock.
    Date start = DateUtils.addDays(DateUtils.getTodayStart(), 1);
    start.setHours(10);
    long id = addDatedTask(main, "Call mum", start, false);
    Task2 task = taskService.getTaskById(id);
    // TRIGGER:PT0S is an iCalendar trigger of zero duration, so the reminder is due at the task's
    // start. The task is saved before scheduling so that the stored task carries the reminder.
    ReminderUtils.addReminder("TRIGGER:PT0S", task);
    taskService.updateTask(task);
    ReminderUtils.scheduleReminders(task);

    Application app = RuntimeEnvironment.getApplication();
    // The alarm just scheduled. Its PendingIntent's saved intent is given to the receiver, as the
    // system would give it when the alarm fires.
    ShadowAlarmManager.ScheduledAlarm alarm = Alarms.next();
    new TaskAlertReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
    // The notification is looked up with a null tag and the task id cast to int as its id.
    Notification notification = shadowOf((NotificationManager) app.getSystemService(
        Context.NOTIFICATION_SERVICE)).getNotification(null, (int) id);
    // The test treats the second action as Snooze. startCommand(0, 1) passes no flags and a start
    // id of 1.
    Robolectric.buildService(AlertActionService.class,
        shadowOf(notification.actions[1].actionIntent).getSavedIntent()).create().startCommand(0, 1);
    Intent dispatch = shadowOf(app).getNextStartedService();
    assertEquals(ReminderPopupDispatcherService.class.getName(), dispatch.getComponent().getClassName());
    // A default of -1 would show up here if the extra were missing.
    assertEquals(id, dispatch.getLongExtra("reminder_task_id", -1L));

    ReminderPopupActivity.showTaskReminder(app, id, null, null, false);
    // Both popups below are built from this one recorded intent.
    Intent popupIntent = shadowOf(app).getNextStartedActivity();
    ReminderPopupActivity popup = Robolectric.buildActivity(ReminderPopupActivity.class, popupIntent)
        .setup().get();
    assertEquals("Call mum", ((TextView) popup.findViewById(R.id.reminder_popup_title)).getText().toString());

    // Snooze reminds again in the first snooze time; the task stays open.
    long before = System.currentTimeMillis();
    popup.findViewById(R.id.reminder_popup_snooze).performClick();
    idle(0);
    assertTrue(popup.isFinishing());
    Date snooze = taskService.getTaskById(id).getSnoozeRemindTime();
    assertNotNull(snooze);
    // Snooze must land 15 minutes after the click, within a minute either way. For example, a
    // click at t gives a time between t+14 and t+16 minutes.
    assertTrue(Math.abs(snooze.getTime() - before - 15 * 60000L) <= 60000L);
    assertFalse(taskService.getTaskById(id).isCompleted());

    // Done in the popup completes the task.
    popup = Robolectric.buildActivity(ReminderPopupActivity.class, popupIntent).setup().get();
    popup.findViewById(R.id.reminder_popup_done).performClick();
    idle(0);
    assertTrue(taskService.getTaskById(id).isCompleted());
  }
}
