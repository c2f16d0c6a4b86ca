/*
 * Applies a checklist-item check or uncheck from a widget intent: it loads the item and its task,
 * refuses the change with a toast when the user is not the agenda owner, and otherwise updates the
 * item's checked state, records completion or its reversal on the task, then notifies listeners,
 * sends the app broadcast and starts a background sync.
 */
package com.selsatix.task.activity.dispatch;

import android.app.Activity;
import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.checklist.ChecklistHelper;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.utils.ToastUtils2;
import com.selsatix.task.utils.TaskChangeNotifier;
import com.selsatix.task.resources.R;

final class ChecklistCheckDispatcher implements ActivityIntentHandler {
  @Override
  public final void handle(final Activity activity, final Intent intent) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();

    // A missing extra falls back to -1; the whole update is skipped whenever no item or no task is
    // found.
    long checklistItemId = intent.getLongExtra("extra_checklist_id", -1);
    intent.getIntExtra("extra_appwidget_id", -1);
    intent.getIntExtra("extra_widget_type", 1);
    // isChecked defaults to true, so an intent without this extra checks the item.
    boolean isChecked = intent.getBooleanExtra("extra_checklist_checked", true);

    TaskService taskService = application.getTaskService();
    ChecklistItemService checklistItemService = new ChecklistItemService();
    ChecklistItem2 checklistItem = checklistItemService.getChecklistItemById(checklistItemId);
    if (checklistItem != null) {
      Task2 task = taskService.getTaskById(checklistItem.taskId);
      if(task != null) {
        if (ReminderUtils.isNotAgendaOwner(task)) {
          ToastUtils2.showToast(R.string.only_agenda_owner_can_complete_subtask);
          // A background sync is still started on refusal even though nothing local changed.
          application.tryToBackgroundSync();
          return;
        }

        ChecklistHelper checklistHelper = new ChecklistHelper();
        if (isChecked) {
          checklistHelper.updateCheckedStatus(checklistItem, true, task);
          taskService.completeChecklistItem(checklistItem, task, true);
        } else {
          checklistHelper.updateCheckedStatus(checklistItem, false, task);
          taskService.uncompleteChecklistItem(checklistItem, task);
        }

        TaskChangeNotifier.notifyChanged();
        application.tryToSendBroadcast();
        application.tryToBackgroundSync();

      }
    }

  }
}
