package com.selsatix.task.activity.dispatch;

import android.app.Activity;
import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.TaskChangeNotifier;
import com.selsatix.task.utils.ToastUtils2;

/**
 * The check box of a task row in a widget: completes the task, or reopens a completed one, then
 * the lists and widgets reload and a sync follows.
 */
final class WidgetCheckDispatcher implements ActivityIntentHandler {
  @Override
  public final void handle(final Activity activity, final Intent intent) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    long taskId = intent.getLongExtra("extra_task_id", -1L);
    TaskService taskService = application.getTaskService();
    Task2 task = taskService.getTaskById(taskId);
    if (task == null || ReminderUtils.isLocked(task)) {
      return;
    }
    if (ReminderUtils.isNotAgendaOwner(task)) {
      ToastUtils2.showToast(R.string.only_agenda_owner_can_complete_task);
      application.tryToBackgroundSync();
      return;
    }
    taskService.completeTaskAndGetId(task, !task.isCompleted(), true);
    TaskChangeNotifier.notifyChanged();
    application.tryToSendBroadcast();
    application.tryToBackgroundSync();
  }
}
