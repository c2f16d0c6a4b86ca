/*
 * Drives the quick-settings tile end to end under Robolectric. Clicking the created service must
 * start WidgetAddTaskActivity with ACTION_INSERT. That recorded intent is then fed to a real
 * activity, whose save button writes a task. The stored row must carry the typed title and the
 * current user's default project, and the screen must finish after saving.
 */
package com.selsatix.task.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.widget.WidgetAddTaskActivity;
import com.selsatix.task.data.Task2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTileServiceTest {

  @Test
  public void theTileOpensTheAddTaskScreenWhichAddsToTheInbox() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    QuickSettingsTileService tile = Robolectric.buildService(QuickSettingsTileService.class)
        .create().get();
    // onClick is called directly on the created service; the activity it starts is only recorded
    // on the application's shadow, so the test reads it back instead of seeing a screen.
    tile.onClick();

    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(WidgetAddTaskActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(Intent.ACTION_INSERT, intent.getAction());

    // The recorded intent is reused as is, so the add-task screen sees exactly the action and
    // extras the tile sent.
    ActivityController<WidgetAddTaskActivity> controller =
        Robolectric.buildActivity(WidgetAddTaskActivity.class, intent).setup();
    WidgetAddTaskActivity screen = controller.get();
    ((EditText) screen.findViewById(R.id.widget_add_task_title)).setText("Book tickets");
    screen.findViewById(R.id.widget_add_task_save).performClick();

    // loadAll returns every Task2 row, so checking index 0 assumes the save added the only task in
    // this test's fresh database.
    List<Task2> tasks = app.getDaoSession().getTask2Dao().loadAll();
    assertEquals("Book tickets", tasks.get(0).getTitle());
    // The project is compared by numeric id: the saved task's projectId must equal the id of the
    // current user's default project.
    assertEquals((long) app.getProjectService().getDefaultProject(app.getCurrentUserId()).projectId,
        tasks.get(0).getProjectId().longValue());
    assertEquals(true, screen.isFinishing());
  }
}
