/*
 * Checks reminders for checklist items under Robolectric. The first test dates a task two days
 * out, gives it an item due tomorrow, and sets the task's reminder through the detail screen's
 * dialog. It expects the next alarm at the item's own start time. Firing that alarm through
 * TaskAlertReceiver posts a notification tagged with the item id and numbered with the task id:
 * its Snooze action schedules a new alarm, and its Done action checks the item and clears the
 * notification. The second test runs one Snooze twice and fires every alarm due within the hour,
 * expecting the item's notification back. Notification actions are run through
 * TaskReminderAlarmTest.runAction.
 */
package com.selsatix.task.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.reminder.model.TaskReminder;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import start.Alarms;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ChecklistReminderAlarmTest {

  @Test
  public void anItemsReminderFiresAndItsSnoozeSetsItAgainAndItsDoneChecksTheItem() throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    // Task start is today's midnight plus two days, so it falls later than the item added below,
    // which is due tomorrow.
    Date start = DateUtils.addDays(DateUtils.getTodayStart(), 2);
    long taskId = addDatedTask(main, "Shopping", start, true);
    Task2 task = application.getTaskService().getTaskById(taskId);
    // The item is due before its task, so an alarm at the item's time can only have been scheduled
    // for the item.
    ChecklistItem2 item = addItemDueTomorrow(task, "Milk");

    // The task's reminder row: "on the day" for the task; the item is scheduled with it.
    openTask(main, list, "Shopping").get().findViewById(R.id.reminder_text).performClick();
    idle(0);
    GTasksDialog dialog = (GTasksDialog) ShadowDialog.getLatestDialog();
    // Row index 1 is the second row of the reminder list, the "on the day" choice.
    shadowOf(dialog.listView).performItemClick(1);
    // button1 is the dialog's positive button; the idle after it lets the save and the
    // rescheduling finish before alarms are read.
    dialog.findViewById(android.R.id.button1).performClick();
    idle(0);

    Context app = RuntimeEnvironment.getApplication();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = Alarms.next();
    // The next alarm must trigger at the item's exact start in milliseconds, not at the task's.
    assertEquals(item.startDate.getTime(), alarm.triggerAtTime);

    // The alarm fires: the item's notification with Done and Snooze, and the snooze times.
    new TaskAlertReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
    NotificationManager notifications = (NotificationManager) app.getSystemService(
        Context.NOTIFICATION_SERVICE);
    // Notifications are looked up by tag and id: the tag is the item id as a string, the id is the
    // task id cast to int; e.g. item 3 of task 7 gives tag "3", id 7.
    Notification notification = shadowOf(notifications).getNotification("" + item.id, (int) taskId);
    assertEquals("Milk", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals(app.getString(R.string.g_mark_done), notification.actions[0].title.toString());
    // Snooze is read from the wearable extender's actions at index 1, while Done is taken from the
    // notification's own actions at index 0.
    List<NotificationCompat.Action> wear =
        new NotificationCompat.WearableExtender(notification).getActions();

    // Snooze 15 minutes: a new alarm.
    TaskReminderAlarmTest.runAction(wear.get(1).actionIntent);
    alarm = Alarms.next();
    // The snooze is 15 minutes from when it ran; comparing against now plus 14 minutes leaves room
    // for the time that has passed since.
    assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 14 * 60000L);
    // Snoozing must leave the item unchecked; a fresh service reads the stored row.
    assertFalse(new ChecklistItemService().getChecklistItemById(item.id).isChecked());

    // Done checks the item.
    TaskReminderAlarmTest.runAction(notification.actions[0].actionIntent);
    // Done must both check the item and remove its notification, leaving none posted.
    assertTrue(new ChecklistItemService().getChecklistItemById(item.id).isChecked());
    assertEquals(0, shadowOf(notifications).size());
  }

  @Test
  public void theSameSnoozeTwiceInAMinuteStillRemindsOfTheItem() throws Exception {
    Activity main = StartApp.launch();
    long taskId = addDatedTask(main, "Shopping", DateUtils.addDays(DateUtils.getTodayStart(), 2), true);
    Task2 task = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(taskId);
    ChecklistItem2 item = addItemDueTomorrow(task, "Milk");
    // The notification is shown straight through ReminderScheduler, so no alarm for the item has
    // been fired first.
    new ReminderScheduler().showNotification(new TaskReminder(task, item), false, null);
    Context app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) app.getSystemService(
        Context.NOTIFICATION_SERVICE);
    // The same PendingIntent object is kept and run twice below, as two taps within a minute
    // would.
    PendingIntent snooze = new NotificationCompat.WearableExtender(shadowOf(notifications)
        .getNotification("" + item.id, (int) taskId)).getActions().get(1).actionIntent;

    // Snooze 15 minutes twice; the alarms of the next hour fire and show the item again.
    TaskReminderAlarmTest.runAction(snooze);
    TaskReminderAlarmTest.runAction(snooze);
    for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(
        Context.ALARM_SERVICE)).getScheduledAlarms()) {
      // Only alarms within 3,600,000 ms (one hour) are fired, which leaves out the item's own
      // alarm for tomorrow and keeps the snooze alarms.
      if (alarm.triggerAtTime < System.currentTimeMillis() + 3600000L) {
        new TaskAlertReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
      }
    }
    // getNotification returns null if no notification matches, so a missing reminder fails here
    // with a NullPointerException.
    assertEquals("Milk", shadowOf(notifications).getNotification("" + item.id, (int) taskId)
        .extras.getString(Notification.EXTRA_TITLE));
  }

  /** Adds a checklist item dated tomorrow to the task, as the checklist editor stores a new one. */
  private static ChecklistItem2 addItemDueTomorrow(Task2 task, String title) {
    // The item is built by hand and stored through ChecklistItemService, with its task id, sid and
    // user copied from the task.
    ChecklistItem2 item = new ChecklistItem2();
    item.id = null; // a synced item comes dated
    item.taskId = task.getId();
    item.taskSid = task.getSid();
    item.userId = task.getUserId();
    item.title = title;
    // Tomorrow at the current time of day, not at midnight.
    item.startDate = DateUtils.addDays(new Date(), 1);
    new ChecklistItemService().addChecklistItem(task.getTimeZone(), item);
    return item;
  }
}
