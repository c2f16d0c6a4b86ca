/*
 * One long Robolectric test takes a list through ProjectEditActivity: it is created from an intent
 * with tasklist_id 0, shown on the main screen, renamed, recoloured and put into a new folder,
 * then taken out of it, closed and deleted. Afterwards, new lists are added until the free limit
 * refuses one. Robolectric does not run activities that are only started, so editors are built
 * straight from the intents the test or the main screen's edit menu produces. Each helper idles
 * the main looper after acting so dialogs and saves finish. save reports success by whether the
 * editor finished, which lets the same helper confirm both stored and refused lists.
 */
package com.selsatix.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.LimitManager;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ProjectEditActivityTest {

  @Test
  public void aListIsMadeEditedFiledClosedAndDeletedAndOneOverTheFreeLimitIsRefused()
      throws Exception {
    Activity main = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    ProjectService projects = app.getProjectService();
    String userId = app.getCurrentUserId();

    // A new list, as the sidebar's add row opens the editor.
    ProjectEditActivity editor = open(newList(main));
    setName(editor, "Work");
    // A stored list finishes the editor, so true means saved.
    assertTrue(save(editor));
    // The new list's ids are read back from storage by its name.
    Project work = byName(projects, userId, "Work");
    Task2 task = new Task2();
    task.setUserId(userId);
    task.setProjectId(work.projectId);
    task.setProjectSid(work.sid);
    task.setTitle("Milk");
    app.getTaskService().createTask(task);

    // The list on the main screen; its menu opens the editor.
    ActivityController<MeTaskActivity> shown = ListDriver.openListController(main,
        new Intent().putExtra("extra_name_project_id", work.projectId));
    assertEquals("Work", shown.get().getTitle().toString());

    // Renamed, recoloured and put into a new folder.
    editor = editFromMenu(shown.get());
    setName(editor, "Office");
    editor.findViewById(R.id.project_color_item).performClick();
    idle();
    GridView colors = ShadowDialog.getLatestDialog().findViewById(R.id.tasklist_color_picker);
    // Position 2 picks the third colour, checked below against ThemeUtils.getProjectColors()[2].
    colors.performItemClick(null, 2, 2);
    idle();
    editor.findViewById(R.id.project_folder_item).performClick();
    idle();
    // button1 is the dialog's positive button; pressing it here leads to the dialog that names a
    // new folder.
    ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    idle();
    Dialog folderName = ShadowDialog.getLatestDialog();
    ((EditText) folderName.findViewById(R.id.text_create_tasklist)).setText("Jobs");
    folderName.findViewById(android.R.id.button1).performClick();
    idle();
    assertTrue(save(editor));
    // Pausing and resuming lets the main screen pick up the new name.
    shown.pause().resume();
    idle();
    assertEquals("Office", shown.get().getTitle().toString());
    Project office = projects.getProjectById(work.projectId, false);
    assertEquals("Office", office.name);
    assertEquals(DensityUtils.colorToString(ThemeUtils.getProjectColors()[2]), office.color);
    // getTasksByProject on TaskService2 returns the folders; Jobs is the first and only one this
    // test made.
    ProjectGroup2 jobs = new TaskService2().getTasksByProject(userId).get(0);
    assertEquals("Jobs", jobs.name);
    // The list belongs to the folder through shareId holding the folder's sid.
    assertEquals(jobs.sid, office.shareId);

    // Taken out of the folder ("none" is the first choice) and closed.
    editor = editFromMenu(shown.get());
    editor.findViewById(R.id.project_folder_item).performClick();
    idle();
    ListView folders = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
    // Position 0 is the "none" choice.
    folders.performItemClick(null, 0, 0);
    idle();
    ((CompoundButton) editor.findViewById(R.id.project_closed_switch)).setChecked(true);
    assertTrue(save(editor));
    office = projects.getProjectById(work.projectId, false);
    // With no folder, isShared reports false.
    assertFalse(office.isShared());
    assertTrue(office.closed);

    // Deleted, its task goes to the trash, and the main screen falls back to the Inbox.
    editor = editFromMenu(shown.get());
    ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu()
        .performIdentifierAction(R.id.project_delete, 0);
    idle();
    ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    idle();
    assertTrue(editor.isFinishing());
    assertNull(projects.getProjectById(work.projectId, false));
    // The task row is kept and still found by id, with its deleted flag at 1.
    assertEquals(1, (int) app.getTaskService().getTaskById(task.getId()).getDeleted());
    shown.pause().resume();
    idle();
    assertEquals("Inbox", shown.get().getTitle().toString());

    // A free user keeps as many lists as the limit allows besides the Inbox; one more is refused.
    int limit = LimitManager.getInstance().getLimits(false).projectNumber;
    // For example, with a limit of 9, List 1 to List 9 are stored beside the Inbox, 10 in all, and
    // the next new list is refused.
    for (int i = 1; i <= limit; i++) {
      editor = open(newList(main));
      setName(editor, "List " + i);
      assertTrue(save(editor));
    }
    editor = open(newList(main));
    setName(editor, "One more");
    assertFalse(save(editor));
    assertEquals("You have as many lists as a free account allows. Upgrade to Pro to add more lists.",
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText()
            .toString());
    assertFalse(projects.getAllProjectNames(userId).contains("One more"));
    // Work was deleted, so only the Inbox and the limit new lists are counted.
    assertEquals(limit + 1, projects.getProjectCount(userId));
  }

  private static Intent newList(Activity main) {
    // tasklist_id 0 opens the editor for a new list.
    return new Intent(main, ProjectEditActivity.class).putExtra("tasklist_id", 0L);
  }

  private static ProjectEditActivity editFromMenu(Activity shown) {
    // The edit item only records a started intent, built into a live editor below.
    shadowOf(shown).clickMenuItem(R.id.menu_edit_list);
    idle();
    return open(shadowOf(shown).getNextStartedActivity());
  }

  private static ProjectEditActivity open(Intent intent) {
    ProjectEditActivity editor =
        Robolectric.buildActivity(ProjectEditActivity.class, intent).setup().visible().get();
    idle();
    return editor;
  }

  private static void setName(ProjectEditActivity editor, String name) {
    ((EditText) editor.findViewById(R.id.project_name_edit)).setText(name);
    idle();
  }

  /** Taps "done"; true when the list was stored and the editor closed. */
  private static boolean save(ProjectEditActivity editor) {
    ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu()
        .performIdentifierAction(R.id.project_save, 0);
    idle();
    // A refused list leaves the editor open with a message dialog up.
    return editor.isFinishing();
  }

  private static Project byName(ProjectService projects, String userId, String name) {
    for (Project project : projects.getAllProjectsByUserId(userId)) {
      if (name.equals(project.name)) {
        return project;
      }
    }
    // Fails naming the list when none matches.
    throw new AssertionError("no list " + name);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
