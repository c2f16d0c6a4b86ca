package com.selsatix.task.addkey;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.view.UndoFloatingActionButton;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    View row = row(list);
    long id = list.getAdapter().getItemId(list.getChildAdapterPosition(row));

    // A tap on the check box at the row's start completes the task.
    touch(list, MotionEvent.ACTION_DOWN, 10, middle(row));
    touch(list, MotionEvent.ACTION_UP, 10, middle(row));
    idle(100);
    assertTrue(taskService.getTaskById(id).isCompleted());
    assertNull(row(list));
    UndoFloatingActionButton undo = activity.findViewById(R.id.undo_btn);
    assertTrue(undo.isShown());
    undo.performClick();
    idle(100);
    assertFalse(taskService.getTaskById(id).isCompleted());
    assertNotNull(row(list));

    // The right-to-left swipe is set to delete, as in the swipe settings.
    PreferencesHelper2 preferences = PreferencesHelper2.getInstance();
    UserProfile profile = preferences.getUserProfile();
    profile.swipeRLShort = Constants.SwipeAction.DELETE_TASK;
    profile.swipeRLLong = Constants.SwipeAction.DELETE_TASK;
    preferences.saveUserProfile(profile);

    swipeLeft(list, row(list));
    assertNull(row(list));
    assertTrue(undo.isShown());
    undo.performClick();
    idle(100);
    assertNotNull(row(list));
    assertFalse(taskService.getTaskById(id).isMove2Trash());

    // Without a tap the undo bar goes after a while, and the task goes to the trash.
    swipeLeft(list, row(list));
    idle(6000);
    assertNull(row(list));
    assertTrue(taskService.getTaskById(id).isMove2Trash());
  }

  private static void addTask(Activity activity, String title) {
    View addButton = activity.findViewById(R.id.add_task_btn);
    long now = SystemClock.uptimeMillis();
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    idle(0);
    EditText input = activity.findViewById(R.id.quick_add_title);
    input.setText(title);
    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    idle(0);
  }

  /**
   * A finger moves the row most of the list's width to the left, the list draws a frame meanwhile
   * (the swipe helper picks the action for the distance), and lets go.
   */
  private static void swipeLeft(RecyclerView list, View row) {
    float y = middle(row);
    float from = list.getWidth() * 0.9f;
    float to = list.getWidth() * 0.1f;
    touch(list, MotionEvent.ACTION_DOWN, from, y);
    touch(list, MotionEvent.ACTION_MOVE, from - list.getWidth() * 0.2f, y);
    touch(list, MotionEvent.ACTION_MOVE, to, y);
    list.draw(new Canvas(
        Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    touch(list, MotionEvent.ACTION_UP, to, y);
    idle(1000);
  }

  private static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    SystemClock.sleep(10);
  }

  private static float middle(View row) {
    return row.getTop() + row.getHeight() / 2f;
  }

  /** The task's row: the list's row whose content description starts with its title. */
  private static View row(RecyclerView list) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);
      CharSequence description = child.getContentDescription();
      if (child.isShown() && description != null && description.toString().startsWith(TITLE)) {
        return child;
      }
    }
    return null;
  }

  private static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
  }
}
