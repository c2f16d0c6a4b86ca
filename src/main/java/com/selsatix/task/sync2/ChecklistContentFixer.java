/*
 * Rebuilds the content of the current user's checklist-mode tasks when that content is empty,
 * using the task's items, and saves each task through TaskService. The work runs only when a
 * boolean preference reads false. The task models come from a full query plus a second query
 * capped at 200.
 */
package com.selsatix.task.sync2;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.StringUtils;

import java.util.List;

public final class ChecklistContentFixer {
  
  public static void fixChecklistContent() {
    PreferencesHelper settings = PreferencesHelper.getInstance();
    // With a default of true, a missing preference skips the repair entirely.
    if (!settings.getBoolean4("has_run_task_checklist_content_null_bugfixer", true)) {
      TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
      Task3 currentUser = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
      List<TaskAdapterModel> taskAdapterModels = taskService.getTaskModels(currentUser.title, currentUser.getDesc());

      taskAdapterModels.addAll(taskService.getTaskModelsLimited(currentUser.title, currentUser.getDesc(), 200));

      for (TaskAdapterModel taskAdapterModel : taskAdapterModels) {
        Task2 task2 = taskAdapterModel.getTask();
        if (task2 != null && task2.isChecklistMode()) {
          // Tasks whose content already has text are left unchanged.
          if (StringUtils.isEmpty((CharSequence) task2.getContent())) {
            task2.setContentByItemsInner();
            taskService.updateTask(task2);
          }
        }
      }
    }
  }
}
