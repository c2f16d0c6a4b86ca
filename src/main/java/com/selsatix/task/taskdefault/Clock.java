package com.selsatix.task.taskdefault;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.TaskDefaultParam;
import com.selsatix.task.service.TaskDefaultParamManager;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;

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
   * The start date a new task gets from the user's default: none (0), today (1), tomorrow (2), the
   * day after tomorrow (3) or a week from today (4), at the start of that day; null for none.
   */
  public Date getDefaultStartDate() {
    int days;
    switch (getDefaultTaskParam().defaultStartDate) {
      case 1:
        days = 0;
        break;
      case 2:
        days = 1;
        break;
      case 3:
        days = 2;
        break;
      case 4:
        days = 7;
        break;
      default:
        return null;
    }
    return DateUtils.startOfDay(DateUtils.addDays(new Date(), days));
  }

  /**
   * Saved under the parameter set's own userId, which may be another user's.
   */
  public TaskDefaultParam saveDefaultTaskParam(TaskDefaultParam param) {
    return paramManager.saveTaskDefaultParam(param);
  }
}
