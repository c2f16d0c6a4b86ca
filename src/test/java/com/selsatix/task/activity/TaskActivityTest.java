/*
 * Drives the task screens under Robolectric. The first test adds a task from the main list, opens
 * it, and edits its title, checklist, priority and tag in TaskActivity. It then expects the change
 * both in the refreshed list and in the stored Task2 row. The other two tests open a task and edit
 * its description and title text directly. Posted UI work is flushed with idle after each step
 * that queues it, and list rows are found by their content description.
 */
package com.selsatix.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.view.GTasksDialog;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

  /**
   * Runs everything queued on the main looper, so dialogs, list updates and other posted work
   * settle before the next lookup or assertion.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Scans only the children the RecyclerView has laid out and returns the first whose content
   * description begins with text, or null when none does; a row that is not laid out is not found.
   */
  private static View rowStartingWith(RecyclerView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      CharSequence description = list.getChildAt(i).getContentDescription();
      if (description != null && description.toString().startsWith(text)) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

  @Test
  public void aTaskOpenedFromTheListIsEditedAndTheListShowsIt() throws Exception {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    // Creates the single tag before launch, so it is the row at position 0 that the tag dialog
    // later checks and the value the final assertion expects.
    new TagManager().createTag("shop", app.getCurrentUserId());
    MeTaskActivity main = (MeTaskActivity) StartApp.launch();
    View addButton = main.findViewById(R.id.add_task_btn);
    long now = SystemClock.uptimeMillis();
    // A down then an up at the same point and time reach the button through its touch handling as
    // a tap.
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    idle();
    EditText input = main.findViewById(R.id.quick_add_title);
    input.setText("Buy milk");
    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    idle();

    RecyclerView list = main.findViewById(R.id.list);
    rowStartingWith(list, "Buy milk").performClick();
    // The row click starts TaskActivity by intent, so the intent is captured here and the detail
    // activity is built from it by hand.
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(TaskActivity.class.getName(), intent.getComponent().getClassName());
    ActivityController<TaskActivity> controller =
        Robolectric.buildActivity(TaskActivity.class, intent).setup().visible();
    Activity detail = controller.get();
    idle();

    ((EditText) detail.findViewById(R.id.task_title)).setText("Buy oat milk");
    Toolbar toolbar = detail.findViewById(R.id.toolbar);
    toolbar.getMenu().performIdentifierAction(R.id.add_checklist_item, 0);
    idle();
    RecyclerView detailList = detail.findViewById(R.id.detail_list);
    View itemRow = detailList.findViewHolderForAdapterPosition(0).itemView;
    ((EditText) itemRow.findViewById(R.id.edit_text)).setText("Oats");
    // Clicking the item's left area is what the final assertions rely on to find the item checked.
    itemRow.findViewById(R.id.left_layout).performClick();

    toolbar.getMenu().performIdentifierAction(R.id.setPrioriy, 0);
    idle();
    GTasksDialog priorityDialog = (GTasksDialog) ShadowDialog.getLatestDialog();
    // Picking row 0 of the priority dialog is expected to store priority 5.
    shadowOf(priorityDialog.listView).performItemClick(0);
    idle();

    toolbar.getMenu().performIdentifierAction(R.id.set_tags, 0);
    idle();
    GTasksDialog tagDialog = (GTasksDialog) ShadowDialog.getLatestDialog();
    RecyclerView tagList = (RecyclerView) tagDialog.setViewContainer.getChildAt(0);
    tagList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
    tagDialog.findViewById(android.R.id.button1).performClick();
    idle();

    // The detail screen is paused, stopped and destroyed before the list is refreshed, so the
    // refresh reads what that screen left in the store.
    controller.pause().stop().destroy();
    main.refreshTaskList();
    idle();
    assertNotNull(StartApp.screenTexts(main).toString(), rowStartingWith(list, "Buy oat milk"));

    // Clearing the session drops cached entities, so loadAll and the getters read the rows as
    // stored rather than the objects the screens held.
    app.getDaoSession().clear();
    List<Task2> tasks = app.getDaoSession().getTask2Dao().loadAll();
    assertEquals(1, tasks.size());
    Task2 task = tasks.get(0);
    assertEquals("Buy oat milk", task.getTitle());
    assertEquals(Integer.valueOf(5), task.getPriority());
    assertEquals(Collections.singleton("shop"), task.getTags());
    // Adding a checklist item is expected to make the task a CHECKLIST kind whose content holds
    // the item's title.
    assertEquals(Constants.TaskKind.CHECKLIST, task.getKind());
    List<ChecklistItem2> items = task.getChecklistItems();
    assertEquals(1, items.size());
    assertEquals("Oats", items.get(0).title);
    assertTrue(items.get(0).isChecked());
    assertEquals("Oats", task.getContent());
  }

  /**
   * Enter after a list item of the description starts the next item; Enter on an empty item ends
   * the list.
   */
  @Test
  public void enterInTheDescriptionContinuesAListAndEndsItOnAnEmptyItem() throws Exception {
    Activity main = StartApp.launch();
    ListDriver.addTask(main, "Pack");
    EditText content = ListDriver.openTask(main, main.findViewById(R.id.list), "Pack").get()
        .findViewById(R.id.task_content);
    content.setText("\n - tent");
    content.getText().append("\n");
    // Worked case: appending a newline to "\n - tent" adds the item prefix " - " on the new line.
    assertEquals("\n - tent\n - ", content.getText().toString());
    content.setText(" - ");
    content.getText().append("\n");
    // Here the text is only an empty item, so the newline removes its prefix and leaves nothing.
    assertEquals("", content.getText().toString());
  }

  /** Cutting a tag and its space from the title, with another tag right after, keeps the rest. */
  @Test
  public void cuttingATagBeforeAnotherTagFromTheTitleKeepsTheRest() throws Exception {
    Activity main = StartApp.launch();
    ListDriver.addTask(main, "Pack");
    EditText title = ListDriver.openTask(main, main.findViewById(R.id.list), "Pack").get()
        .findViewById(R.id.task_title);
    title.setText("Pack #tent #map");
    // delete(5, 11) on "Pack #tent #map" removes characters 5 to 10, "#tent ", leaving "Pack
    // #map".
    title.getText().delete(5, 11);
    assertEquals("Pack #map", title.getText().toString());
  }
}
