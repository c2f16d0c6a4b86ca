/*
 * Covers the grid calendar: which fragment a saved three-day view opens for checkState 1 and 0,
 * where task chips and device-calendar event chips sit in each GridDayView, what a tap on a chip
 * opens, and how long-press drags change stored dates. Positions are checked in pixels against the
 * grid hour height dimension, so a chip at hour h has its top at h times that height. Touches are
 * built as MotionEvents, and each sequence ends with a main-looper idle so that posted work has
 * finished before the asserts.
 */
package com.selsatix.task.addkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.CalendarDetailFragment;
import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.activity.TaskActivity;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.view.GridDayView;
import com.selsatix.task.view.TimelyChip;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import start.DeviceCalendar;
import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class GridCalendarFragmentTest {

  @Test
  public void aProUserPicksTheThreeDayGridFromTheCalendarListAndAFreeUserGetsTheScheduledList()
      throws Exception {
    Activity start = StartApp.launch();
    // With checkState 1 the calendar list's options menu offers the grid views, as the next checks
    // rely on.
    SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().checkState = 1;
    Activity activity = ListDriver.openList(start,
        new Intent().putExtra("extra_name_project_id", (long) SpecialListIds.SCHEDULED_ID));
    assertTrue(mainPane(activity) instanceof CalendarListFragment);

    // The calendar list's menu offers the Pro user the other views.
    assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_calendar_three_days));
    shadowOf(activity).clickMenuItem(R.id.menu_calendar_three_days);
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(mainPane(activity) instanceof GridCalendarFragment);
    assertEquals(3, ((GridCalendarFragment) mainPane(activity)).getDayViews().size());
    // Picking the view also saves its id as the calendar list's selection.
    assertEquals((long) SpecialListIds.THREE_DAY_CALENDAR_ID,
        PreferencesHelper.getInstance().getCalendarListSelectProjectId());

    // The same saved view, for a free user, opens the Scheduled list.
    SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().checkState = 0;
    // The same three-day id with checkState 0 opens CalendarListFragment instead of the grid.
    Activity free = ListDriver.openList(start, new Intent()
        .putExtra("extra_name_project_id", (long) SpecialListIds.THREE_DAY_CALENDAR_ID));
    assertTrue(mainPane(free) instanceof CalendarListFragment);
  }

  @Test
  public void theThreeDayGridShowsTasksAndEventsOfItsDaysAtTheirHoursAndATapOpensThem()
      throws Exception {
    // The installed device calendar plus the READ_CALENDAR grant let the grid read events;
    // otherwise Lunch would have no chip.
    DeviceCalendar.install();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_CALENDAR);
    Activity start = StartApp.launch();
    // Standup at 10:00 today, Trip all day in two days, Lunch at 13:00 tomorrow, one per grid
    // column.
    long id = ListDriver.addDatedTask(start, "Standup", at(0, 10), false);
    ListDriver.addDatedTask(start, "Trip", at(2, 0), true);
    DeviceCalendar.event(DeviceCalendar.calendar("Work"), "Lunch", at(1, 13).getTime(), false);
    GridCalendarFragment grid = openThreeDays(start);

    int hour = grid.getResources().getDimensionPixelSize(R.dimen.grid_hour_height_default);
    TimelyChip standup = grid.getDayViews().get(0).getChips().get(0);
    assertEquals("Standup", standup.getTimelineItem().getTitle());
    // A 10:00 start places the chip ten hour heights below the column's top.
    assertEquals(10 * hour, standup.getTop());
    TimelyChip lunch = grid.getDayViews().get(1).getChips().get(0);
    assertEquals("Lunch", lunch.getTimelineItem().getTitle());
    assertEquals(13 * hour, lunch.getTop());
    // The bottom at 14 hours shows Lunch filling its hour on the grid.
    assertEquals(14 * hour, lunch.getBottom());
    // The all-day task lies in the all-day row, over its day.
    TimelyChip trip = allDayChip(grid, 2);
    assertEquals("Trip", trip.getTimelineItem().getTitle());
    // Trip's day column holds no timed chip, since the all-day task sits only in the all-day row.
    assertTrue(grid.getDayViews().get(2).getChips().isEmpty());

    // A tap on the task's chip opens its screen, on the event's its detail over the grid.
    tap(standup);
    Intent opened = shadowOf(grid.requireActivity()).getNextStartedActivity();
    // A task chip starts TaskActivity, whose params carry the tapped task's id.
    assertEquals(TaskActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(id, opened.<IntentParams>getParcelableExtra("extra_task_context").entityId
        .getHabitId());
    tap(lunch);
    // An event chip starts no activity but replaces the main pane with its detail fragment.
    Fragment detail = mainPane(grid.requireActivity());
    assertTrue(detail instanceof CalendarDetailFragment);
    assertEquals("Lunch", ((TextView) detail.requireView().findViewById(R.id.event_title))
        .getText().toString());
  }

  /** A finger down and up on the chip. */
  private static void tap(TimelyChip chip) {
    // Down and up at the same point 50 ms apart, shorter than the long-press wait the drag helper
    // uses, so this is a click rather than the start of a drag.
    long time = SystemClock.uptimeMillis();
    chip.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 2, 2, 0));
    chip.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 2, 2, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void dragsMoveATaskToAnotherHourAndDayAndAnAllDayTaskIntoAnHourAndThatStays()
      throws Exception {
    Activity start = StartApp.launch();
    long standup = ListDriver.addDatedTask(start, "Standup", at(0, 10), false);
    long trip = ListDriver.addDatedTask(start, "Trip", at(2, 0), true);
    GridCalendarFragment grid = openThreeDays(start);

    // Standup goes from today's column to tomorrow's at 15:00, 900 minutes down; Trip leaves the
    // all-day row for 09:00 on its own day.
    drag(grid.getDayViews().get(0).getChips().get(0), grid.getDayViews().get(1), 15 * 60);
    drag(allDayChip(grid, 2), grid.getDayViews().get(2), 9 * 60);

    TaskService tasks = SelsaTixApplicationBase.getInstance().getTaskService();
    assertEquals(at(1, 15), tasks.getTaskById(standup).getStartDate());
    // A drop on an hour clears the all-day flag as well as setting the time.
    assertFalse(tasks.getTaskById(trip).getIsAllDay());
    assertEquals(at(2, 9), tasks.getTaskById(trip).getStartDate());
    // The screen opened again shows them at their new hours.
    grid = openThreeDays(start);
    int hour = grid.getResources().getDimensionPixelSize(R.dimen.grid_hour_height_default);
    assertEquals(15 * hour, grid.getDayViews().get(1).getChips().get(0).getTop());
    assertEquals(9 * hour, grid.getDayViews().get(2).getChips().get(0).getTop());
  }

  @Test
  public void draggingARepeatingTaskAsksWhichOfItsDatesMove() throws Exception {
    Activity start = StartApp.launch();
    long weekly = ListDriver.addWeeklyTask(start, "Gym");
    GridCalendarFragment grid = openThreeDays(start);

    // With no time of its own, the weekly Gym shows as today's all-day chip and is dragged to
    // 18:00.
    drag(allDayChip(grid, 0), grid.getDayViews().get(0), 18 * 60);

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The scope question lists three choices, and the last, index 2, is picked.
    assertEquals(3, dialog.getListView().getCount());
    // All of them.
    shadowOf(dialog).clickOnItem(2);
    shadowOf(Looper.getMainLooper()).idle();
    Task2 task = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(weekly);
    assertEquals(at(0, 18), task.getStartDate());
    // The moved task is still a repeating task.
    assertTrue(task.isRepeatTask());
  }

  @Test
  public void aTimedTaskDraggedIntoTheAllDayRowIsAllDayOnThatDayAfterARestart() throws Exception {
    Activity start = StartApp.launch();
    long standup = ListDriver.addDatedTask(start, "Standup", at(0, 10), false);
    GridCalendarFragment grid = openThreeDays(start);

    ViewGroup allDay = grid.getView().findViewById(R.id.grid_all_day);
    // allDay's child 2 is the all-day cell over day 1, and 1 px below its top lands inside it.
    drag(grid.getDayViews().get(0).getChips().get(0), allDay.getChildAt(2), 1);

    // Clearing the DaoSession drops cached entities, so the next read comes from the database as
    // it would after a restart.
    SelsaTixApplicationBase.getInstance().getDaoSession().clear();
    Task2 task = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(standup);
    assertTrue(task.getIsAllDay());
    // An all-day task on day 1 starts at that day's start.
    assertEquals(DateUtils.getDayStartDate(1), task.getStartDate());
    assertEquals("Standup", allDayChip(openThreeDays(start), 1).getTimelineItem().getTitle());
  }

  /** A long press on the chip, then the finger moves to the minute of the day's column and lifts. */
  private static void drag(TimelyChip chip, GridDayView day, int minute) {
    int hour = day.getResources().getDimensionPixelSize(R.dimen.grid_hour_height_default);
    // Minutes become pixels: multiplying before dividing by 60 keeps the fraction, and 1 px more
    // lands inside that minute rather than on the line above; with a 60 px hour, 900 minutes gives
    // 901.
    drag(chip, (View) day, minute * hour / 60 + 1);
  }

  /** A long press on the chip, then the finger moves to dy below the target's top and lifts. */
  private static void drag(TimelyChip chip, View target, int dy) {
    long time = SystemClock.uptimeMillis();
    chip.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 2, 2, 0));
    // Idling 100 ms past the long-press timeout lets the long press fire, so the later moves drag
    // the chip rather than scroll.
    ListDriver.idle(ViewConfiguration.getLongPressTimeout() + 100);
    int[] location = new int[2];
    // The move and lift use the target's on-screen position plus 2 px across and dy down, 700 and
    // 800 ms after the down.
    target.getLocationOnScreen(location);
    float x = location[0] + 2;
    float y = location[1] + dy;
    chip.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_MOVE, x, y, 0));
    chip.dispatchTouchEvent(MotionEvent.obtain(time, time + 800, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The first chip of the all-day row over the day. */
  private static TimelyChip allDayChip(GridCalendarFragment grid, int day) {
    ViewGroup allDay = grid.getView().findViewById(R.id.grid_all_day);
    // The all-day row's cells start at child 1, so child day + 1 is the cell over day number day,
    // counted from 0.
    return (TimelyChip) ((ViewGroup) allDay.getChildAt(day + 1)).getChildAt(0);
  }

  /** The day from today at the hour. */
  static Date at(int day, int hour) {
    Calendar calendar = Calendar.getInstance();
    // Starts from the day's start, day days from today, then sets only the hour; at(1, 13) is
    // 13:00 tomorrow.
    calendar.setTime(DateUtils.getDayStartDate(day));
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    return calendar.getTime();
  }

  /** A Pro user's main screen on the three-day grid, the view the calendar row opens. */
  static GridCalendarFragment openThreeDays(Activity start) {
    // checkState is set each time, since with 0 the same id opens the calendar list and the cast
    // below would fail.
    SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().checkState = 1;
    Activity activity = ListDriver.openList(start, new Intent()
        .putExtra("extra_name_project_id", (long) SpecialListIds.THREE_DAY_CALENDAR_ID));
    return (GridCalendarFragment) mainPane(activity);
  }

  private static Fragment mainPane(Activity activity) {
    // Reads the fragment now in the activity's main_pane container.
    return ((FragmentActivity) activity).getSupportFragmentManager()
        .findFragmentById(R.id.main_pane);
  }
}
