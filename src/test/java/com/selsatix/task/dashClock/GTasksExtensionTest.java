package com.selsatix.task.dashClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Looper;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;
import com.selsatix.task.SelsaTixApplicationBase;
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

@RunWith(RobolectricTestRunner.class)
public class GTasksExtensionTest {

  private ExtensionData published;

  /** The host here is DashClock: the calling package carries DashClock's signature. */
  private static void beDashClock(SelsaTixApplicationBase app) throws Exception {
    Field field = DashClockExtension.class.getDeclaredField("DASHCLOCK_SIGNATURE");
    field.setAccessible(true);
    PackageInfo dashClock = new PackageInfo();
    dashClock.packageName = "net.nurik.roman.dashclock";
    dashClock.signatures = new Signature[] {(Signature) field.get(null)};
    ShadowPackageManager packages = shadowOf(app.getPackageManager());
    packages.installPackage(dashClock);
    packages.setPackagesForUid(Binder.getCallingUid(), dashClock.packageName);
  }

  @Test
  public void theExtensionPublishesTodaysUndoneCountAndTitles() throws Exception {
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
      task.setStartDate(new Date());
      task.setIsAllDay(true);
      app.getTaskService().createTask(task);
    }

    beDashClock(app);
    ServiceController<GTasksExtension> controller =
        Robolectric.buildService(GTasksExtension.class).create();
    IExtension extension = IExtension.Stub.asInterface(controller.get().onBind(new Intent()));
    extension.onInitialize(new IExtensionHost.Stub() {
      @Override
      public void publishUpdate(ExtensionData data) {
        published = data;
      }

      @Override
      public void addWatchContentUris(String[] contentUris) {
      }

      @Override
      public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) {
      }

      @Override
      public void removeAllWatchContentUris() {
      }
    }, false);
    extension.onUpdate(0);
    for (int i = 0; i < 3; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }

    assertEquals("2", published.status());
    assertTrue(published.visible());
    assertTrue(published.expandedBody().contains("Pay rent"));
    assertTrue(published.expandedBody().contains("Gym"));
  }
}
