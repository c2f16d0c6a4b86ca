/*
 * Drives the main screen under Robolectric with simulated touches and clicks, then checks stored
 * tasks through TaskService and rows through the adapter's positions. Each UI step is followed by
 * idle() so that work posted to the main looper has run before the next step reads any state.
 * row() lays the RecyclerView out first, because view holders exist only after a layout pass.
 * addTask finds a new task's id by matching its title against every stored task, so titles within
 * one test must differ.
 */
package com.selsatix.task.addkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.adapter.group.ShareTaskListAdapter;
import com.selsatix.task.data.Task2;
import com.selsatix.task.service.TaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

/**
 * Batch selection on the main screen: a long press starts it, the action mode moves the selected
 * tasks to a list made in the picker, and deletes a task with undo.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchActionModeTest {

  private static void idle() {
    // Runs everything queued on the paused main looper; without it, posted click handling, dialogs
    // and list updates would not have happened when the next line reads them.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void layout(RecyclerView list) {
    // Exact 480 by 800 specs give the list a real size, so it binds holders for the rows that fit
    // on screen.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
  }

  private static int position(RecyclerView list, long taskId) {
    // The assertions below read -1 as the task having no row in the adapter.
    return ((ShareTaskListAdapter) list.getAdapter()).getPositionById(taskId);
  }

  private static View row(RecyclerView list, long taskId) {
    layout(list);
    // Only rows that fit in the 800 px laid out above get a holder; for any other row,
    // findViewHolderForAdapterPosition gives null and the itemView read throws.
    return list.findViewHolderForAdapterPosition(position(list, taskId)).itemView;
  }

  private static long addTask(Activity activity, String title) {
    EditText input = activity.findViewById(R.id.quick_add_title);
    // The quick-add field is opened only when hidden, so later calls reuse the field the first
    // call opened.
    if (!input.isShown()) {
      View addButton = activity.findViewById(R.id.add_task_btn);
      long now = SystemClock.uptimeMillis();
      // A raw down and up at (10, 10) stands in for a finger tap on the add button rather than
      // calling performClick.
      addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
      addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
      idle();
    }
    input.setText(title);
    // IME_ACTION_DONE submits the typed title as it would from the keyboard's done key.
    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    idle();
    // Scans all stored tasks and returns the first title match; if none matches, an AssertionError
    // names the missing title.
    for (Task2 task : SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll()) {
      if (title.equals(task.getTitle())) {
        return task.getId();
      }
    }
    throw new AssertionError("not added: " + title);
  }

  @Test
  public void twoSelectedTasksMoveToANewListAndADeleteIsUndone() throws Exception {
    Activity activity = StartApp.launch();
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    long a = addTask(activity, "Call Ann");
    long b = addTask(activity, "Pay rent");
    long c = addTask(activity, "Read book");
    // Quick add puts tasks in the list on screen, so the first task's project id serves as the
    // Inbox id for the checks below.
    long inboxId = taskService.getTaskById(a).getProjectId();
    RecyclerView list = activity.findViewById(R.id.list);

    // A long press starts the selection, a tap adds the second task.
    assertTrue(row(list, a).performLongClick());
    idle();
    row(list, b).performClick();
    idle();

    // Move to list, then "Add list" (the picker's last row) makes the list "Work".
    activity.findViewById(R.id.movelist).performClick();
    idle();
    RecyclerView lists = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
    layout(lists);
    lists.findViewHolderForAdapterPosition(lists.getAdapter().getItemCount() - 1).itemView
        .performClick();
    idle();
    // The create-list dialog opened by the picker's last row is now the newest dialog;
    // android.R.id.button1 is its positive button.
    Dialog createList = ShadowDialog.getLatestDialog();
    ((EditText) createList.findViewById(R.id.text_create_tasklist)).setText("Work");
    createList.findViewById(android.R.id.button1).performClick();
    idle();

    Task2 movedA = taskService.getTaskById(a);
    Task2 movedB = taskService.getTaskById(b);
    // Both selected tasks left the Inbox for one shared list named "Work", while c, never
    // selected, stayed in the Inbox.
    assertNotEquals(inboxId, (long) movedA.getProjectId());
    assertEquals(movedA.getProjectId(), movedB.getProjectId());
    assertEquals("Work", SelsaTixApplicationBase.getInstance().getProjectService()
        .getProjectById(movedA.getProjectId(), false).name);
    assertEquals(inboxId, (long) taskService.getTaskById(c).getProjectId());
    assertEquals(-1, position(list, a));
    assertEquals(-1, position(list, b));

    // Delete the task left in the Inbox: it leaves the list until the undo button is tapped.
    row(list, c).performLongClick();
    idle();
    activity.findViewById(R.id.delete).performClick();
    idle();
    assertEquals(-1, position(list, c));
    activity.findViewById(R.id.undo_btn).performClick();
    idle();
    assertNotEquals(-1, position(list, c));
    // After undo the row is back and the stored task is not flagged for the trash.
    assertFalse(taskService.getTaskById(c).isMove2Trash());
  }
}
