package com.selsatix.task.taskdefault;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.TaskDefaultParam;
import com.selsatix.task.service.TaskDefaultParamManager;

/**
 * The current user's defaults for new tasks (start date, priority, reminders, where to add),
 * read from and saved to the task default parameters.
 */
public final class Clock {

  private final TaskDefaultParamManager paramManager = new TaskDefaultParamManager();

  /**
   * A user with nothing stored gets a new parameter set with the built-in defaults, not saved.
   */
  public TaskDefaultParam getDefaultTaskParam() {
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUserId();
    TaskDefaultParam param = paramManager.getTaskDefaultParam(userId);
    if (param == null) {
      param = new TaskDefaultParam();
      param.userId = userId;
    }
    return param;
  }

  /**
   * Saved under the parameter set's own userId, which may be another user's.
   */
  public TaskDefaultParam saveDefaultTaskParam(TaskDefaultParam param) {
    return paramManager.saveTaskDefaultParam(param);
  }
}
