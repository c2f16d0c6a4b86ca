/*
 * Checks the quick-add box of a list screen. Pasted lines must be confirmed in a dialog and give
 * one task per non-empty line, and a hash word becomes a tag. A free user's list that already
 * holds 99 tasks refuses the add and shows a dialog. openQuickAdd taps the add button and returns
 * the title input. allTasks reads the stored tasks back for the assertions.
 */
package com.selsatix.task.activity.quickdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.TaskService;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class HostFragmentTest {

  /**
   * Sends a DOWN and UP touch pair at one instant to the add button. It idles the main looper so
   * the quick-add view is shown, then returns its title input.
   */
  private static EditText openQuickAdd(Activity activity) {
    View addButton = activity.findViewById(R.id.add_task_btn);
    long now = SystemClock.uptimeMillis();
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    shadowOf(Looper.getMainLooper()).idle();
    return activity.findViewById(R.id.quick_add_title);
  }

  /**
   * Every task in the database, not filtered by user or list; the count assertions below rely on
   * this.
   */
  private static List<Task2> allTasks() {
    return SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll();
  }

  @Test
  public void pastedLinesAddOneTaskEachAndAHashWordBecomesATagTakenOutOfTheTitle()
      throws Exception {
    Activity activity = StartApp.launch();
    EditText input = openQuickAdd(activity);
    // Four lines, one of them empty, so three tasks are expected. Setting the multi-line text and
    // idling is enough to raise the confirmation dialog, and its positive button (button1) accepts
    // the split.
    input.setText("Milk #shop\n\nBread\nEggs");
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    dialog.findViewById(android.R.id.button1).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    List<Task2> tasks = allTasks();
    assertEquals(3, tasks.size());
    for (Task2 task : tasks) {
      if (task.getTitle().startsWith("Milk")) {
        // trim allows for whitespace left where #shop was taken out; the word itself moves into
        // the task's tag set.
        assertEquals("Milk", task.getTitle().trim());
        assertEquals(Collections.singleton("shop"), task.getTags());
      }
    }
    // The tag is made: the sidebar and the tag picker list it.
    assertEquals(Collections.singletonList("shop"),
        new TagManager().getTagNamesSorted(SelsaTixApplicationBase.getInstance().getCurrentUserId()));
  }

  /** The Inbox is measured against the Pro limit; another list of a free user holds 99 tasks. */
  @Test
  public void theFreeUsersTaskLimitStopsTheQuickAdd() throws Exception {
    // No StartApp.launch here: the tasks are stored first, and the Work list is then opened
    // directly by its project id.
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    TaskService taskService = app.getTaskService();
    Project list = new Project();
    list.sid = "work";
    list.userId = app.getCurrentUserId();
    list.name = "Work";
    app.getProjectService().createProject(list);
    // With 99 tasks already in Work, the quick-add below would store the 100th.
    for (int i = 0; i < 99; i++) {
      Task2 task = new Task2();
      task.setUserId(app.getCurrentUserId());
      task.setProjectId(list.projectId);
      task.setProjectSid(list.sid);
      task.setTitle("task " + i);
      taskService.createTask(task);
    }
    // ACTION_MAIN with a content URI plus the project-id extra opens MeTaskActivity on the Work
    // list, as the title check confirms.
    Intent open = new Intent(Intent.ACTION_MAIN, Uri.parse("content://list"))
        .putExtra("extra_name_project_id", list.projectId);
    Activity activity = Robolectric.buildActivity(MeTaskActivity.class, open).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Work", activity.getTitle().toString());
    EditText input = openQuickAdd(activity);
    input.setText("one more");
    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    shadowOf(Looper.getMainLooper()).idle();

    // The total is still 99 and no task has the new title, so the add was refused rather than
    // stored in another list. A dialog was shown instead.
    assertEquals(99, allTasks().size());
    assertFalse(allTasks().stream().anyMatch(t -> "one more".equals(t.getTitle())));
    assertNotNull(ShadowDialog.getLatestDialog());
  }
}
