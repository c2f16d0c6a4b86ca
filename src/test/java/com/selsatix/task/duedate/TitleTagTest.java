/*
 * Adds a task, opens its detail screen from the list row and appends " #work" to the title, then
 * checks that the editor marks the tag with one TagSpan. It then takes the screen to destroy,
 * clears the DAO session and reads the stored task. The tag is gone from the title, the task
 * carries "work" in its tags, and the tag appears in the user's sorted tag names.
 */
package com.selsatix.task.duedate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.TaskActivity;
import com.selsatix.task.data.Task2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.view.TagSpan;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class TitleTagTest {

  @Test
  public void aTagTypedIntoTheTitleIsMarkedAndGivenToTheTask() throws Exception {
    Activity main = StartApp.launch();
    ListDriver.addTask(main, "Buy milk");
    RecyclerView list = main.findViewById(R.id.list);
    ListDriver.row(list, "Buy milk").performClick();
    // The row click only records the intent that starts TaskActivity; the test replays that intent
    // into its own controller.
    Intent intent = shadowOf(main).getNextStartedActivity();
    ActivityController<TaskActivity> controller =
        Robolectric.buildActivity(TaskActivity.class, intent).setup().visible();
    EditText title = controller.get().findViewById(R.id.task_title);
    // The cursor is put at the end, where typing would leave it.
    title.setSelection(title.length());
    title.getText().insert(title.length(), " #work");
    // The span is applied by posted work, so the looper is idled before spans are counted.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, title.getText().getSpans(0, title.length(), TagSpan.class).length);

    // The stored title and tags read below change only after this lifecycle run, so the edit is
    // committed as the screen goes away.
    controller.pause().stop().destroy();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    app.getDaoSession().clear();
    Task2 task = app.getDaoSession().getTask2Dao().loadAll().get(0);
    // The user's settings take recognised tags out of the title.
    assertEquals("Buy milk", task.getTitle().trim());
    assertEquals(Collections.singleton("work"), task.getTags());
    assertTrue(new TagManager().getTagNamesSorted(app.getCurrentUserId()).contains("work"));
  }
}
