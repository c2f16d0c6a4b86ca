package com.selsatix.task.duedate;

import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;

import java.util.Date;

/**
 * The date of one checklist item: sets it, and copies it to the item as its task holds it.
 */
public final class ChecklistDateText {

  public final ChecklistItem2 checklistItem;

  public ChecklistDateText(ChecklistItem2 checklistItem) {
    this.checklistItem = checklistItem;
  }

  /**
   * Gives the item a new date. An item has one date, the start date; with no start date given it
   * takes the due date. A new date ends any snooze of the old one.
   */
  public final void update(Date startDate, Date dueDate, boolean allDay) {
    checklistItem.startDate = startDate != null ? startDate : dueDate;
    checklistItem.allDay = allDay;
    checklistItem.snoozeReminderTime = null;
    checklistItem.modifiedTime = new Date(System.currentTimeMillis());
  }

  /**
   * Copies the item's date to the same item in the task's checklist, so that the task, when it is
   * saved or shown, holds the new date.
   */
  public static void syncDateToTask(Task2 task, ChecklistItem2 item) {
    for (ChecklistItem2 taskItem : task.getChecklistItems()) {
      if (taskItem != item && taskItem.id != null && taskItem.id.equals(item.id)) {
        taskItem.startDate = item.startDate;
        taskItem.allDay = item.allDay;
        taskItem.snoozeReminderTime = item.snoozeReminderTime;
        taskItem.modifiedTime = item.modifiedTime;
      }
    }
  }
}
