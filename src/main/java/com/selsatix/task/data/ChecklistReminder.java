/*
 * Holds one reminder for a checklist entry: it links to the entry and its task by id and carries
 * the time to fire, a reminder type and a status code.
 */
package com.selsatix.task.data;

import com.selsatix.task.constant.Constants;

import java.util.Date;

public class ChecklistReminder {
  public Long id;
  public long itemId;
  public long taskId;
  public Date remindTime;
  public Constants.ReminderType type = Constants.ReminderType.normal;
  public int status = 0;

  public ChecklistReminder() {
  }

  public ChecklistReminder(Long id, long itemId, long taskId, Date remindTime, Constants.ReminderType type, int status) {
    this.id = id;
    this.itemId = itemId;
    this.taskId = taskId;
    this.remindTime = remindTime;
    this.type = type;
    this.status = status;
  }

  /**
   * Builds the reminder through createReminder, then switches the type from the default normal to
   * snooze; id stays null and status stays 0.
   */
  public static ChecklistReminder createSnooze(long itemId, long taskId, Date alarmTime) {
    ChecklistReminder alarm = createReminder(itemId, taskId, alarmTime);
    alarm.type = Constants.ReminderType.snooze;
    return alarm;
  }

  /**
   * Sets only itemId, taskId and remindTime, leaving id null, type normal and status 0 from the
   * field defaults.
   */
  public static ChecklistReminder createReminder(long itemId, long taskId, Date alarmTime) {
    ChecklistReminder alarm = new ChecklistReminder();
    alarm.itemId = itemId;
    alarm.taskId = taskId;
    alarm.remindTime = alarmTime;
    return alarm;
  }

  @Override
  public String toString() {
    return "ChecklistReminder{" +
        "id=" + id +
        ", itemId=" + itemId +
        ", remindTime=" + remindTime +
        ", type=" + type +
        ", status=" + status +
        '}';
  }
}
