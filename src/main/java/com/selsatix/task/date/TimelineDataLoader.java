package com.selsatix.task.date;

import android.content.Context;
import android.text.format.Time;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ShareRichItem;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.service.CalendarEventRepository;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.SpecialListIds;

import java.util.Date;
import java.util.TimeZone;

/**
 * Loads what the calendar views show of a run of days: the dated tasks and checklist items, and
 * the device calendar's events, each under every day slot it covers.
 */
public final class TimelineDataLoader {

  /** The days one load holds: six weeks, the most a month of the week pager shows. */
  public static final int SLOT_COUNT = 42;

  private static final TimelineDataLoader INSTANCE = new TimelineDataLoader();

  private TimelineDataLoader() {
  }

  public static TimelineDataLoader getInstance() {
    return INSTANCE;
  }

  /**
   * The items of the days from firstSlot on (SLOT_COUNT of them); the events too when withEvents.
   * A list id other than the All list keeps that list's tasks alone.
   */
  public ShareRichItem getSlotItems(Context context, int firstSlot, boolean withEvents,
      long listId) {
    Time time = new Time();
    time.setJulianDay(firstSlot);
    long start = time.toMillis(true);
    time.setJulianDay(firstSlot + SLOT_COUNT);
    long end = time.toMillis(true);
    ShareRichItem days = new ShareRichItem(new Date(start));
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    for (Task2 task : taskService.getAllTasksInRange(start, end)) {
      if (task.getStartDate() != null && (SpecialListIds.isAllId(listId)
          || task.getProjectId() != null && task.getProjectId() == listId)) {
        add(days, new TaskTimes(task), firstSlot);
      }
    }
    for (ChecklistAdapterModel model : taskService.getChecklistItemsInRange(start, end)) {
      if (model.getChecklistItem().startDate != null && (SpecialListIds.isAllId(listId)
          || model.getTask() != null && model.getTask().getProjectId() != null
          && model.getTask().getProjectId() == listId)) {
        add(days, new PlainTaskTimes(model.getChecklistItem()), firstSlot);
      }
    }
    if (withEvents) {
      for (CalendarEvent event : CalendarEventRepository.getEventsBetween(start, end)) {
        if (event.getDueStart() != null) {
          add(days, new CalendarEventItem(event), firstSlot);
        }
      }
    }
    return days;
  }

  private static void add(ShareRichItem days, TimelineItem item, int firstSlot) {
    int last = Math.min(item.getDueJulianDay(), firstSlot + SLOT_COUNT - 1);
    for (int slot = Math.max(item.getStartJulianDay(), firstSlot); slot <= last; slot++) {
      days.addItem(slot, item);
    }
  }
}
