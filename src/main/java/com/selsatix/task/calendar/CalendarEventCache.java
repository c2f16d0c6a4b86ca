/*
 * Keeps a lazily loaded, in-memory list of calendar blockers for the current user and uses it to
 * tell whether an incoming calendar event has already been recorded. An event matches a blocker
 * when its unique id, type, title, start date and end date all match, and for subscribed events
 * its uid and sequence too. buildUndoModel records a blocker for an event and, for a repeating
 * event, moves the stored event to its next occurrence. applySyncResult later deletes those
 * blockers, drops the cached list so it reloads, and writes the remembered dates back. One shared
 * instance holds the list.
 */
package com.selsatix.task.calendar;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.cache.CalendarBlockerCache;
import com.selsatix.task.data.CalendarBlocker;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.service.CalendarBlockerService;
import com.selsatix.task.service.CalendarEventService;
import com.selsatix.task.undo.CalendarUndoItem;
import com.selsatix.task.undo.CalendarUndoModel;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.ListUtils;
import com.selsatix.task.utils.RepeatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class CalendarEventCache {
    private static CalendarEventCache instance;
    /**
     * Null until first read through getCachedEvents, which loads it from the blocker service;
     * applySyncResult sets it back to null to force a reload.
     */
    public List<CalendarBlocker> cachedEvents = null;
    public CalendarBlockerService blockerService;

    private CalendarEventCache() {
        blockerService = new CalendarBlockerService();
    }

    public static CalendarEventCache getInstance() {
        if (instance == null) {
            instance = new CalendarEventCache();
        }
        return instance;
    }

    /**
     * Returns a new list with only the events that have no matching cached blocker, in input
     * order; an empty input gives an empty list. Each event scans the whole cache.
     */
    public final ArrayList<CalendarEvent> removeExisting(List<CalendarEvent> calendarEvents) {
        ArrayList<CalendarEvent> result = new ArrayList<>();
        for (CalendarEvent calendarEvent : calendarEvents) {
            if (!containsEvent(calendarEvent)) {
                result.add(calendarEvent);
            }
        }
        return result;
    }

    /**
     * A null event or an already cached one gives null; otherwise the same event is returned as
     * is.
     */
    public final CalendarEvent filterIfNew(CalendarEvent calendarEvent) {
        if (calendarEvent == null) {
            return null;
        }
        // 判断是否已经存在
        if (containsEvent(calendarEvent)) {
            return null;
        }

        return calendarEvent;
    }

    /**
     * The new blocker is appended to the cached list (loading it first if needed), so later
     * containsEvent calls see it without a reload.
     */
    public final CalendarBlocker addEvent(CalendarEvent calendarEvent) {
        CalendarBlocker calendarBlocker = blockerService.createBlocker(calendarEvent);
        getCachedEvents().add(calendarBlocker);
        return calendarBlocker;
    }

    public final boolean containsEvent(CalendarEvent event) {
        for (CalendarBlocker calendarBlocker : getCachedEvents()) {
            if (isSameEvent(event, calendarBlocker)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every check must pass. The uid and sequence check applies only to SUBSCRIBE events, so other
     * types match on id, type, title and the two dates alone.
     */
    private static boolean isSameEvent(CalendarEvent event, CalendarBlocker blocker) {
        if (!TextUtils.equals(event.getNewUniqueEventId(), blocker.uniqueEventId)) {
            return false;
        }
        if (event.getCalendarEventType() != blocker.calendarEventType) {
            return false;
        }
        if (!TextUtils.equals(event.getTitle(), blocker.title)) {
            return false;
        }
        if (!DateUtils.isSameDate(event.getDueStart(), blocker.dueStart)) {
            return false;
        }
        if (!DateUtils.isSameDate(event.getDueEnd(), blocker.dueEnd)) {
            return false;
        }
        return event.getCalendarEventType() != Constants.CalendarEventType.SUBSCRIBE || (TextUtils.equals(event.getUId(), blocker.uId) && event.getSequence() == blocker.sequence);
    }

    private List<CalendarBlocker> getCachedEvents() {
        if (cachedEvents == null) {
            // The list is loaded for the current user's title only while cachedEvents is null, so
            // it is not reloaded on its own later.
            String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
            cachedEvents = blockerService.getBlockers(userId);
        }
        return cachedEvents;
    }

    /**
     * Returns the sorted start dates cached for the given event, or an empty list.
     *
     * @param uniqueEventId CalendarEvent#uniqueEventId
     */
    public final List<Date> getEventDates(String uniqueEventId) {
        List<Date> list = new ArrayList<>();
        if (TextUtils.isEmpty(uniqueEventId)) {
            return list;
        }
        for (CalendarBlocker blocker : getCachedEvents()) {
            if (TextUtils.equals(uniqueEventId, blocker.uniqueEventId)) {
                list.add(blocker.dueStart);
            }
        }
        // Dates sort in ascending natural order, earliest first.
        Collections.sort(list);
        return list;
    }

    public final CalendarUndoModel buildUndoModel(CalendarEvent event) {
        CalendarUndoModel undoModel = new CalendarUndoModel();
        // The blocker is added before any repeat handling, so the id in the undo model belongs to
        // the occurrence being consumed.
        CalendarBlocker child = addEvent(event);
        undoModel.ids.add(child.id);

        if (event.isRepeat()) {
            Date nextRepeatDate = RepeatUtils.getNextRepeatDate(event);
            if (nextRepeatDate != null) {
                // The undo item is built from the event before its dates are moved.
                // applySyncResult later writes the item's startDate and endDate back.
                undoModel.items.add(CalendarUndoItem.Companion.fromEvent(event));
                // Duration is read before the start moves, so the end keeps the same length. For
                // example, a 3,600,000 ms event whose next start is 10:00 gets an end of 11:00.
                long duration = event.getDuration();
                event.setDueStart(nextRepeatDate);
                event.setDueEnd(new Date(nextRepeatDate.getTime() + duration));
                SelsaTixApplicationBase.getInstance().getCalendarEventService().eventRepository.daoWrapper.updateEvent(event);
            }
        }
        return undoModel;
    }

    /**
     * Loads each listed blocker by id and deletes them in one transaction, then clears the cache.
     * Then, for each undo item, it restores the stored event's start and end; events no longer
     * found by id are skipped.
     */
    public final void applySyncResult(CalendarUndoModel undoModel) {
        if (!undoModel.ids.isEmpty()) {
            CalendarBlockerCache daoWrapper = blockerService.blockerDao;
            List<CalendarBlocker> blockers = ListUtils.map(undoModel.ids, eventId -> daoWrapper.calendarBlockerDao.load(eventId));
            if (!blockers.isEmpty()) {
                daoWrapper.calendarBlockerDao.deleteInTx(blockers);
            }
        }
        // The in-memory list still holds the deleted blockers, so it is dropped and the next read
        // reloads from storage.
        cachedEvents = null;
        for (CalendarUndoItem event : undoModel.items) {
            CalendarEventService calendarEventService = SelsaTixApplicationBase.getInstance().getCalendarEventService();
            long eventId = event.id;
            Date dueStart = event.startDate;
            Date dueEnd = event.endDate;
            CalendarEvent newById = calendarEventService.eventRepository.daoWrapper.getById(eventId);
            if (newById != null) {
                newById.setDueStart(dueStart);
                newById.setDueEnd(dueEnd);
                calendarEventService.eventRepository.daoWrapper.updateEvent(newById);
            }
        }
    }
}
