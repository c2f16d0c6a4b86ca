/*
 * Robolectric tests of the main task list. One taps the add button with raw touch events, types a
 * title and presses done, then checks the adapter grew by one row. Two tablet configurations share
 * a helper that opens a task in the detail pane, checks the pane spans the screen with wide
 * fields, and then checks that Back shows the list and moves the pane off screen.
 */
package com.selsatix.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.service.TaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MeTaskActivityTest {

  @Test
  public void theLauncherShowsTheEmptyInboxAndATaskAddedThereIsListed() throws Exception {
    Activity activity = StartApp.launch();
    assertEquals("Inbox", activity.getTitle().toString());
    RecyclerView list = activity.findViewById(R.id.list);
    assertEquals(0, SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().count());
    // Taken from the adapter, so the check is one more row whatever else the list shows.
    int rowsBefore = list.getAdapter().getItemCount();

    View addButton = activity.findViewById(R.id.add_task_btn);
    long now = SystemClock.uptimeMillis();
    // A down and an up at (10, 10) in the button's own coordinates, at the same time, make a tap.
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    shadowOf(Looper.getMainLooper()).idle();

    EditText input = activity.findViewById(R.id.quick_add_title);
    assertTrue(input.isShown());
    input.setText("Buy milk #shop");
    // The row is only checked to start with "Buy milk", so it passes whether or not the "#shop"
    // text is shown.
    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(rowsBefore + 1, list.getAdapter().getItemCount());
    // The screen's texts are the failure message, so a failed match shows what was on screen.
    assertTrue(StartApp.screenTexts(activity).toString(),
        StartApp.screenTexts(activity).stream().anyMatch(t -> t.startsWith("Buy milk")));
  }

  @Test
  @Config(qualifiers = "sw800dp-w1280dp-h800dp")
  public void onATabletATappedInboxTaskShowsReadableInThePaneAndBackReturnsToTheList()
      throws Exception {
    tapATaskReadItAcrossTheScreenAndGoBack();
  }

  @Test
  @Config(qualifiers = "sw600dp-w600dp-h960dp")
  public void onASmallTabletTheTappedTasksPaneSpansTheScreen() throws Exception {
    tapATaskReadItAcrossTheScreenAndGoBack();
  }

  private void tapATaskReadItAcrossTheScreenAndGoBack() throws Exception {
    // The user's taps keep the screen in touch mode.
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    Activity activity = StartApp.launch();
    assertEquals("Inbox", activity.getTitle().toString());
    ListDriver.addTask(activity, "Buy milk");
    ViewGroup mainPane = activity.findViewById(R.id.two_pane).findViewById(R.id.main_pane);
    RecyclerView list = mainPane.findViewById(R.id.list);
    TaskService tasks = SelsaTixApplicationBase.getInstance().getTaskService();
    // The id is read from the task's row, then its content is set through the service so the pane
    // has text to show.
    Task2 task = tasks.getTaskById(ListDriver.taskId(list, "Buy milk"));
    task.setContent("Two litres");
    tasks.updateTask(task);

    ListDriver.row(list, "Buy milk").performClick();
    ListDriver.idle(0);
    ViewGroup pane = activity.findViewById(R.id.over_pane);
    EditText title = pane.findViewById(R.id.task_title);
    EditText content = pane.findViewById(R.id.task_content);
    assertEquals("Buy milk", title.getText().toString());
    assertEquals("Two litres", content.getText().toString());
    // The list is hidden, so the pane takes the whole screen and the fields most of it.
    int screenWidth = activity.findViewById(android.R.id.content).getWidth();
    assertEquals(screenWidth, pane.getWidth());
    // At least half the screen: on content 1280 wide each field must be 640 or wider.
    assertTrue(title.isShown() && title.getWidth() >= screenWidth / 2);
    assertTrue(content.isShown() && content.getWidth() >= screenWidth / 2);

    activity.onBackPressed();
    ListDriver.idle(500);
    // The list shows again and the pane has slid off the screen.
    assertTrue(mainPane.isShown());
    // A right edge at or left of 0 means the pane lies wholly off the left side.
    assertTrue(pane.getX() + pane.getWidth() <= 0);
  }
}
