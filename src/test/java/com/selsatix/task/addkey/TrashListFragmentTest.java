/*
 * Exercises the trash list, opened on the main screen by its special list id. Tasks are created
 * and then deleted through the task service, so they start out in the trash. The first test
 * restores one task into a new list through a long press, the restore action and a list picker,
 * and deletes another forever through a confirm dialog. It reads back the stored deleted value
 * each time and watches the adapter shrink. The second test checks paging with 34 trashed tasks.
 * After each UI step the main looper is idled, so posted work runs before the next lookup.
 */
package com.selsatix.task.addkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.newList;
import static start.ListDriver.openList;
import static start.ListDriver.rowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.SpecialListIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class TrashListFragmentTest {

  @Test
  public void theTrashListsTrashedTasksRestoresOneToAChosenListAndDeletesOneForever()
      throws Exception {
    Activity start = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    TaskService tasks = app.getTaskService();
    ProjectService projects = app.getProjectService();
    String userId = app.getCurrentUserId();
    // Both trashed tasks start in the inbox, so restoring one into Work shows that the restore
    // changes its project id.
    Project inbox = projects.getDefaultProject(userId);
    Project work = newList("Work");
    Task2 milk = trashedTask(tasks, userId, inbox, "Milk");
    Task2 bread = trashedTask(tasks, userId, inbox, "Bread");

    // The widgets' way to open a list: MAIN with data and the list's id.
    Activity activity = openList(start,
        new Intent().putExtra("extra_name_project_id", (long) SpecialListIds.TRASH_LIST_ID));
    assertEquals("Trash", activity.getTitle().toString());
    RecyclerView list = activity.findViewById(R.id.list);
    // Two rows and no extra row, because fewer tasks than a page add no load-more row (compare 31
    // for 34 tasks below).
    assertEquals(2, list.getAdapter().getItemCount());

    // Restore Milk into Work: long press selects it, the action mode's restore opens the picker.
    rowOf(list, "Milk").performLongClick();
    // Idling lets the action mode appear before its restore button is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    activity.findViewById(R.id.trash_restore).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The latest dialog is the list picker that the restore action opened.
    Dialog picker = ShadowDialog.getLatestDialog();
    RecyclerView targets = picker.findViewById(R.id.recyclerView);
    rowOf(targets, "Work").performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // The task is read again from the service, so the checks see what the restore stored.
    Task2 restored = tasks.getTaskById(milk.getId());
    assertEquals(0, (int) restored.getDeleted());
    assertEquals(work.projectId, restored.getProjectId());
    // The restored row leaves the trash list, so the count drops from 2 to 1.
    assertEquals(1, list.getAdapter().getItemCount());

    // Delete Bread forever: select it, delete, confirm.
    rowOf(list, "Bread").performLongClick();
    shadowOf(Looper.getMainLooper()).idle();
    activity.findViewById(R.id.trash_delete_forever).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // button1 is the dialog's positive button, which confirms the permanent delete.
    ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // A task deleted forever stays in the store with deleted set to 2, so getTaskById still finds
    // it.
    assertEquals(2, (int) tasks.getTaskById(bread.getId()).getDeleted());
    assertEquals(0, list.getAdapter().getItemCount());
  }

  /** 30 trashed tasks a page, then the load-more row; a tap on it shows the next page. */
  @Test
  public void theLoadMoreRowShowsTheNextPage() throws Exception {
    Activity start = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Project inbox = app.getProjectService().getDefaultProject(app.getCurrentUserId());
    // 34 tasks fill one page of 30 and leave 4 for the next page.
    for (int i = 0; i < 34; i++) {
      trashedTask(app.getTaskService(), app.getCurrentUserId(), inbox, "Task " + i);
    }
    Activity activity = openList(start,
        new Intent().putExtra("extra_name_project_id", (long) SpecialListIds.TRASH_LIST_ID));
    RecyclerView list = activity.findViewById(R.id.list);
    // 31 is 30 task rows plus the load-more row.
    assertEquals(31, list.getAdapter().getItemCount());
    // Scrolling binds position 30; findViewHolderForAdapterPosition returns null for a position
    // that has no bound view.
    list.scrollToPosition(30);
    shadowOf(Looper.getMainLooper()).idle();
    list.findViewHolderForAdapterPosition(30).itemView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // A tap on the load-more row opens no other screen.
    assertNull(shadowOf(activity).getNextStartedActivity());
    // 34 rows hold every task and no load-more row; with the row still there the count would be
    // 35.
    assertEquals(34, list.getAdapter().getItemCount());
  }

  /**
   * Returns the same object it passed to createTask; callers reload the task by its getId, so
   * createTask must set that id on it.
   */
  private static Task2 trashedTask(TaskService tasks, String userId, Project project,
      String title) {
    Task2 task = new Task2();
    task.setUserId(userId);
    task.setProjectId(project.projectId);
    task.setProjectSid(project.sid);
    task.setTitle(title);
    task.setContent("");
    tasks.createTask(task);
    tasks.deleteTask(task);
    return task;
  }

}
