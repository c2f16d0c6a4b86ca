/*
 * Checks how InnerDispatchDefaultModelActivity handles widget intents. Each test puts a task,
 * checklist item or habit straight into the services. It then builds an explicit intent with the
 * widget action and an id extra and runs the activity through setup. Finally it reads the outcome
 * back from the services, the sent broadcasts or the next started activity. Task intents come from
 * the dispatch helper. Checklist and habit intents are built inline, one of them from WidgetItem's
 * own toggle intent.
 */
package com.selsatix.task.activity.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.activity.TaskActivity;
import com.selsatix.task.activity.widget.item2.WidgetItem;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.TaskItem;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.habit.HabitCheckInManager;
import com.selsatix.task.habit.HabitService;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.duedate.ActionNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Singletons;

/**
 * A widget row's tap and check box (of a task, a checklist item or a habit) arrive as intents for
 * the dispatch activity.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetDispatchTest {

  /**
   * Creates a plain text task with empty content in the current user's default project, filling
   * both the project id and sid. It returns what createTask gives back, whose id the tests then
   * use.
   */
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

  /**
   * Explicit intent for the dispatch activity carrying the task id as extra_task_id; the action
   * selects what the activity does with it.
   */
  private static Intent dispatch(String action, long taskId) {
    Intent intent = new Intent(action);
    intent.setClass(SelsaTixApplicationBase.getInstance(), InnerDispatchDefaultModelActivity.class);
    intent.putExtra("extra_task_id", taskId);
    return intent;
  }

  @Test
  public void checkingATaskInAWidgetCompletesItAndUpdatesTheWidgets() {
    Task2 task = addTask("Water plants");
    // setup takes the activity through create, start and resume, so the intent has been handled by
    // the time the assertions run.
    Robolectric.buildActivity(InnerDispatchDefaultModelActivity.class,
        dispatch("action_widget_check", task.getId())).setup();

    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    assertTrue(app.getTaskService().getTaskById(task.getId()).isCompleted());
    boolean widgetUpdate = false;
    // ORs over every broadcast the application sent, so one widget update action anywhere in the
    // list is enough.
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
    // The opened TaskActivity gets its task in an IntentParams extra, whose entityId must give
    // back the task id through getHabitId.
    IntentParams params = opened.getParcelableExtra("extra_task_context");
    assertEquals(task.getId().longValue(), params.entityId.getHabitId());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void checkingAChecklistItemInAWidgetChecksIt() {
    Task2 task = addTask("Shopping");
    ChecklistItem2 item = new ChecklistItem2();
    item.taskId = task.getId();
    item.taskSid = task.getSid();
    item.userId = task.getUserId();
    item.title = "Milk";
    ChecklistItemService items = new ChecklistItemService();
    items.addChecklistItem(task.getTimeZone(), item);
    // item.id is read only after addChecklistItem has stored the item.
    Intent check = new Intent("action_widget_checklist_check").putExtra("extra_checklist_id", item.id);
    Robolectric.buildActivity(InnerDispatchDefaultModelActivity.class,
        check.setClass(SelsaTixApplicationBase.getInstance(), InnerDispatchDefaultModelActivity.class))
        .setup();

    assertEquals(1, items.getChecklistItemById(item.id).checked);
  }

  @Test
  public void aChecklistRowsCheckBoxChecksTheItemAndLeavesItsTaskOpen() {
    Task2 task = addTask("Packing");
    ChecklistItemService items = new ChecklistItemService();
    ChecklistItem2 item = null;
    // After the loop, item is the last one, Tickets, so only that row is toggled and Passport
    // stays unchecked.
    for (String title : new String[] {"Passport", "Tickets"}) {
      item = new ChecklistItem2();
      item.taskId = task.getId();
      item.taskSid = task.getSid();
      item.userId = task.getUserId();
      item.title = title;
      items.addChecklistItem(task.getTimeZone(), item);
    }
    // The toggle intent comes from WidgetItem itself, so this checks the intent a widget row
    // builds, redirected to the dispatch activity by setClass.
    Intent check = WidgetItem.fromChecklistItem(
        new ChecklistAdapterModel(item), new WidgetConfig(), 15, 12).toggleIntent;
    Robolectric.buildActivity(InnerDispatchDefaultModelActivity.class,
        check.setClass(SelsaTixApplicationBase.getInstance(), InnerDispatchDefaultModelActivity.class))
        .setup();

    assertEquals(1, items.getChecklistItemById(item.id).checked);
    // With Passport still unchecked, checking one item must not complete the task.
    assertFalse(SelsaTixApplicationBase.getInstance().getTaskService()
        .getTaskById(task.getId()).isCompleted());
  }

  @Test
  public void checkingAHabitInAWidgetChecksItInToday() throws Exception {
    // Clears the habit singletons from both packages, so this test's services are built anew
    // rather than reused from an earlier test.
    Singletons.forget(HabitService.class, HabitCheckInManager.class,
        com.selsatix.task.cache.HabitService.class, com.selsatix.task.cache.HabitCheckInManager.class);
    String userId = SelsaTixApplicationBase.getInstance().getCurrentUserId();
    TaskItem habit = new TaskItem();
    habit.userId = userId;
    habit.sid = "h1";
    habit.name = "Read";
    HabitService.getSharedInstance().addHabit(habit);
    Intent check = new Intent("action_widget_habit_check").putExtra("extra_habit_id", "h1");
    Robolectric.buildActivity(InnerDispatchDefaultModelActivity.class,
        check.setClass(SelsaTixApplicationBase.getInstance(), InnerDispatchDefaultModelActivity.class))
        .setup();

    // A check-in for today under the habit's sid shows that the dispatch handled the check.
    assertNotNull(HabitCheckInManager.obtain().getTodayCheckIn(userId, "h1"));
  }
}
