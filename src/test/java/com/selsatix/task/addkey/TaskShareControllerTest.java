package com.selsatix.task.addkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.selsatix.task.share.ShareTargetHandler;
import cn.selsatix.task.share.ThreeOrSevenCalendarShareActivity;

import com.LyndonWu.CollectionList.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.ListDriver;
import start.ShareSheet;
import start.StartApp;

/** The seven days from today shared as text: the share sheet of the days, then the mail app. */
@RunWith(RobolectricTestRunner.class)
public class TaskShareControllerTest {

  /** The main screen with the share controller added to it, as a host adds a fragment. */
  private static TaskShareController attach(FragmentActivity main) {
    TaskShareController controller = new TaskShareController();
    main.getSupportFragmentManager().beginTransaction().add(controller, "share").commitNow();
    return controller;
  }

  @Test
  public void sevenDaysGoToTheMailAppAsText() throws Exception {
    ShareSheet.installApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "org.mail",
        "org.mail.Compose");
    FragmentActivity main = (FragmentActivity) StartApp.launch();
    ListDriver.addTomorrowTask("Call Ann");

    attach(main).shareAsText();
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(ThreeOrSevenCalendarShareActivity.class.getName(),
        started.getComponent().getClassName());
    ThreeOrSevenCalendarShareActivity sheet =
        Robolectric.buildActivity(ThreeOrSevenCalendarShareActivity.class, started).setup().get();
    // The text's page lists the text channels; 3 is email.
    TabLayout tabs = sheet.findViewById(R.id.share_tabs);
    tabs.selectTab(tabs.getTabAt(1));
    ShareSheet.tap((RecyclerView) ((ViewGroup) sheet.findViewById(R.id.share_apps)).getChildAt(0),
        ShareTargetHandler.getDefaultShareApps(), 3);

    Intent mail = shadowOf(sheet).getNextStartedActivity();
    assertEquals("org.mail.Compose", mail.getComponent().getClassName());
    String text = mail.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(text, text.contains("Call Ann"));
    // Today has no task.
    assertTrue(text, text.contains(main.getString(R.string.no_tasks_on_the_day)));
  }

  @Test
  public void sevenEmptyDaysAreNotShared() throws Exception {
    FragmentActivity main = (FragmentActivity) StartApp.launch();
    attach(main).shareAsText();
    assertEquals(main.getString(R.string.toast_share_no_task), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(main).getNextStartedActivity());
  }
}
