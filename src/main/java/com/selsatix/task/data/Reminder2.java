/*
 * Mutable reminder entry that links a task and its reminder record to a firing time, a due date
 * and a trigger text, tagged with a reminder type. The static factories build normal entries from
 * a TaskReminderItem, repeat entries by retyping that result, and snooze entries with a fixed
 * reminderId and an empty trigger rule. toReminderKey reduces an entry to task id, time and type.
 */
package com.selsatix.task.data;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.reminder.trigger.TriggerRule;

import java.util.Date;

public class Reminder2 {
  public Constants.ReminderType type;
  public int status;

  public long reminderId;
  public long taskId;

  public Date reminderTime;

  public Date dueDate;
  public String duration;

  public Long id;

  /**
   * The empty constructor defaults to the normal type with status 0, while the full constructor
   * stores the type it is given.
   */
  public Reminder2() {
    type = Constants.ReminderType.normal;
    status = 0;
  }

  public Reminder2(Long id, long reminderId, long taskId, Date reminderTime, Date dueDate, String duration, Constants.ReminderType type, int status) {
    this.id = id;
    this.reminderId = reminderId;
    this.taskId = taskId;
    this.reminderTime = reminderTime;
    this.dueDate = dueDate;
    this.duration = duration;
    this.type = type;
    this.status = status;
  }

  public final ReminderKey toReminderKey() {
    // The key uses the type's ordinal, so reordering the ReminderType constants changes the keys.
    return new ReminderKey(taskId, reminderTime, type.ordinal());
  }

  public static Reminder2 createRepeatReminder(TaskReminderItem reminder, Date date) {
    Reminder2 value = fromTask(reminder, date);
    value.type = Constants.ReminderType.repeat;
    return value;
  }

  public static Reminder2 createSnoozeReminder(long taskId, Date date, Date dueDate) {
    Reminder2 reminder2 = new Reminder2();
    // Every snooze entry gets this same reminderId, so only taskId, time and type differ between
    // them.
    reminder2.reminderId = -10001L;
    reminder2.taskId = taskId;
    reminder2.duration = TriggerRule.createEmpty().toTriggerString();
    reminder2.type = Constants.ReminderType.snooze;
    reminder2.dueDate = dueDate;
    reminder2.reminderTime = date;
    return reminder2;
  }

  public static Reminder2 fromTask(TaskReminderItem reminder, Date dueDate) {
    Reminder2 value = new Reminder2();
    value.reminderId = reminder.recordId;
    value.taskId = reminder.taskId;
    value.duration = reminder.getReminderText();
    value.reminderTime = reminder.reminderTime;
    value.dueDate = dueDate;
    return value;
  }

  @Override
  public String toString() {
    return "Reminder{id=" + this.id + ", reminderId=" + this.reminderId + ", taskId=" + this.taskId + ", status=" + this.status +
            ", reminderTime=" + this.reminderTime + ", dueDate=" + this.dueDate + ", duration=\'" + this.duration + '\'' + ", type=" + this.type + '}';
  }
}
