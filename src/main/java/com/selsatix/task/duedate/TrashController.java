package com.selsatix.task.duedate;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.service.SyncOperationHandler;
import com.selsatix.task.service.TaskService;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes tasks out of the Trash list: restores them into a chosen list, or deletes them for good.
 * Each change is recorded for sync (RESTORE, DELETE_FOREVER).
 */
public final class TrashController {
  private static final int DELETED_NONE = 0;
  private static final int DELETED_FOREVER = 2;
  private static final int SYNC_DELETE_FOREVER = 6;
  private static final int SYNC_RESTORE = 7;

  private final TaskService taskService;
  private final SyncOperationHandler syncStatusService;

  public TrashController(SelsaTixApplicationBase application) {
    taskService = application.getTaskService();
    syncStatusService = application.getSyncStatusService();
  }

  /**
   * The tasks leave the trash into project; the sid of the list they land in goes with the
   * RESTORE record.
   */
  public void restoreTasks(List<Task2> tasks, Project project) {
    for (Task2 task : tasks) {
      task.setDeleted(DELETED_NONE);
      task.setProjectId(project.projectId);
      task.setProjectSid(project.sid);
      taskService.saveTask(task, false, false);
      syncStatusService.recordSyncActionWithValue(task, SYNC_RESTORE, project.sid);
    }
  }

  /**
   * Marks the tasks with these row ids deleted forever; they stay out of every list, the Trash
   * included.
   */
  public void deleteForever(ArrayList<Long> ids) {
    for (Task2 task : taskService.getTasksByIds(ids)) {
      task.setDeleted(DELETED_FOREVER);
      taskService.saveTask(task, false, false);
      syncStatusService.recordSyncAction(task, SYNC_DELETE_FOREVER);
    }
  }
}
