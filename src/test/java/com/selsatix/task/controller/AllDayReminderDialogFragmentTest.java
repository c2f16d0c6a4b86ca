/*
 * Sets reminders on an all-day task due in ten days, using the task screen's reminder dialog and
 * the all-day dialog nested in it. The nested dialog's pickers are driven by taps at fractions of
 * their height. After confirming, the test checks the stored trigger strings and the next alarm. A
 * free user's third pick is not kept, so exactly two reminders remain, in the order they were
 * picked.
 */
package com.selsatix.task.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.addDatedTask;
import static start.ListDriver.idle;
import static start.ListDriver.openTask;
import static start.ListDriver.touch;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.reminder.trigger.TriggerRule;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Alarms;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class AllDayReminderDialogFragmentTest {

  @Test
  public void anAllDayReminderPickedInItsDialogIsSetAndAFreeUserGetsNoThird() throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    // The true flag makes the task all-day; ten days out, a reminder three days earlier at 8:00 is
    // still in the future.
    long id = addDatedTask(main, "Pay rent", DateUtils.getDayStartDate(10), true);
    Activity detail = openTask(main, list, "Pay rent").get();

    // The reminder rows: "on the day at 9:00", then "add a reminder" after the six defaults.
    detail.findViewById(R.id.reminder_text).performClick();
    idle(0);
    GTasksDialog reminders = (GTasksDialog) ShadowDialog.getLatestDialog();
    shadowOf(reminders.listView).performItemClick(1);
    shadowOf(reminders.listView).performItemClick(7);
    idle(0);

    // The all-day reminder dialog: three days before (from one), at 8:00 (from 9:00).
    Dialog allDay = ShadowDialog.getLatestDialog();
    // assertNotSame shows that item 7 opened a new dialog rather than changing the list dialog.
    assertNotSame(reminders, allDay);
    tap(allDay.findViewById(R.id.date_picker), 0.75f);
    tap(allDay.findViewById(R.id.date_picker), 0.75f);
    tap(allDay.findViewById(R.id.hour_picker), 0.25f);
    // button1 confirms the all-day dialog and returns to the reminder list.
    allDay.findViewById(android.R.id.button1).performClick();
    idle(0);

    // A free user keeps two reminders: "one day before" does not turn on.
    shadowOf(reminders.listView).performItemClick(2);
    idle(0);
    // Confirming the list dialog is what stores the reminders on the task.
    reminders.findViewById(android.R.id.button1).performClick();
    idle(0);

    List<String> triggers = new ArrayList<>();
    for (TaskReminderItem item : taskService.getTaskById(id).getReminders()) {
      triggers.add(item.getReminder().toTriggerString());
    }
    assertEquals(2, triggers.size());
    assertEquals(TriggerRule.Companion.createFromOffset(9, 0).toTriggerString(), triggers.get(0));
    assertEquals(TriggerRule.Companion.createFromTime(3, 8, 0).toTriggerString(), triggers.get(1));
    AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.ALARM_SERVICE);
    // Day 10 minus 3 days is day 7; day 7's start plus 8 x 3,600,000 ms (8:00) comes before day 10
    // at 9:00, so it is the next alarm.
    assertEquals(DateUtils.getDayStartDate(7).getTime() + 8 * 3600000L,
        Alarms.next().triggerAtTime);
  }

  /** A tap at this part of the picker's height. */
  private static void tap(View picker, float part) {
    // Down and up at the same point make a tap; x stays at 10 and y is the height times part.
    touch(picker, MotionEvent.ACTION_DOWN, 10, picker.getHeight() * part);
    touch(picker, MotionEvent.ACTION_UP, 10, picker.getHeight() * part);
    // Idling lets the picker handle the tap before the next one.
    idle(0);
  }
}
