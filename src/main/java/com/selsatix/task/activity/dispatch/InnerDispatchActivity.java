/*
 * Base activity that routes an incoming intent by its action to one handler from a shared table,
 * runs it and finishes at once, showing no UI of its own. An intent whose action has no handler is
 * simply closed.
 */
package com.selsatix.task.activity.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.duedate.ActionNames;

import java.util.HashMap;
import java.util.Map;

public abstract class InnerDispatchActivity extends Activity {

  /**
   * Static, so the table is built once per process and shared by every instance.
   */
  private static Map<String, ActivityIntentHandler> handlers = new HashMap<>();

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initHandlers();

    final Intent intent = getIntent();

    final String action = intent.getAction();

    AppLog.logMessage("InnerDispatchActivity#onCreate, action = " + action);

    final ActivityIntentHandler handler = handlers.get(action);

    if (handler != null) {
      handler.handle(this, intent);
    }

    finish();
  }

  private void initHandlers() {
    // Filled only when empty, so later launches reuse the same handler objects.
    if (handlers.isEmpty()) {
      handlers.put(Intent.ACTION_MAIN, new WidgetListDispatcher());
      handlers.put(ActionNames.getWidgetViewTaskAction(), new TaskClickDispatcher());
      handlers.put("action_widget_check", new WidgetCheckDispatcher());
      handlers.put("action_widget_checklist_check", new ChecklistCheckDispatcher());
      handlers.put("action_widget_habit_check", new HabitCheckDispatcher());
    }
  }
}
