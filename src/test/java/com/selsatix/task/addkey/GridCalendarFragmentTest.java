package com.selsatix.task.addkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.utils.SpecialListIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class GridCalendarFragmentTest {

  @Test
  public void aProUserPicksTheThreeDayGridFromTheCalendarListAndAFreeUserGetsTheScheduledList()
      throws Exception {
    Activity start = StartApp.launch();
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
    assertEquals((long) SpecialListIds.THREE_DAY_CALENDAR_ID,
        PreferencesHelper.getInstance().getCalendarListSelectProjectId());

    // The same saved view, for a free user, opens the Scheduled list.
    SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().checkState = 0;
    Activity free = ListDriver.openList(start, new Intent()
        .putExtra("extra_name_project_id", (long) SpecialListIds.THREE_DAY_CALENDAR_ID));
    assertTrue(mainPane(free) instanceof CalendarListFragment);
  }

  private static Fragment mainPane(Activity activity) {
    return ((FragmentActivity) activity).getSupportFragmentManager()
        .findFragmentById(R.id.main_pane);
  }
}
