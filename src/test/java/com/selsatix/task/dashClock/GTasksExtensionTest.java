/*
 * Drives the DashClock extension from start to finish under Robolectric. Two all-day tasks
 * starting today are created, the test poses as the DashClock host, and it binds and initializes
 * GTasksExtension with a fake host that stores each published ExtensionData in a field. The fake
 * host also registers a content observer for every URI the extension asks to watch, and each
 * change calls onUpdate again, so ticking a task in the main list and then undoing it both lead to
 * a new publish. waitForPublish polls the stored field while running the main looper, because the
 * extension publishes from its worker rather than inline.
 */
package com.selsatix.task.dashClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Looper;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;
import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;
import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class GTasksExtensionTest {

  /**
   * Last update the fake host received; it stays null until the first publish and is what
   * waitForPublish and the assertions read.
   */
  private ExtensionData published;

  /** The host here is DashClock: the calling package carries DashClock's signature. */
  private static void beDashClock(SelsaTixApplicationBase app) throws Exception {
    // Reflection reads the signature constant the DashClock API holds, so the fake package carries
    // exactly the signature the API compares against.
    Field field = DashClockExtension.class.getDeclaredField("DASHCLOCK_SIGNATURE");
    field.setAccessible(true);
    PackageInfo dashClock = new PackageInfo();
    dashClock.packageName = "net.nurik.roman.dashclock";
    dashClock.signatures = new Signature[] {(Signature) field.get(null)};
    ShadowPackageManager packages = shadowOf(app.getPackageManager());
    packages.installPackage(dashClock);
    // Maps the test's own calling uid to the fake package, so a lookup of the caller's packages
    // finds one with that signature.
    packages.setPackagesForUid(Binder.getCallingUid(), dashClock.packageName);
  }

  /** Waits for the extension's worker to publish this undone count. */
  private void waitForPublish(String status) throws InterruptedException {
    // At most 100 rounds of idle plus a 100 ms sleep, about ten seconds; on timeout it returns
    // quietly and the assertEquals that follows reports the stale status.
    for (int i = 0; i < 100 && (published == null || !status.equals(published.status())); i++) {
      // Runs posted main-thread work, including the observers' onChange callbacks, whose Handler
      // is bound to the main looper.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }
  }

  @Test
  public void theExtensionPublishesTodaysUndoneTasksOpensTodayAndFollowsAChange()
      throws Exception {
    StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Project inbox = app.getProjectService().getDefaultProject(app.getCurrentUserId());
    for (String title : new String[] {"Pay rent", "Gym"}) {
      Task2 task = new Task2();
      task.setUserId(app.getCurrentUserId());
      task.setProjectId(inbox.projectId);
      task.setProjectSid(inbox.sid);
      task.setTitle(title);
      task.setContent("");
      task.setKind(Constants.TaskKind.TEXT);
      // A start date of now with all day set puts both tasks on today, which the first publish
      // counts as "2".
      task.setStartDate(new Date());
      task.setIsAllDay(true);
      app.getTaskService().createTask(task);
    }

    // Installed before the service is created and bound, so the caller identity is already in
    // place when the extension is initialized.
    beDashClock(app);
    ServiceController<GTasksExtension> controller =
        Robolectric.buildService(GTasksExtension.class).create();
    // onBind with an empty Intent returns the extension's Binder; asInterface wraps it for
    // in-process calls, so the host's calls reach the service directly.
    final IExtension extension =
        IExtension.Stub.asInterface(controller.get().onBind(new Intent()));
    // The anonymous stub is the fake host; the trailing false is passed to onInitialize as its
    // isReconnect flag.
    extension.onInitialize(new IExtensionHost.Stub() {
      @Override
      public void publishUpdate(ExtensionData data) {
        published = data;
      }

      /** DashClock updates the extension when a watched address reports a change. */
      @Override
      public void addWatchContentUris(String[] contentUris) {
        for (String uri : contentUris) {
          // notifyForDescendants is true, so a change to any URI below a watched one also triggers
          // an update.
          app.getContentResolver().registerContentObserver(Uri.parse(uri), true,
              new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                  try {
                    extension.onUpdate(DashClockExtension.UPDATE_REASON_CONTENT_CHANGED);
                  } catch (RemoteException e) {
                    // Rethrown as an AssertionError so a failing update fails the test instead of
                    // being swallowed inside the observer.
                    throw new AssertionError(e);
                  }
                }
              });
        }
      }

      // Screen-on updates and unwatch requests are ignored; the test needs only publishing and
      // watching.
      @Override
      public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) {
      }

      @Override
      public void removeAllWatchContentUris() {
      }
    }, false);
    // The first update is requested by hand, and the wait that follows covers the worker
    // publishing asynchronously.
    extension.onUpdate(0);
    waitForPublish("2");

    assertEquals("2", published.status());
    assertTrue(published.visible());
    assertTrue(published.expandedBody().contains("Pay rent"));
    assertTrue(published.expandedBody().contains("Gym"));

    // DashClock starts the click intent: the main screen on Today.
    Intent click = published.clickIntent();
    // Resolving the intent through the package manager checks that it really targets the main
    // activity, not just that it has some component set.
    assertEquals(MeTaskActivity.class.getName(),
        app.getPackageManager().resolveActivity(click, 0).activityInfo.name);
    Activity main = Robolectric.buildActivity(MeTaskActivity.class, click).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    // The title reads the Today list's name, so the click intent carries the choice of list as
    // well as the screen.
    assertEquals(app.getString(R.string.project_name_today), main.getTitle().toString());

    // Gym is ticked done there: the tick tells DashClock of the change, and the extension
    // publishes the count anew; the undo brings Gym back.
    ListDriver.tapCheckBox(main.findViewById(R.id.list), "Gym");
    // The tick changes the stored task, the observer fires and calls onUpdate, and the republished
    // count drops from 2 to 1.
    waitForPublish("1");
    assertEquals("1", published.status());
    assertFalse(published.expandedBody().contains("Gym"));
    // The undo restores Gym, which is another change, so the count goes back up to 2.
    main.findViewById(R.id.undo_btn).performClick();
    waitForPublish("2");
    assertEquals("2", published.status());
  }
}
