/*
 * Takes a tag through the tag editor as the main screen's menu opens it. The test opens the list
 * filtered to one tag, adds a tag, recolours and renames the shown tag, then deletes it. Each
 * editor is built from the intent that the menu click records. The static started field keeps that
 * intent so that back can answer the main screen for it. Checks read the stored tags and tasks
 * through a TagManager and the task service.
 */
package com.selsatix.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;

import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class TagEditActivityTest {

  @Test
  public void aTagIsAddedThenRenamedOnItsTasksWithItsColourKeptThenDeletedFromThem()
      throws Exception {
    Activity start = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    TaskService tasks = app.getTaskService();
    String userId = app.getCurrentUserId();
    TagManager tags = new TagManager();
    Project inbox = app.getProjectService().getDefaultProject(userId);
    // The tag exists before the two tasks take it, so the edits below act on a tag that has tasks.
    tags.createTag("shop", userId);
    Task2 milk = newTask(tasks, inbox, "Milk", "shop");
    Task2 bill = newTask(tasks, inbox, "Bill", "shop");

    // The shop list of the main screen.
    Activity main = ListDriver.openList(start,
        new Intent().putExtra("extra_name_entity_type", 2).putExtra("extra_name_tag", "shop"));
    assertEquals("#shop", main.getTitle().toString());

    // A new tag from the menu.
    Activity editor = fromMenu(main, R.id.menu_add_tag);
    assertEquals(app.getString(R.string.add_tag),
        ((TextView) editor.findViewById(R.id.title)).getText().toString());
    ((EditText) editor.findViewById(R.id.edit_text)).setText("Home");
    editor.findViewById(R.id.confirm_button).performClick();
    // Adding a tag finishes the editor inside the click. The rename and the delete below need
    // awaitFinish instead.
    assertTrue(editor.isFinishing());
    // The editor was given "Home" and the tag is found as "home", so names are stored or looked up
    // in lower case.
    assertNotNull(tags.getTag("home", userId));

    // The shown tag recoloured and renamed: both tasks carry the new name.
    editor = fromMenu(main, R.id.menu_edit_tag);
    ((GridView) editor.findViewById(R.id.tasklist_color_picker)).performItemClick(null, 2, 2);
    ((EditText) editor.findViewById(R.id.edit_text)).setText("store");
    editor.findViewById(R.id.confirm_button).performClick();
    awaitFinish(editor);
    assertNull(tags.getTag("shop", userId));
    assertEquals(DensityUtils.colorToString(ThemeUtils.getProjectColors()[2]),
        tags.getTag("store", userId).color);
    // Both tasks carry exactly the new name, so the rename replaced the old one and did not add a
    // second tag.
    assertEquals(Collections.singleton("store"), tasks.getTaskById(milk.getId()).getTags());
    assertEquals(Collections.singleton("store"), tasks.getTaskById(bill.getId()).getTags());
    back(main);
    assertEquals("#store", main.getTitle().toString());

    // Deleted after its confirmation: off the tasks, and the main screen leaves its list.
    editor = fromMenu(main, R.id.menu_edit_tag);
    editor.findViewById(R.id.delete).performClick();
    // Delete first shows a confirmation dialog. Its positive button, button1, does the deletion.
    idle();
    ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    awaitFinish(editor);
    assertNull(tags.getTag("store", userId));
    assertTrue(tasks.getTaskById(milk.getId()).getTags().isEmpty());
    back(main);
    // With its tag gone, the main screen falls back to the Inbox.
    assertEquals("Inbox", main.getTitle().toString());
  }

  /**
   * Makes a task in the given project, keyed by the project's user, id and sid. Its tag set is a
   * mutable HashSet holding the one tag. It returns what createTask returns, and the later
   * getTaskById calls use that task's id.
   */
  private static Task2 newTask(TaskService tasks, Project project, String title, String tag) {
    Task2 task = new Task2();
    task.setUserId(project.userId);
    task.setProjectId(project.projectId);
    task.setProjectSid(project.sid);
    task.setTitle(title);
    task.setContent("");
    task.setTags(new HashSet<>(Collections.singletonList(tag)));
    return tasks.createTask(task);
  }

  /**
   * Holds the intent of the latest fromMenu call. Each back call must follow the fromMenu whose
   * editor it closes, or it answers the wrong intent.
   */
  private static Intent started;

  private static Activity fromMenu(Activity main, int itemId) {
    // The main looper is idled after the click so that the started activity is recorded before it
    // is read.
    shadowOf(main).clickMenuItem(itemId);
    idle();
    started = shadowOf(main).getNextStartedActivity();
    Activity editor =
        Robolectric.buildActivity(TagEditActivity.class, started).setup().visible().get();
    idle();
    return editor;
  }

  /** The editor closes the screen when its work on the background thread is done. */
  private static void awaitFinish(Activity editor) throws InterruptedException {
    // Waits at most 1000 rounds of 10 ms, about ten seconds. Each round idles the main looper so
    // that a finish posted from the background work can run.
    for (int i = 0; i < 1000 && !editor.isFinishing(); i++) {
      Thread.sleep(10);
      idle();
    }
    assertTrue(editor.isFinishing());
  }

  /** The editor's screen ends and the main screen gets its answer. */
  private static void back(Activity main) {
    // A cancelled result with no data is enough. The assertions after back show the title is
    // refreshed anyway.
    shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
    idle();
  }

  /**
   * Runs the tasks that are queued on the main looper and due now.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
