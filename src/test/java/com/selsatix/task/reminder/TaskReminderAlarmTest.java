/*
 * Checks task reminders set from the task detail screen. The first test dates a task tomorrow at
 * 10:00 and picks "5 minutes before" in the reminder dialog. It expects an alarm at 09:55, whose
 * firing posts a notification with Done and Snooze; Done completes the task. The second test gives
 * an all-day task its on-the-day reminder, checks the row's label, then reopens the picker and
 * requires every row's text to differ. runAction is shared with ChecklistReminderAlarmTest for
 * running notification actions.
 */
package com.selsatix.task.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.addDatedTask;
import static start.ListDriver.idle;
import static start.ListDriver.openTask;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.view.GTasksDialog;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import start.Alarms;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class TaskReminderAlarmTest {

  @Test
  public void aReminderSetInTheTaskFiresANotificationWhoseDoneCompletesTheTask() throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    Date start = DateUtils.addDays(DateUtils.getTodayStart(), 1);
    // Tomorrow's midnight with the hour set to 10 gives 10:00 local time tomorrow.
    start.setHours(10);
    long id = addDatedTask(main, "Call mum", start, false);

    // The reminder row of the task: "5 minutes before" (after "none" and the first default), done.
    Activity detail = openTask(main, list, "Call mum").get();
    detail.findViewById(R.id.reminder_text).performClick();
    idle(0);
    GTasksDialog dialog = (GTasksDialog) ShadowDialog.getLatestDialog();
    // Row index 2 is the third row: after "none" and the first default comes "5 minutes before".
    shadowOf(dialog.listView).performItemClick(2);
    dialog.findViewById(android.R.id.button1).performClick();
    idle(0);

    Context app = RuntimeEnvironment.getApplication();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = Alarms.next();
    assertNotNull(alarm);
    // 10:00 minus 5 × 60,000 ms is 09:55, the exact trigger time expected.
    assertEquals(start.getTime() - 5 * 60000L, alarm.triggerAtTime);

    // The alarm fires: a notification with Done and Snooze.
    new TaskAlertReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
    Notification notification = shadowOf((NotificationManager) app.getSystemService(
        Context.NOTIFICATION_SERVICE)).getNotification(null, (int) id);
    assertEquals("Call mum", notification.extras.getString(Notification.EXTRA_TITLE));
    // Exactly two actions, Done first and Snooze second; the literal titles assume the default
    // English resources.
    assertEquals(2, notification.actions.length);
    assertEquals("Mark as done", notification.actions[0].title.toString());
    assertEquals("Snooze", notification.actions[1].title.toString());

    // Done completes the task.
    runAction(notification.actions[0].actionIntent);
    assertTrue(taskService.getTaskById(id).isCompleted());
  }

  @Test
  public void anAllDayReminderOnTheDayReadsAsItsDayAndTimeOnceInThePicker() throws Exception {
    Activity main = StartApp.launch();
    // Dated at tomorrow's midnight with the flag set, as the all-day task the comments below
    // describe.
    addDatedTask(main, "Call mum", DateUtils.getDayStartDate(1), true);

    // The picker of the all-day task: "on the day at 9:00" follows "none"; done.
    Activity detail = openTask(main, (RecyclerView) main.findViewById(R.id.list), "Call mum")
        .get();
    TextView reminderRow = detail.findViewById(R.id.reminder_text);
    reminderRow.performClick();
    idle(0);
    GTasksDialog dialog = (GTasksDialog) ShadowDialog.getLatestDialog();
    // Row index 1 is the first row after "none", the on-the-day choice for an all-day task.
    shadowOf(dialog.listView).performItemClick(1);
    dialog.findViewById(android.R.id.button1).performClick();
    idle(0);
    // The row's own text must change to the chosen reminder once the dialog is confirmed.
    assertEquals("On the day (9:00 AM)", reminderRow.getText().toString());

    // Opened again, each row reads differently.
    reminderRow.performClick();
    idle(0);
    ListView rows = ((GTasksDialog) ShadowDialog.getLatestDialog()).listView;
    Set<String> texts = new HashSet<>();
    // Each row is built from the adapter rather than read from laid-out children, so every index
    // is checked, on screen or not.
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      TextView row = (TextView) rows.getAdapter().getView(i, null, rows);
      // HashSet.add returns false on a repeat, failing with the duplicated text as the message.
      assertTrue(row.getText().toString(), texts.add(row.getText().toString()));
    }
    assertTrue(texts.contains("On the day (9:00 AM)"));
  }

  /**
   * Runs a notification action by building AlertActionService with the pending intent's saved
   * intent, then calling create and onStartCommand with flags 0 and start id 1; the idle lets work
   * the service posted finish before callers assert.
   */
  public static void runAction(PendingIntent action) {
    Robolectric.buildService(AlertActionService.class, shadowOf(action).getSavedIntent())
        .create().startCommand(0, 1);
    idle(0);
  }
}
