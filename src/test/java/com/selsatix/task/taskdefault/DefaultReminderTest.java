/*
 * Launches the app, stores an all-day and a timed reminder in the default task parameters, adds
 * four tasks, then dates them two at a time through the list's selection mode and the date dialog.
 * Each pair is dated with a different dialog option. describe reads each task back from the DAO
 * and renders its all-day flag and reminder texts as one string, which the test compares with the
 * stored defaults.
 */
package com.selsatix.task.taskdefault;

import static org.junit.Assert.assertEquals;
import static start.ListDriver.addTask;
import static start.ListDriver.idle;
import static start.ListDriver.row;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.TaskDefaultParam;
import com.selsatix.task.data.TaskReminderItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

/**
 * The default reminders the user keeps are given to tasks dated together from the list's batch
 * mode: the all-day default to tasks dated tomorrow, the timed default to tasks given a time.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultReminderTest {

  @Test
  public void tasksDatedInBatchTakeTheDefaultReminderOfTheirKind() throws Exception {
    Activity main = StartApp.launch();
    Clock clock = new Clock();
    TaskDefaultParam param = clock.getDefaultTaskParam();
    // In iCalendar TRIGGER form the first is a positive nine-hour offset and the second a negative
    // fifteen-minute one; the assertions expect these exact strings back.
    param.setDefaultADReminders(Arrays.asList("TRIGGER:P0DT9H0M0S"));
    param.setDefaultRemindBefore(Arrays.asList("TRIGGER:-PT15M"));
    // The parameters are read, changed and saved back before any task is dated, so the dating
    // below runs with both defaults already stored.
    clock.saveDefaultTaskParam(param);
    RecyclerView list = main.findViewById(R.id.list);
    // The titles are distinct because describe returns the first task whose title matches.
    for (String title : new String[] {"Call Ann", "Pay rent", "Read book", "Water plants"}) {
      addTask(main, title);
    }

    dateInBatch(main, list, "Call Ann", "Pay rent", R.id.layout_tomorrow);
    dateInBatch(main, list, "Read book", "Water plants", R.id.layout_smart_time);

    // The expected text is List.toString of the all-day flag followed by every reminder text, so
    // each task must carry exactly one reminder.
    assertEquals("[true, TRIGGER:P0DT9H0M0S]", describe("Call Ann"));
    assertEquals("[true, TRIGGER:P0DT9H0M0S]", describe("Pay rent"));
    assertEquals("[false, TRIGGER:-PT15M]", describe("Read book"));
    assertEquals("[false, TRIGGER:-PT15M]", describe("Water plants"));
  }

  /** A long press selects the first task, a tap the second; the date button opens the dialog. */
  private static void dateInBatch(Activity main, RecyclerView list, String first, String second,
      int option) {
    // A RecyclerView has no child views until it is measured and laid out, so this runs on every
    // call at a fixed 480 by 800 size before rows are looked up by title.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    row(list, first).performLongClick();
    idle(0);
    row(list, second).performClick();
    idle(0);
    main.findViewById(R.id.setDate).performClick();
    idle(0);
    // getLatestDialog returns the dialog most recently shown, here the one opened by setDate;
    // option is a view id inside it.
    ShadowDialog.getLatestDialog().findViewById(option).performClick();
    idle(0);
  }

  /** Whether the task is all day, then its reminders. */
  private static String describe(String title) {
    // Scans every stored task in turn; if no title matches, the AssertionError below fails the
    // test with the missing title.
    for (Task2 task : SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll()) {
      if (title.equals(task.getTitle())) {
        List<Object> parts = new ArrayList<>();
        parts.add(task.getIsAllDay());
        for (TaskReminderItem item : task.getReminders()) {
          parts.add(item.getReminderText());
        }
        return parts.toString();
      }
    }
    throw new AssertionError("not added: " + title);
  }
}
