/*
 * Declares the operations a task-detail component must offer: reading task state such as archived,
 * pinned, repeating, due and start dates, managing lists of reminder items, date ranges and a
 * calendar, and scheduling with a repeat rule. Because the interface extends several host and
 * picker listener interfaces, one implementer receives all of those callbacks too.
 */
package com.selsatix.task.detail;

import android.os.Bundle;

import com.selsatix.task.activity.DueDateHost;
import com.selsatix.task.activity.ReminderHost;
import com.selsatix.task.activity.RepeatHost;
import com.selsatix.task.controller.DatePickerDialogFragment;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.data.taskchange.DueDataSetModel;
import com.selsatix.task.item.ItemContract;
import com.selsatix.task.repeat.RepeatRule;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * An implementer must also handle every callback of the item, reminder, repeat, due-date and
 * date-select listeners extended here, so a single object acts as the target for all of them.
 */
public abstract interface TaskDetailContract
  extends ItemContract.Listener, ReminderHost.Listener, RepeatHost.Listener, DueDateHost.Listener, DatePickerDialogFragment.DateSelectListener
{
  public abstract void clearSelection();
  
  public abstract void notifyDataChanged();
  
  public abstract boolean isArchived();
  
  public abstract String getTitle();
  
  public abstract void showDatePicker();
  
  public abstract void refreshTaskList();
  
  public abstract boolean isRepeating();
  
  public abstract void setFlag(boolean flag);
  
  public abstract Date getDueDate();
  
  public abstract void setTaskList(List<TaskReminderItem> items);
  
  public abstract List<TaskReminderItem> getTaskList();
  
  public abstract void setDateRange(Date start, Date end);
  
  public abstract boolean isLoading();
  
  public abstract boolean isPinned();
  
  public abstract boolean hasAttachments();
  
  /**
   * getSortFilter, getFilterInfo and getSearchFilter all return DueDataSetModel, so only the
   * method name separates these three results.
   */
  public abstract DueDataSetModel getSortFilter();
  
  public abstract boolean isSortByDate();
  
  public abstract DueDataSetModel getFilterInfo();
  
  public abstract Date getStartDate();
  
  public abstract DueDataSetModel getSearchFilter();
  
  public abstract Set<Date> getDateSet();
  
  public abstract void scheduleItem(RepeatRule rule, String text, Date date);
  
  public abstract void restoreState(Bundle state);
  
  public abstract boolean isReminderEnabled();
  
  public abstract List<TaskReminderItem> getTaskItems();
  
  public abstract void setItem(RepeatRule rule);
  
  public abstract long getElapsedMillis();
  
  public abstract void setExtras(Bundle extras);
  
  public abstract Calendar getCalendar();
  
  public abstract void resetCalendar();
  
  public abstract void setDuration(long duration);
  
  public abstract DueData getProjectInfo();
  
  public abstract boolean isEmpty();
  
  public abstract boolean isShowingCompleted();
  
  public abstract boolean isEditable();
}
