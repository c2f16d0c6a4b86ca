/*
 * One Robolectric test adds a recording AnalyticsListener beside the application's own and checks
 * the order of the calls the app makes while the main screen opens, an account signs up and in,
 * the app switches back to the local user and the screen pauses. logEvent is ignored, so only
 * page, resume/pause and sign-in/off calls are compared.
 */
package com.selsatix.task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.common.analytics.AnalyticsListener;
import com.selsatix.task.server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.Accounts;
import start.ListDriver;
import start.StartApp;

/** The dispatcher hands sign-in, sign-off and the screens' pages to each analytics listener. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsDispatcherTest {

  @Test
  public void signInSignOffAndAScreensResumeAndPauseReachTheListeners() throws Exception {
    List<String> calls = new ArrayList<>();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    // beside the application's Umeng listener
    app.analyticsListeners.add(new AnalyticsListener() {
      @Override public void logEvent(String category, String action, String label) { }
      @Override public void signIn(String accountId, int userType) { calls.add("in " + userType); }
      @Override public void signOff() { calls.add("off"); }
      @Override public void startPage(String pageName) { calls.add("start " + pageName); }
      @Override public void endCurrentPage() { calls.add("end"); }
      @Override public void trackResume(Activity activity) { calls.add("resume"); }
      @Override public void trackPause(Activity activity) { calls.add("pause"); }
    });
    StandInServer server = Accounts.server();
    Activity start = StartApp.launch();
    // Drops the calls made while the start screen launched, so the expected list begins with the
    // main screen's own page start.
    calls.clear();
    ActivityController<MeTaskActivity> main = ListDriver.openListController(start, new Intent());
    Accounts.signUpAndIn(main.get(), "ann@example.com", "secret");
    // the account signs out: the app goes back to the local user
    app.getAccountManager().onAccountSwitched(app.getCurrentUserId());
    main.pause();
    server.stop();
    // "in 2" is the userType passed to signIn for the signed-up account; "end" and "pause" come
    // from main.pause().
    assertEquals(Arrays.asList("start MeTaskActivity", "resume", "in 2", "off", "end", "pause"),
        calls);
  }
}
