/*
 * Checks the getting-started reminder under Robolectric. Launching the app must schedule an alarm
 * carrying the get-start receiver action. Sending that alarm posts one notification, and its
 * content intent opens the help page. A second test adds three tasks through the list screen and
 * expects the same alarm to post nothing. Both tests locate the alarm with getStartAlarm, and each
 * send is followed by idling the main looper so the broadcast runs before any assertion.
 */
package com.selsatix.task.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.activity.preference.HelpCenterWebViewActivity;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.utils.AddTaskCountUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import start.ListDriver;
import start.StartApp;

/**
 * A new user's first start sets the getting-started alarm for the day after tomorrow at 09:00; it
 * posts the notification once, which opens the help center's getting-started page; a user who has
 * added three tasks gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class GetStartReceiverTest {

  /**
   * Walks every alarm the shadow alarm manager holds and returns the first one whose pending
   * intent saved an intent with the get-start action. It returns null when there is none, so a
   * caller that dereferences the result fails with a NullPointerException if the start did not
   * schedule the alarm.
   */
  private static ScheduledAlarm getStartAlarm() {
    AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
    for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
      if (ActionNames.getGetStartReceiverAction()
          .equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
        return alarm;
      }
    }
    return null;
  }

  @Test
  public void theFirstStartSetsTheAlarmThatPostsTheNotificationOnceAndItOpensTheHelpPage()
      throws Exception {
    // The preferences helper outlives each test's Application: earlier tests' tasks are counted.
    PreferencesHelper.getInstance().setInt(AddTaskCountUtils.KEY_ADD_TASK_COUNT, 0);
    StartApp.launch();
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    ScheduledAlarm alarm = getStartAlarm();
    // The alarm's trigger time is loaded into a local-zone Calendar so its day and hour can be
    // compared field by field; e.g. a launch on day 100 of the year expects day 102, hour 9,
    // minute 0.
    Calendar at = Calendar.getInstance();
    at.setTimeInMillis(alarm.triggerAtTime);
    Calendar dayAfterTomorrow = Calendar.getInstance();
    dayAfterTomorrow.add(Calendar.DAY_OF_YEAR, 2);
    assertEquals(dayAfterTomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
    assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
    assertEquals(0, at.get(Calendar.MINUTE));
    // send only queues the broadcast; the idle below delivers it on the main looper, and without
    // it the count would still read zero.
    alarm.operation.send();
    shadowOf(Looper.getMainLooper()).idle();

    // Exactly one notification is expected, and its title must equal the guide string resource.
    assertEquals(1, shadowOf(manager).size());
    Notification notification = shadowOf(manager).getNotification(0);
    assertEquals(app.getString(R.string.helper_center_guide_to_get_start),
        shadowOf(notification).getContentTitle().toString());

    // The tip is dismissed: the next broadcast posts nothing new.
    manager.cancelAll();
    // setPackage makes the broadcast explicit to this app, so only its own receiver gets it.
    app.sendBroadcast(new Intent(ActionNames.getGetStartReceiverAction()).setPackage(app.getPackageName()));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, shadowOf(manager).size());

    // The intent saved in the notification's content pending intent is used to build the activity
    // directly, standing in for a tap on the notification.
    Intent open = shadowOf(notification.contentIntent).getSavedIntent();
    HelpCenterWebViewActivity page =
        Robolectric.buildActivity(HelpCenterWebViewActivity.class, open).setup().get();
    // The URL is passed as the assertion message, so a failure prints what was actually loaded.
    String url = shadowOf(findWebView(page)).getLastLoadedUrl();
    assertTrue(url, url.endsWith("get-start"));
  }

  @Test
  public void aUserWhoAddedThreeTasksGetsNoNotification() throws Exception {
    // No count reset here; the three additions below go through the list UI, as a user would add
    // them.
    Activity main = StartApp.launch();
    for (String title : new String[] {"One", "Two", "Three"}) {
      ListDriver.addTask(main, title);
    }
    // The alarm is sent even though no notification is expected, so the receiver itself must
    // decline to post.
    getStartAlarm().operation.send();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, shadowOf(main.getSystemService(NotificationManager.class)).size());
  }

  /**
   * Assumes the WebView is the first child of the activity's content view; any other first child
   * makes the cast throw ClassCastException.
   */
  private static WebView findWebView(HelpCenterWebViewActivity page) {
    android.view.ViewGroup content = page.findViewById(android.R.id.content);
    return (WebView) content.getChildAt(0);
  }
}
