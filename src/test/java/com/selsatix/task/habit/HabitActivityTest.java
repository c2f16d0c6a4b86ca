/*
 * Drives the habit screens end to end: each test opens the main screen, follows each activity that
 * a tap starts, and reads the text the views show. The helpers next, listWithHabit and open build
 * each new activity from the intent the previous one launched, so a test holds the list, detail
 * and editor screens at the same time. It can then check that a change made on one screen shows on
 * the others without reopening them. idle runs after each tap so work posted to the main looper is
 * done before the asserts.
 */
package com.selsatix.task.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.habit2.HabitCountViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.Singletons;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class HabitActivityTest {

  /**
   * The habit services are the process's singletons and keep the database of the Application
   * that made them; each test's Application gets its own.
   */
  @Before
  public void forgetTheLastApplicationsHabitServices() throws Exception {
    // The habit package's and the cache package's services and check-in managers are all dropped,
    // so their next use builds them against this test's Application and its empty database.
    Singletons.forget(HabitService.class, HabitCheckInManager.class,
        com.selsatix.task.cache.HabitService.class, com.selsatix.task.cache.HabitCheckInManager.class);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts the activity that the given one asked for, as the system would. */
  private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
    // Takes the oldest intent this activity launched and removes it from Robolectric's queue, so
    // two calls return two different launches; when nothing was launched it is null and
    // getComponent fails.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
    idle();
    return controller;
  }

  private static String rows(Activity activity, int listId) {
    LinearLayout list = activity.findViewById(listId);
    StringBuilder text = new StringBuilder();
    // Each child is cast to TextView, one line per row; an empty list gives "", which is how the
    // tests assert that no row is shown.
    for (int i = 0; i < list.getChildCount(); i++) {
      text.append(((TextView) list.getChildAt(i)).getText()).append('\n');
    }
    return text.toString();
  }

  /** The main screen's Habits item opens the list; its add button the editor, saved with a name. */
  private static HabitListActivity listWithHabit(String name) throws Exception {
    Activity main = StartApp.launch();
    shadowOf(main).clickMenuItem(R.id.menu_habits);
    HabitListActivity list = next(main, HabitListActivity.class).get();
    // The list activity stays alive behind the editor and is returned, so callers can check that
    // it refreshed itself after the save.
    list.findViewById(R.id.add_habit).performClick();
    HabitEditActivity editor = next(list, HabitEditActivity.class).get();
    ((EditText) editor.findViewById(R.id.habit_name_edit)).setText(name);
    ((EditText) editor.findViewById(R.id.habit_icon_edit)).setText("habit_book");
    editor.findViewById(R.id.save_habit).performClick();
    idle();
    // The editor finishes only once the save went through, so this confirms the habit is stored
    // before any test reads the list.
    assertTrue(editor.isFinishing());
    return list;
  }

  private static HabitDetailActivity open(HabitListActivity list, int listId) {
    ((LinearLayout) list.findViewById(listId)).getChildAt(0).performClick();
    return next(list, HabitDetailActivity.class).get();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void aHabitIsAddedEditedArchivedUnarchivedAndDeleted() throws Exception {
    HabitListActivity list = listWithHabit("Read");
    // A new habit's row shows its name and its total of checked-in days.
    assertEquals("Read · 0 days\n", rows(list, R.id.habit_list));

    HabitDetailActivity habit = open(list, R.id.habit_list);
    habit.findViewById(R.id.edit_habit).performClick();
    HabitEditActivity editor = next(habit, HabitEditActivity.class).get();
    assertEquals("habit_book", text(editor, R.id.habit_icon_edit));
    ((EditText) editor.findViewById(R.id.habit_name_edit)).setText("Read books");
    ((EditText) editor.findViewById(R.id.habit_color_edit)).setText("#FF0000");
    editor.findViewById(R.id.save_habit).performClick();
    idle();
    // Both the detail screen that opened the editor and the list behind it show the new name, so
    // the save reaches screens that are already open.
    assertEquals("Read books", text(habit, R.id.habit_name));
    assertEquals("Read books · 0 days\n", rows(list, R.id.habit_list));

    // Archiving moves the row to the archived list, shows that list's header and relabels the same
    // button Unarchive; a second tap reverses all three.
    habit.findViewById(R.id.archive_habit).performClick();
    idle();
    assertEquals("", rows(list, R.id.habit_list));
    assertEquals("Read books · 0 days\n", rows(list, R.id.archived_habit_list));
    assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.archived_header).getVisibility());
    assertEquals("Unarchive", text(habit, R.id.archive_habit));

    habit.findViewById(R.id.archive_habit).performClick();
    idle();
    assertEquals("Read books · 0 days\n", rows(list, R.id.habit_list));
    assertEquals(android.view.View.GONE, list.findViewById(R.id.archived_header).getVisibility());

    habit.findViewById(R.id.delete_habit).performClick();
    idle();
    assertTrue(habit.isFinishing());
    assertEquals("", rows(list, R.id.habit_list));
  }

  @Test
  public void checkingInTodayAndYesterdayAndUndoingMovesTheStreakAndTotal() throws Exception {
    HabitListActivity list = listWithHabit("Run");
    HabitDetailActivity habit = open(list, R.id.habit_list);
    assertEquals("Not checked in today", text(habit, R.id.habit_today));

    // One check-in today sets total, current streak and best streak to 1 and adds "checked in
    // today" to the list row.
    habit.findViewById(R.id.check_in_today).performClick();
    idle();
    assertEquals("Checked in today", text(habit, R.id.habit_today));
    assertEquals("Total 1 days · streak 1 · best 1", text(habit, R.id.habit_stats));
    assertEquals("Run · 1 days · checked in today\n", rows(list, R.id.habit_list));

    // Yesterday next to today makes a two-day run, so streak and best both become 2.
    habit.findViewById(R.id.check_in_yesterday).performClick();
    idle();
    assertEquals("Total 2 days · streak 2 · best 2", text(habit, R.id.habit_stats));

    // A second tap on today's button removes today's check-in instead of adding one; best drops
    // from 2 to 1, so it is worked out again from the check-ins left rather than kept as a past
    // high.
    habit.findViewById(R.id.check_in_today).performClick();
    idle();
    assertEquals("Not checked in today", text(habit, R.id.habit_today));
    // Yesterday alone: today, not yet checked in, ends the current streak.
    assertEquals("Total 1 days · streak 0 · best 1", text(habit, R.id.habit_stats));
    assertEquals("Run · 1 days\n", rows(list, R.id.habit_list));
  }

  /** Each habit count alive when a habit is checked in counts the change. */
  @Test
  public void everyLiveHabitCountCountsACheckIn() throws Exception {
    HabitDetailActivity habit = open(listWithHabit("Swim"), R.id.habit_list);
    // Both view models exist before the check-in, and each must then report exactly 1 for the
    // single tap.
    HabitCountViewModel first = new HabitCountViewModel();
    HabitCountViewModel second = new HabitCountViewModel();
    habit.findViewById(R.id.check_in_today).performClick();
    idle();
    assertEquals(1, first.getCount().getValue().intValue());
    assertEquals(1, second.getCount().getValue().intValue());
  }
}
