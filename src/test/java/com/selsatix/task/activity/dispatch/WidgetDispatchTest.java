package com.selsatix.task.activity.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.activity.TaskActivity;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.ActionNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A widget row's tap and check box arrive as intents for the dispatch activity. */
@RunWith(RobolectricTestRunner.class)
public class WidgetDispatchTest {

  private static Task2 addTask(String title) {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Project inbox = app.getProjectService().getDefaultProject(app.getCurrentUserId());
    Task2 task = new Task2();
    task.setUserId(app.getCurrentUserId());
    task.setProjectId(inbox.projectId);
    task.setProjectSid(inbox.sid);
    task.setTitle(title);
    task.setContent("");
    task.setKind(Constants.TaskKind.TEXT);
    return app.getTaskService().createTask(task);
  }

  private static Intent dispatch(String action, long taskId) {
    Intent intent = new Intent(action);
    intent.setClass(SelsaTixApplicationBase.getInstance(), InnerDispatchDefaultModelActivity.class);
    intent.putExtra("extra_task_id", taskId);
    return intent;
  }

  @Test
  public void checkingATaskInAWidgetCompletesItAndUpdatesTheWidgets() {
    Task2 task = addTask("Water plants");
    Robolectric.buildActivity(InnerDispatchDefaultModelActivity.class,
        dispatch("action_widget_check", task.getId())).setup();

    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    assertTrue(app.getTaskService().getTaskById(task.getId()).isCompleted());
    boolean widgetUpdate = false;
    for (Intent sent : shadowOf((Application) app).getBroadcastIntents()) {
      widgetUpdate |= ActionNames.getWidgetUpdateAction().equals(sent.getAction());
    }
    assertTrue(widgetUpdate);
  }

  @Test
  public void tappingATaskInAWidgetOpensIt() {
    Task2 task = addTask("Call mum");
    InnerDispatchDefaultModelActivity activity = Robolectric.buildActivity(
        InnerDispatchDefaultModelActivity.class,
        dispatch(ActionNames.getWidgetViewTaskAction(), task.getId())).setup().get();

    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(TaskActivity.class.getName(), opened.getComponent().getClassName());
    IntentParams params = opened.getParcelableExtra("extra_task_context");
    assertEquals(task.getId().longValue(), params.entityId.getHabitId());
    assertTrue(activity.isFinishing());
  }
}
