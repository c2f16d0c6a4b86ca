/*
 * Drives the week list's menu Send and checks each outcome. With a task due tomorrow, the share
 * sheet starts, and picking an image target writes one picture into the app's external pictures
 * folder and finishes the sheet. With no tasks, only a toast appears and nothing starts. A third
 * test moves a day view from today to tomorrow and checks its date and formatted text.
 * sendSevenDays is shared by the first two tests and needs StartApp.launch to have run first.
 */
package com.selsatix.task.addkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.selsatix.task.share.ShareTargetHandler;
import cn.selsatix.task.share.ThreeOrSevenCalendarShareActivity;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.data.view.DateTaskView;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.ShareTextFormatter;
import com.selsatix.task.utils.SpecialListIds;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.ListDriver;
import start.ShareSheet;
import start.StartApp;

/** The next 7 days shared from their list's menu: the share sheet of the days, then QQ. */
@RunWith(RobolectricTestRunner.class)
public class TaskShareControllerTest {

  /** The main screen on the next 7 days; its menu's Send. */
  private static Activity sendSevenDays(Activity start) {
    // openList returns the screen it opened, so the menu click below lands on the week list rather
    // than on the launch screen.
    Activity week = ListDriver.openList(start, new Intent()
        .putExtra("extra_name_project_id", (long) SpecialListIds.WEEK_ID));
    // Callers read the result of Send from the returned activity, as either a started intent or a
    // toast.
    shadowOf(week).clickMenuItem(R.id.send);
    return week;
  }

  @Test
  public void sevenDaysGoToQqAsAPicture() throws Exception {
    // A PackageInfo carrying only a package name is enough for the shadow package manager to list
    // that package as installed.
    PackageInfo qq = new PackageInfo();
    qq.packageName = "com.tencent.mobileqq";
    Activity start = StartApp.launch();
    shadowOf(start.getPackageManager()).installPackage(qq);
    // The task is needed because empty days only toast, as sevenEmptyDaysAreNotShared shows.
    ListDriver.addTomorrowTask("Call Ann");
    Activity week = sendSevenDays(start);
    Intent started = shadowOf(week).getNextStartedActivity();
    assertEquals(ThreeOrSevenCalendarShareActivity.class.getName(),
        started.getComponent().getClassName());
    // Building the sheet from the captured intent gives it the same extras the week screen put in.
    ThreeOrSevenCalendarShareActivity sheet =
        Robolectric.buildActivity(ThreeOrSevenCalendarShareActivity.class, started).setup().get();
    // The sheet opens on the days' picture; 12 is QQ, which takes it as a saved file.
    ShareSheet.tap((RecyclerView) ((ViewGroup) sheet.findViewById(R.id.share_apps)).getChildAt(0),
        ShareTargetHandler.getImageShareApps(), 12);
    // Only names with the share_picture_ prefix are counted, so other files in the folder cannot
    // change the expected count of one.
    File[] saved = sheet.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        .listFiles((dir, name) -> name.startsWith("share_picture_"));
    assertEquals(1, saved.length);
    assertTrue(sheet.isFinishing());
  }

  @Test
  public void sevenEmptyDaysAreNotShared() throws Exception {
    Activity week = sendSevenDays(StartApp.launch());
    // The toast text is compared with the app's own string resource, so the check does not depend
    // on the language.
    assertEquals(week.getString(R.string.toast_share_no_task), ShadowToast.getTextOfLatestToast());
    // getNextStartedActivity returns null here, which shows the share sheet was never started.
    assertNull(shadowOf(week).getNextStartedActivity());
  }

  @Test
  public void aDayMovedToTomorrowSharesTomorrowsTasks() throws Exception {
    StartApp.launch();
    ListDriver.addTomorrowTask("Call Ann");
    // The view is made for offset 0 and loaded before updateDate moves it to offset 1; the text
    // check then expects the task that was added for tomorrow.
    DateTaskView day = new DateTaskView(DateUtils.getDayStartDate(0));
    day.loadTasks();
    day.updateDate(DateUtils.getDayStartDate(1));
    assertEquals(DateUtils.getDayStartDate(1), day.getDateFilter());
    // Each task appears as a dash-prefixed line, so the match includes the line break to avoid
    // hitting a longer title.
    assertTrue(ShareTextFormatter.format(day, false).contains("- Call Ann\n"));
  }
}
