package com.selsatix.task.addkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static start.ListDriver.addTask;
import static start.ListDriver.idle;
import static start.ListDriver.middle;
import static start.ListDriver.row;
import static start.ListDriver.swipe;
import static start.ListDriver.swipeLeft;
import static start.ListDriver.tapCheckBox;
import static start.ListDriver.taskId;
import static start.ListDriver.touch;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.view.UndoFloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class TaskListPanelTest {

  private static final String TITLE = "Water plants";

  @Test
  public void aTaskIsCompletedByItsCheckBoxAndDeletedBySwipeAndTheUndoBarBringsItBack()
      throws Exception {
    Activity activity = StartApp.launch();
    RecyclerView list = activity.findViewById(R.id.list);
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    addTask(activity, TITLE);
    long id = taskId(list, TITLE);

    // A tap on the check box at the row's start completes the task.
    tapCheckBox(list, TITLE);
    assertTrue(taskService.getTaskById(id).isCompleted());
    assertNull(row(list, TITLE));
    UndoFloatingActionButton undo = activity.findViewById(R.id.undo_btn);
    assertTrue(undo.isShown());
    undo.performClick();
    idle(100);
    assertFalse(taskService.getTaskById(id).isCompleted());
    assertNotNull(row(list, TITLE));

    // The right-to-left swipe is set to delete, as in the swipe settings.
    PreferencesHelper2 preferences = PreferencesHelper2.getInstance();
    UserProfile profile = preferences.getUserProfile();
    profile.swipeRLShort = Constants.SwipeAction.DELETE_TASK;
    profile.swipeRLLong = Constants.SwipeAction.DELETE_TASK;
    preferences.saveUserProfile(profile);

    swipeLeft(list, row(list, TITLE));
    assertNull(row(list, TITLE));
    assertTrue(undo.isShown());
    undo.performClick();
    idle(100);
    assertNotNull(row(list, TITLE));
    assertFalse(taskService.getTaskById(id).isMove2Trash());

    // Without a tap the undo bar goes after a while, and the task goes to the trash.
    swipeLeft(list, row(list, TITLE));
    idle(6000);
    assertNull(row(list, TITLE));
    assertTrue(taskService.getTaskById(id).isMove2Trash());
  }

  /** With the default slots a short swipe to the right marks done, a long one sets the priority. */
  @Test
  public void aShortSwipeReachesTheShortSlot() throws Exception {
    Activity activity = StartApp.launch();
    RecyclerView list = activity.findViewById(R.id.list);
    addTask(activity, TITLE);
    long id = taskId(list, TITLE);
    float dp = activity.getResources().getDisplayMetrics().density;
    swipe(list, row(list, TITLE), 20 * dp, 120 * dp);
    assertTrue(SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(id).isCompleted());
  }

  /**
   * Cancel in the dialog of a long swipe to the right (the priority, then the list to move to)
   * puts the row back, and a short flick on another row after it opens no dialog.
   */
  @Test
  public void aCancelledSwipeDialogPutsTheRowBack() throws Exception {
    Activity activity = StartApp.launch();
    RecyclerView list = activity.findViewById(R.id.list);
    addTask(activity, TITLE);
    addTask(activity, "Feed cat");
    float dp = activity.getResources().getDisplayMetrics().density;
    int[] cancelButtons = {android.R.id.button2, android.R.id.button3};
    for (int cancel : cancelButtons) {
      swipe(list, row(list, TITLE), 20 * dp, list.getWidth() * 0.9f);
      Dialog dialog = ShadowDialog.getLatestDialog();
      dialog.findViewById(cancel).performClick();
      idle(1000);
      assertEquals(0f, row(list, TITLE).getTranslationX(), 0f);
      // A short flick, quicker than a frame of the list.
      float y = middle(row(list, "Feed cat"));
      touch(list, MotionEvent.ACTION_DOWN, 20 * dp, y);
      touch(list, MotionEvent.ACTION_MOVE, 40 * dp, y);
      touch(list, MotionEvent.ACTION_MOVE, 60 * dp, y);
      touch(list, MotionEvent.ACTION_UP, 60 * dp, y);
      idle(1000);
      assertSame(dialog, ShadowDialog.getLatestDialog());
      // The long swipe to the right moves the task next time.
      PreferencesHelper2 preferences = PreferencesHelper2.getInstance();
      UserProfile profile = preferences.getUserProfile();
      profile.swipeLRLong = Constants.SwipeAction.MOVE_TASK;
      preferences.saveUserProfile(profile);
    }
  }
}
