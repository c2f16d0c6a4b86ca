/*
 * Turns on AppLog, adds a task through the main screen, and checks the first message logged under
 * the SelsaTix.EVENT tag. That message carries the add button's category, action and event.
 */
package cn.selsatix.task.analytics;

import static org.junit.Assert.assertEquals;
import static start.ListDriver.addTask;

import android.app.Activity;

import com.selsatix.task.common.AppLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class UmengAnalyticsTest {

  @After
  public void logOff() {
    // enabled is a static flag, so it is reset after each test to keep logging out of later tests.
    AppLog.enabled = false;
  }

  /** The add button's event reaches the dispatcher's Umeng listener, its label standing in. */
  @Test
  public void anEventOfTheAddButtonReachesTheUmengListener() throws Exception {
    Activity main = StartApp.launch();
    AppLog.enabled = true;
    // Drops the logs from launch so that get(0) is the add event.
    ShadowLog.clear();
    addTask(main, "Water plants");
    assertEquals("CATEGORY: add, ACTION: add, EVENT: add",
        ShadowLog.getLogsForTag("SelsaTix.EVENT").get(0).msg);
  }
}
