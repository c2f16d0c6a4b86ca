/*
 * Tests the day list that the grid special id opens for a user whose checkState is 1: a week pager
 * above a day list. Tasks are added through ListDriver with a start date and an all-day flag. The
 * helpers read the screen back as text: the pager's current page as bracketed cell texts, and the
 * day list's first visible page as its titles run together. A cell reads the day of the month, a
 * newline, then a line that is checked to be 1 for today.
 */
package com.selsatix.task.addkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class DayListFragmentTest {

  @Test
  public void theDayListShowsTheWeekPagerAndTurningToTheNextWeekShowsItsDays() throws Exception {
    Activity start = StartApp.launch();
    ListDriver.addDatedTask(start, "Rent", DateUtils.getDayStartDate(0), true);
    // A timed task without an end, as the app dates one; its day counts it (all-day ones not).
    ListDriver.addDatedTask(start, "Dinner with Sam",
        new Date(DateUtils.getDayStartDate(0).getTime() + 19 * 3600000L), false);
    ListDriver.addDatedTask(start, "Trip", DateUtils.getDayStartDate(7), true);
    // The grid tests use checkState 1 for the user whose grid views open.
    SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().checkState = 1;
    Activity activity = ListDriver.openList(start,
        new Intent().putExtra("extra_name_project_id", (long) SpecialListIds.GRID_ID));
    assertTrue(((FragmentActivity) activity).getSupportFragmentManager()
        .findFragmentById(R.id.main_pane) instanceof DayListFragment);
    ViewPager weeks = activity.findViewById(R.id.week_viewpager);
    RecyclerView days = activity.findViewById(R.id.list);
    // Today's cell must end in "\n1]": the timed Dinner counts, the all-day Rent does not; the
    // week text is the failure message.
    assertTrue(weekShown(weeks), weekShown(weeks).contains(dayOfMonth(0) + "\n1]"));
    // Titles are joined without separators, the timed task ahead of the all-day one.
    assertEquals("Dinner with SamRent", dayShown(days));

    // A swipe to the next week picks the same weekday there.
    weeks.setCurrentItem(weeks.getCurrentItem() + 1);
    // Gives the page change time to settle and the day list time to follow it.
    ListDriver.idle(500);

    // dayOfMonth(7) is the same weekday a week on, now in the shown week, and its page lists Trip
    // alone.
    assertTrue(weekShown(weeks).contains(dayOfMonth(7)));
    assertEquals("Trip", dayShown(days));
  }

  @Test
  public void aTimedTaskOverSeveralDaysCountsOnceOnEachOfItsDays() throws Exception {
    Activity start = StartApp.launch();
    // Hike starts at 20:00 yesterday and, once due at 08:00 tomorrow, spans three days; today,
    // which it covers entirely, must still read 1.
    long id = ListDriver.addDatedTask(start, "Hike",
        new Date(DateUtils.getDayStartDate(-1).getTime() + 20 * 3600000L), false);
    Task2 task = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(id);
    task.setDueDate(new Date(DateUtils.getDayStartDate(1).getTime() + 8 * 3600000L));
    SelsaTixApplicationBase.getInstance().getTaskService().updateTask(task);
    SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().checkState = 1;
    Activity activity = ListDriver.openList(start,
        new Intent().putExtra("extra_name_project_id", (long) SpecialListIds.GRID_ID));
    ViewPager weeks = activity.findViewById(R.id.week_viewpager);
    assertTrue(weekShown(weeks), weekShown(weeks).contains(dayOfMonth(0) + "\n1]"));
  }

  /** The dates of the week the pager shows, as its cells read. */
  private static String weekShown(ViewPager weeks) {
    // The pager keeps neighbouring pages as children; only the one tagged with the current item's
    // index is read.
    StringBuilder dates = new StringBuilder();
    for (int i = 0; i < weeks.getChildCount(); i++) {
      ViewGroup page = (ViewGroup) weeks.getChildAt(i);
      // Integer.valueOf makes the index comparable with the Object tag through equals.
      if (Integer.valueOf(weeks.getCurrentItem()).equals(page.getTag())) {
        for (int j = 0; j < page.getChildCount(); j++) {
          dates.append('[').append(((TextView) page.getChildAt(j)).getText()).append(']');
        }
      }
    }
    return dates.toString();
  }

  private static String dayOfMonth(int day) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(DateUtils.getDayStartDate(day));
    // The closing bracket is left off, so "[7" matches the start of a cell whatever count follows.
    return "[" + calendar.get(Calendar.DAY_OF_MONTH);
  }

  /** The titles on the day list's page shown. */
  private static String dayShown(RecyclerView days) {
    // The day list's first visible item is the page shown; its children are TextViews read in
    // order.
    int position = ((LinearLayoutManager) days.getLayoutManager())
        .findFirstVisibleItemPosition();
    ViewGroup page = (ViewGroup) days.getLayoutManager().findViewByPosition(position);
    StringBuilder titles = new StringBuilder();
    for (int i = 0; i < page.getChildCount(); i++) {
      titles.append(((TextView) page.getChildAt(i)).getText());
    }
    return titles.toString();
  }
}
