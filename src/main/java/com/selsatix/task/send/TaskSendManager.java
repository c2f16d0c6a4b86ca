package com.selsatix.task.send;

import android.content.Context;

import cn.selsatix.task.share.TaskListShareActivity;

import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByTextExtraModel;

/**
 * Sends tasks to other apps: the share sheet of a task list (TaskListShareActivity), which offers
 * WeChat, QQ, email, the clipboard and the other apps that take text.
 */
public final class TaskSendManager {

  /**
   * @param fromListBatch true when the tasks were picked in the list's batch mode
   * @param imageModel the same tasks as a share image
   */
  public void sendTasks(Context context, boolean fromListBatch,
      TaskListShareByTextExtraModel textModel, TaskListShareByImageExtraModel imageModel) {
    TaskListShareActivity.start(context, fromListBatch, textModel, imageModel);
  }
}
