package com.selsatix.task.duedate;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.core.content.ContextCompat;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.resource.R;
import com.selsatix.task.utils.ThemeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * The date of one checklist item: sets it, gives its text and color for the checklist row, and
 * copies it to the item as its task holds it.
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

  /**
   * An item shows its date only when it has one.
   */
  public final boolean isDateVisible() {
    return checklistItem.startDate != null;
  }

  /**
   * The item's date as its row shows it, for example "Mar 5" or, with withTime and a timed item,
   * "Mar 5, 9:30 AM"; the year is shown when it is not the year of now.
   */
  public final String getDateText(boolean withTime, long now) {
    if (checklistItem.startDate == null) {
      return "";
    }
    int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
    if (withTime && !checklistItem.allDay) {
      flags |= DateUtils.FORMAT_SHOW_TIME;
    }
    if (!sameYear(checklistItem.startDate.getTime(), now)) {
      flags |= DateUtils.FORMAT_SHOW_YEAR;
    }
    return DateUtils.formatDateTime(SelsaTixApplicationBase.getInstance(),
        checklistItem.startDate.getTime(), flags);
  }

  /**
   * Red for an open item whose date has passed (an all-day item on the days after its day), else
   * the secondary text color.
   */
  public final int getDateColor(Context context, long now) {
    Date date = checklistItem.startDate;
    boolean overdue = date != null && !checklistItem.isChecked()
        && (checklistItem.allDay ? com.selsatix.task.utils.DateUtils.isBeforeToday(date)
            : date.getTime() < now);
    return overdue ? ContextCompat.getColor(context, R.color.primary_red)
        : ThemeUtils.getTextColorSecondary(context);
  }

  private static boolean sameYear(long lhs, long rhs) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(lhs);
    int year = calendar.get(Calendar.YEAR);
    calendar.setTimeInMillis(rhs);
    return year == calendar.get(Calendar.YEAR);
  }
}
