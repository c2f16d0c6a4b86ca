/*
 * Stores, reads and deletes calendar reminders through the reminder DAO held by reminderManager,
 * and moves reminders from status 0 to status 1. The status field is the state the methods share:
 * getPendingRemindersByTime reads status 0 rows, markReminderProcessed and markRemindersFired set
 * 1, and deleteRemindersByIds removes only status 0 rows. The last two methods turn the event ids
 * of status 1 reminders into events through CalendarEventRepository, for the current user or a
 * given user id.
 */
package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.calendar.CalendarEventCache;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.CalendarReminder;
import com.selsatix.task.greendao.CalendarReminderDao;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.reminder2.CalendarReminderManager;
import com.selsatix.task.utils.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CalendarReminderService {

  public CalendarReminderManager reminderManager;
  private CalendarEventRepository calendarEventService;

  /**
   * Both the reminder DAO and the event repository come from the application's single DaoSession.
   */
  public CalendarReminderService() {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    reminderManager = new CalendarReminderManager(application.getDaoSession().getCalendarReminderDao());
    calendarEventService = new CalendarEventRepository(application.getDaoSession());
  }

  public final CalendarReminder getReminderById(long eventId) {
    return reminderManager.calendarReminderDao.load(eventId);
  }

  public final List<CalendarReminder> getAllReminders() {
    return reminderManager.calendarReminderDao.loadAll();
  }

  public final void deleteReminder(long reminderId) {
    reminderManager.calendarReminderDao.deleteByKey(reminderId);
  }

  /**
   * A null id means the reminder has no row yet, so it is inserted and given the new row id.
   * Otherwise its row is updated, and the same object comes back in both cases.
   */
  public final CalendarReminder saveReminder(CalendarReminder reminder) {
    if (reminder.id == null) {
      return insertReminder(reminder);
    } else {
      updateReminder(reminder);
      return reminder;
    }
  }

  private void updateReminder(CalendarReminder reminder) {
    reminderManager.calendarReminderDao.update(reminder);
  }

  private CalendarReminder insertReminder(CalendarReminder reminder) {
    Long idInserted = reminderManager.calendarReminderDao.insert(reminder);
    reminder.id = idInserted;
    return reminder;
  }

  /**
   * An id with no row is ignored, with nothing thrown.
   */
  public final void markReminderProcessed(long reminderId) {
    CalendarReminder reminder = reminderManager.calendarReminderDao.load(reminderId);
    if (reminder != null) {
      reminder.status = 1;
      reminderManager.calendarReminderDao.update(reminder);
    }
  }

  /**
   * A reminder is selected when its id is in reminderIds and its eventId is in eventId, each
   * checked on its own; the two lists are not paired. For example, reminder 5 of event 9 matches
   * ids [5, 6] with events [8, 9].
   */
  public final void markRemindersFired(ArrayList<Long> reminderIds, ArrayList<Long> eventId) {
    List<CalendarReminder> dbReminders = reminderManager.calendarReminderDao.queryBuilder().build()
        .list();
    if(dbReminders.isEmpty()){
      return;
    }

    List<CalendarReminder> selectedReminders = new ArrayList<>();
    for (CalendarReminder reminder: dbReminders) {
      if (reminderIds.contains(reminder.id) && eventId.contains(reminder.eventId)) {
        selectedReminders.add(reminder);
      }
    }

    // Returning here skips the write-back of all rows when nothing matched.
    if(selectedReminders.isEmpty()){
      return;
    }

    for(CalendarReminder reminder: selectedReminders){
      reminder.status = 1;
    }
    // writes back every loaded reminder, not only the selected ones
    CalendarReminderManager.updateAll(dbReminders, reminderManager.calendarReminderDao);
  }

  /**
   * The bound is inclusive, so a reminder due exactly at beforeTime is returned while it still has
   * status 0.
   */
  public final List<CalendarReminder> getPendingRemindersByTime(long beforeTime) {
    return reminderManager.calendarReminderDao.queryBuilder()
        .where(CalendarReminderDao.Properties.ReminderTime.le(beforeTime),
            CalendarReminderDao.Properties.Status.eq(0))
        .build().list();
  }

  public final void deleteRemindersByIds(ArrayList<Long> reminderIds) {
    // Only status 0 rows among the given ids are loaded, so ids of reminders already at status 1
    // are left in place. The rows that match are deleted in one transaction.
    List<CalendarReminder> list = ListUtils.batchLoad(reminderIds, new ListUtils.BatchLoader<Long, CalendarReminder>() {
      @Override
      public final List<CalendarReminder> load(List<Long> ids) {
        return reminderManager.calendarReminderDao.queryBuilder().where(
            CalendarReminderDao.Properties.Status.eq(0),
            CalendarReminderDao.Properties.Id.in(ids))
            .build().list();
      }
    });
    if (!list.isEmpty()) {
      reminderManager.calendarReminderDao.deleteInTx(list);
    }
  }

  public final ArrayList<CalendarEvent> getEventsForFiredReminders() {
    ArrayList<CalendarEvent> events = new ArrayList<>();
    // event ids of all reminders with status 1
    List<CalendarReminder> dbReminders = reminderManager.calendarReminderDao.queryBuilder()
        .where(CalendarReminderDao.Properties.Status.eq(1))
        .build()
        .list();

    // An event id appears once per reminder, so it repeats when several reminders share an event.
    ArrayList<Long> eventIds = new ArrayList<>();
    Iterator<CalendarReminder> it = dbReminders.iterator();
    while (it.hasNext()) {
      CalendarReminder reminder = it.next();
      eventIds.add(reminder.eventId);
    }

    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    // The lookup runs for the current user's title, even when eventIds is empty.
    List<CalendarEvent> eventsInCacheOrCalendarDb =
        calendarEventService.getEventsByIds(eventIds, userStateManager.getCurrentUser().title);

    if (eventsInCacheOrCalendarDb.isEmpty()) {
      return events;
    }

    // The result is copied into a new ArrayList to match the declared return type.
    Iterator<CalendarEvent> iterator = eventsInCacheOrCalendarDb.iterator();
    while (iterator.hasNext()) {
      CalendarEvent event = iterator.next();
      events.add(event);
    }
    return events;
  }

  public final boolean hasFiredRemindersMatching(String userId) {
    List<CalendarReminder> dbReminders = reminderManager.calendarReminderDao.queryBuilder()
        .where(CalendarReminderDao.Properties.Status.eq(1))
        .build()
        .list();

    ArrayList<Long> eventIds = new ArrayList<>();
    Iterator<CalendarReminder> it = dbReminders.iterator();
    while (it.hasNext()) {
      CalendarReminder reminder = it.next();
      eventIds.add(reminder.eventId);
    }
    // With no status 1 reminders, the method answers false without looking up events.
    if (eventIds.isEmpty()) {
      return false;
    }

    List<CalendarEvent> eventsInCacheOrCalendarDb = calendarEventService.getEventsByIds(eventIds, userId);

    CalendarEventCache eventCache = CalendarEventCache.getInstance();
    // The answer is true only when removeExisting returns a non-empty list for the events found
    // for userId.
    if (!eventCache.removeExisting(eventsInCacheOrCalendarDb).isEmpty()) {
      return true;
    }
    return false;
  }

}
