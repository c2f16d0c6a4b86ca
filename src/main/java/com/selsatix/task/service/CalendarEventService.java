/*
 * Gathers calendar events for windows of days counted from today, from three sources: the device's
 * local calendars (read only when CalendarSwitch is enabled), subscription profiles held by
 * BindCalendarRepository, and bound-calendar rows in the greenDAO CalendarEvent table. Most public
 * methods narrow events with CalendarEventFilter.filterByRange and pass them through
 * CalendarEventCache.removeExisting before returning them. The current user id is read from the
 * account manager's current user on each call and stamped onto the events. Events are changed in
 * place along the way: user id, visible status, account and calendar names, color and the all-day
 * flag.
 */
package com.selsatix.task.service;

import android.util.Pair;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.calendar.CalendarEventCache;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.CalendarInfo2;
import com.selsatix.task.data.CalendarSubscribeProfile;
import com.selsatix.task.data.FilterRule;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.greendao.CalendarEventDao;
import com.selsatix.task.greendao.CalendarInfoDao;
import com.selsatix.task.network.sync.model.BindCalendarAccount;
import com.selsatix.task.network.sync.model.CalendarInfo;
import com.selsatix.task.utils.AccountTypeUtils;
import com.selsatix.task.utils.CalendarEventFilter;
import com.selsatix.task.utils.CalendarSwitch;
import com.selsatix.task.utils.DateUtils;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CalendarEventService {
  /**
   * Supplies the calendar-name, account and calendar lookups keyed by user id that the
   * bound-calendar methods use to label and group events.
   */
  private CalendarAccountService accountHelper;
  public SelsaTixApplicationBase application;
  private BindCalendarRepository bindCalendarRepository = new BindCalendarRepository();
  /**
   * Public so its daoWrapper.eventDao can be queried directly with raw SQL subqueries in
   * getCalendarEvents and getBindCalendarAccount.
   */
  public CalendarEventRepository eventRepository;

  /**
   * Needs the SelsaTixApplicationBase singleton to already exist, since both the DAO session and
   * the application field come from it.
   */
  public CalendarEventService() {
    this.eventRepository = new CalendarEventRepository(
            SelsaTixApplicationBase.getInstance().getDaoSession());
    this.accountHelper = new CalendarAccountService();
    this.application = SelsaTixApplicationBase.getInstance();
  }

  /**
   * Merges local events from visible calendars, subscription profile events and stored
   * bound-calendar events for days startDay to endDay. Nothing here removes an event that appears
   * in more than one source; getEventsForSubscriptions drops repeated ids afterwards.
   */
  public final List<CalendarEvent> getCalendarEvents(int startDay, int endDay) {
    List<CalendarEvent> events = new ArrayList<>();
    if (CalendarSwitch.isEnabled()) {
      events.addAll(getLocalEvents(startDay, endDay));
    }
    events.addAll(getBindCalendarEvents(startDay, endDay));
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    List<CalendarEvent> boundEvents = new ArrayList<>();
    // Events of the user's bound calendars that are marked visible
    boundEvents.addAll(eventRepository.daoWrapper.eventDao.queryBuilder()
            .where(CalendarEventDao.Properties.UserId.eq(userId),
                    new WhereCondition.StringCondition(CalendarEventDao.Properties.BindCalendarId.columnName + " in " +
                    "(select " + CalendarInfoDao.Properties.SId.columnName + " from " + "BindCalendar"
                    + " where " + CalendarInfoDao.Properties.VisibleStatus.columnName + " = 1)"))
            .build()
            .forCurrentThread()
            .list());
    // The query above has no date limit, so the day window is applied in memory before the user id
    // is handed to attachUser.
    events.addAll(CalendarEventRepository.attachUser(userId, CalendarEventFilter.filterByRange(boundEvents, startDay, endDay)));
    // removeExisting runs once over the merged list, so it sees events from all three sources
    // together.
    return CalendarEventCache.getInstance().removeExisting(events);
  }

  /**
   * Local events for days 0 to 90 from both visible and bound device calendars; a new empty list
   * is returned when the calendar switch is off.
   */
  public static List<CalendarEvent> getDefaultRangeEvents() {
    if (CalendarSwitch.isEnabled()) {
      List<CalendarEvent> events = CalendarEventService.getDefault90DayLocalEvents();
      return CalendarEventCache.getInstance().removeExisting(events);
    }
    return new ArrayList<>();
  }

  /**
   * A disabled calendar switch counts the same as having no local calendar ids.
   */
  public static boolean hasNoCalendars() {
    if (!CalendarSwitch.isEnabled()) {
      return true;
    }
    return CalendarInfo2.getLocalCalendarIds().isEmpty();
  }

  /**
   * Unlike getDefaultRangeEvents, this uses the set of local calendar ids and leaves each event's
   * visible status as the repository set it.
   */
  public static List<CalendarEvent> getNinetyDayEvents() {
    if (CalendarSwitch.isEnabled()) {
      List<CalendarEvent> events = CalendarEventService.getLocalEventsForDays(90);
      return CalendarEventCache.getInstance().removeExisting(events);
    }
    return new ArrayList<>();
  }

  /**
   * Every subscription profile of the user is returned, even one left with no events, and each
   * remaining event takes its profile's visible status.
   */
  public final List<CalendarSubscribeProfile> getBindCalendarsWithEvents() {
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    List<CalendarSubscribeProfile> profiles = this.bindCalendarRepository.getSubscribeProfiles(userId);
    List<CalendarSubscribeProfile> profilesWithEvents = new ArrayList<>();
    for (CalendarSubscribeProfile profile : profiles) {
      List<CalendarEvent> events = CalendarEventFilter.filterByRange(profile.events, 0, 90);
      List<CalendarEvent> result = CalendarEventCache.getInstance().removeExisting(events);
      for (CalendarEvent event : result) {
        event.setVisibleStatus(profile.visibleStatus);
      }
      profile.events = result;
      profilesWithEvents.add(profile);
    }
    return profilesWithEvents;
  }

  public final Map<BindCalendarAccount, List<CalendarEvent>> getAccountEventMap() {
    Map<BindCalendarAccount, List<CalendarEvent>> eventsByAccount = new HashMap<>();
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    List<CalendarEvent> boundEvents = new ArrayList<>();
    // The second argument selects the visible status to query; the loops below write that same
    // number back onto each event and attach its calendar name by bind calendar id.
    List<CalendarEvent> unselectedEvents = this.eventRepository.getBoundEvents(userId, 1);
    List<CalendarEvent> selectedEvents = this.eventRepository.getBoundEvents(userId, 2);
    Map<String, String> calendarNames = this.accountHelper.getCalendarNameMap(userId);
    for (CalendarEvent event : unselectedEvents) {
      event.setVisibleStatus(1);
      event.setCalendarName(calendarNames.get(event.getBindCalendarId()));
      boundEvents.add(event);
    }
    for (CalendarEvent event : selectedEvents) {
      event.setVisibleStatus(2);
      event.setCalendarName(calendarNames.get(event.getBindCalendarId()));
      boundEvents.add(event);
    }
    // Both status groups share one window of today through day 90.
    List<CalendarEvent> filteredEvents = CalendarEventFilter.filterByRange(boundEvents, 0, 90);
    List<CalendarEvent> cachedEvents = CalendarEventCache.getInstance().removeExisting(filteredEvents);
    Map<String, BindCalendarAccount> accountMap = this.accountHelper.getEventAccountMap(userId);
    List<BindCalendarAccount> accounts = this.accountHelper.getAccountList(userId);
    // Events whose bind calendar id has no entry in accountMap are dropped rather than grouped.
    for (CalendarEvent event : cachedEvents) {
      BindCalendarAccount account = accountMap.get(event.getBindCalendarId());
      if (account != null) {
        if (eventsByAccount.containsKey(account)) {
          eventsByAccount.get(account).add(event);
        } else {
          List<CalendarEvent> accountEvents = new ArrayList<>();
          accountEvents.add(event);
          eventsByAccount.put(account, accountEvents);
        }
      }
    }
    // Accounts with no remaining events still get an empty list, so every account from
    // getAccountList appears as a key; matching relies on BindCalendarAccount's equals and
    // hashCode.
    for (BindCalendarAccount account : accounts) {
      if (!eventsByAccount.containsKey(account)) {
        eventsByAccount.put(account, new ArrayList<>());
      }
    }
    return eventsByAccount;
  }

  /**
   * Same three sources as getCalendarEvents, but the window always starts today, only active
   * profiles with nonzero visible status are used, and stored bound events come from
   * getEventsByUser.
   */
  public final List<CalendarEvent> getEventsForDays(int days) {
    List<CalendarEvent> events = new ArrayList<>();
    if (CalendarSwitch.isEnabled()) {
      events.addAll(CalendarEventService.getLocalEventsForDays(days));
    }
    events.addAll(getVisibleBindEvents(days));
    events.addAll(getBoundEvents(days));
    return CalendarEventCache.getInstance().removeExisting(events);
  }

  /**
   * First, an all-day event ending before the end of today becomes timed. Second, an event that
   * starts before today's start and ends after today's end has its flag flipped: a timed event
   * from yesterday 22:00 to tomorrow 02:00 becomes all-day, while an all-day event covering the
   * same span becomes timed. An event changed by the first check ends before today's end, so the
   * second check leaves it alone.
   */
  private static void fixAllDayFlag(CalendarEvent event) {
    if (event.isAllDay() && DateUtils.isBefore(event.getDueEnd(), DateUtils.getTodayEndDate())) {
      event.setAllDay(false);
    }
    if (DateUtils.isBefore(event.getDueStart(), DateUtils.getTodayStart()) && DateUtils.isAfter(event.getDueEnd(), DateUtils.getTodayEndDate())) {
      event.setAllDay(!event.isAllDay());
    }
  }

  /**
   * Keeps only events whose device calendar is in the visible set and stamps the current user id
   * on them.
   */
  private static List<CalendarEvent> getLocalEvents(int startDay, int endDay) {
    List<CalendarEvent> events = CalendarEventService.getOverlappingEvents(startDay, endDay);
    List<CalendarEvent> filteredEvents = new ArrayList<>();
    if (events.isEmpty()) {
      return filteredEvents;
    }
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    Set<Long> visibleCalendarIds = CalendarInfo2.getVisibleCalendarIds();
    for (CalendarEvent event : events) {
      if (visibleCalendarIds.contains(event.getCalendarId())) {
        event.setUserId(userId);
        filteredEvents.add(event);
      }
    }
    return filteredEvents;
  }

  /**
   * The visible set is checked first, so a calendar in both sets gives status 1; events from
   * calendars in neither set are dropped.
   */
  private static List<CalendarEvent> getDefault90DayLocalEvents() {
    List<CalendarEvent> events = CalendarEventService.getOverlappingEvents(0, 90);
    List<CalendarEvent> filteredEvents = new ArrayList<>();
    if (events.isEmpty()) {
      return filteredEvents;
    }
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    Set<Long> visibleCalendarIds = CalendarInfo2.getVisibleCalendarIds();
    Set<Long> boundCalendarIds = CalendarInfo2.getBoundCalendarIds();
    for (CalendarEvent event : events) {
      if (visibleCalendarIds.contains(event.getCalendarId())) {
        event.setUserId(userId);
        event.setVisibleStatus(1);
        filteredEvents.add(event);
      } else if (boundCalendarIds.contains(event.getCalendarId())) {
        event.setUserId(userId);
        event.setVisibleStatus(2);
        filteredEvents.add(event);
      }
    }
    return filteredEvents;
  }

  /**
   * Filters by every local calendar id, with no visible-status check.
   */
  private static List<CalendarEvent> getLocalEventsForDays(int days) {
    List<CalendarEvent> events = CalendarEventService.getOverlappingEvents(0, days);
    List<CalendarEvent> filteredEvents = new ArrayList<>();
    if (events.isEmpty()) {
      return filteredEvents;
    }
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    Set<Long> localCalendarIds = CalendarInfo2.getLocalCalendarIds();
    for (CalendarEvent event : events) {
      if (localCalendarIds.contains(event.getCalendarId())) {
        event.setUserId(userId);
        filteredEvents.add(event);
      }
    }
    return filteredEvents;
  }

  /**
   * Loads the user's profiles through getProfiles with false, attaches each profile's stored
   * events by profile id, then range-filters them, labels each event with the profile's account
   * name and corrects its all-day flag.
   */
  private List<CalendarEvent> getBindCalendarEvents(int startDay, int endDay) {
    BindCalendarRepository repo = this.bindCalendarRepository;
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    List<CalendarSubscribeProfile> profiles = repo.profiles.getProfiles(userId, false);
    for (CalendarSubscribeProfile profile : profiles) {
      long profileId = profile.id;
      List<CalendarEvent> events = repo.subscribeRepo.getByCalendarId(profileId);
      profile.events = events;
    }
    List<CalendarEvent> bindEvents = new ArrayList<>();
    for (CalendarSubscribeProfile profile : profiles) {
      List<CalendarEvent> filtered = CalendarEventFilter.filterByRange(profile.events, startDay, endDay);
      for (CalendarEvent event : filtered) {
        String accountName = CalendarEventService.getAccountNameOf(profile);
        event.setAccountName(accountName);
      }
      for (CalendarEvent event : filtered) {
        CalendarEventService.fixAllDayFlag(event);
        bindEvents.add(event);
      }
    }
    return bindEvents;
  }

  /**
   * Events are loaded only for a profile with subscribeType 0 and a nonzero visible status; any
   * other profile gets an empty list, and an unknown id returns null. Here removeExisting runs
   * before the 0 to 90 day filter, the reverse of the other methods.
   */
  public final CalendarSubscribeProfile getBindCalendarWithEvents(long id) {
    BindCalendarRepository repo = this.bindCalendarRepository;
    CalendarSubscribeProfile profile = repo.profiles.getProfile(id);
    if (profile != null) {
      if (profile.subscribeType != 0 || profile.visibleStatus == 0) {
        profile.events = new ArrayList<>();
      } else {
        List<CalendarEvent> events = repo.subscribeRepo.getByCalendarId(id);
        profile.events = events;
      }
    }
    CalendarSubscribeProfile profileWithEvents = profile;
    if (profileWithEvents == null) {
      return null;
    }
    List<CalendarEvent> resultEvents = new ArrayList<>();
    List<CalendarEvent> events = profileWithEvents.events;
    List<CalendarEvent> filtered = CalendarEventFilter.filterByRange(CalendarEventCache.getInstance().removeExisting(events), 0, 90);
    for (CalendarEvent event : filtered) {
      event.setAccountName(CalendarEventService.getAccountNameOf(profileWithEvents));
      event.setCalendarName(profileWithEvents.name);
      CalendarEventService.fixAllDayFlag(event);
      resultEvents.add(event);
    }
    profileWithEvents.events = resultEvents;
    return profileWithEvents;
  }

  /**
   * Reads profile.events exactly as getActiveProfiles returns them and skips profiles whose
   * visible status is 0.
   */
  private List<CalendarEvent> getVisibleBindEvents(int days) {
    List<CalendarSubscribeProfile> profiles = this.bindCalendarRepository.getActiveProfiles(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title);
    List<CalendarEvent> bindEvents = new ArrayList<>();
    for (CalendarSubscribeProfile profile : profiles) {
      if (profile.visibleStatus != 0) {
        List<CalendarEvent> filtered = CalendarEventFilter.filterByRange(profile.events, 0, days);
        for (CalendarEvent event : filtered) {
          String accountName = CalendarEventService.getAccountNameOf(profile);
          event.setAccountName(accountName);
        }
        for (CalendarEvent event : filtered) {
          CalendarEventService.fixAllDayFlag(event);
          bindEvents.add(event);
        }
      }
    }
    return bindEvents;
  }

  /**
   * Outlook accounts get the fixed label "outlook"; every other profile is labelled with its own
   * name.
   */
  private static String getAccountNameOf(CalendarSubscribeProfile profile) {
    if (AccountTypeUtils.isOutlook(profile.accountType)) {
      return "outlook";
    }
    return profile.name;
  }

  /**
   * The subquery limits events to bind calendars with nonzero visible status whose BindId equals
   * accountName, which is passed as a bound parameter. The query and cache filtering run before
   * the account lookup, so a missing account still returns null after that work. Matching events
   * are labelled with the account and their calendar names, then attached to the account.
   */
  public final BindCalendarAccount getBindCalendarAccount(String accountName) {
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    List<CalendarEvent> events = CalendarEventFilter.filterByRange(this.eventRepository.daoWrapper.eventDao.queryBuilder()
            .where(CalendarEventDao.Properties.UserId.eq(userId),
                    new WhereCondition.StringCondition(CalendarEventDao.Properties.BindCalendarId.columnName + " in (select " + CalendarInfoDao.Properties.SId.columnName + " from " + "BindCalendar where " + CalendarInfoDao.Properties.VisibleStatus.columnName + " <> 0 and " + CalendarInfoDao.Properties.BindId.columnName + " = ?)", accountName))
            .build()
            .forCurrentThread()
            .list(), 0, 90);
    List<CalendarEvent> cachedEvents = CalendarEventCache.getInstance().removeExisting(events);
    BindCalendarAccount account = new CalendarAccountService().getAccount(userId, accountName);
    if (account == null) {
      return null;
    }
    Map<String, String> calendarNames = this.accountHelper.getCalendarNameMap(userId);
    for (CalendarEvent event : cachedEvents) {
      event.setAccountName(account.getAccount());
      event.setCalendarName(calendarNames.get(event.getBindCalendarId()));
    }
    account.setEvents(cachedEvents);
    return account;
  }

  /**
   * Range-filters all stored events of the user to days 0 to days before handing the user id to
   * attachUser.
   */
  private List<CalendarEvent> getBoundEvents(int days) {
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    List<CalendarEvent> events = new ArrayList<>();
    events.addAll(this.eventRepository.getEventsByUser(userId));
    return CalendarEventRepository.attachUser(userId, CalendarEventFilter.filterByRange(events, 0, days));
  }

  /**
   * Uses two passes over the window from the start of startDay to the start of endDay. For
   * startDay 0 and endDay 1, the window runs from today 00:00 to tomorrow 00:00. The all-day pass
   * queries with bounds moved 1 ms inward, and the timed pass uses the exact bounds. Both keep
   * only events that end after the window start and begin before its end, so an event ending
   * exactly at today 00:00 is excluded.
   */
  private static List<CalendarEvent> getOverlappingEvents(int startDay, int endDay) {
    List<CalendarEvent> overlappingEvents = new ArrayList<>();
    long allDayDueStart = DateUtils.getDayStartDate(startDay).getTime();
    long allDayDueEnd = DateUtils.getDayStartDate(endDay).getTime();
    for (CalendarEvent event : CalendarEventRepository.getEventsBetween(allDayDueStart + 1, allDayDueEnd - 1)) {
      long dueEnd = event.getDueEnd().getTime();
      long dueStart = event.getDueStart().getTime();
      if (event.isAllDay() && dueEnd > allDayDueStart && dueStart < allDayDueEnd) {
        overlappingEvents.add(event);
      }
    }
    long dueStart = DateUtils.getDayStartDate(startDay).getTime();
    long dueEnd = DateUtils.getDayStartDate(endDay).getTime();
    for (CalendarEvent event : CalendarEventRepository.getEventsBetween(dueStart, dueEnd)) {
      long eventDueEnd = event.getDueEnd().getTime();
      long eventDueStart = event.getDueStart().getTime();
      if (!event.isAllDay() && eventDueEnd > dueStart && eventDueStart < dueEnd) {
        overlappingEvents.add(event);
      }
    }
    if (!overlappingEvents.isEmpty()) {
      // Calendar names and colors are looked up by device calendar id; when no color is found, the
      // event keeps the color it already had.
      Map<Long, String> calendarNames = CalendarInfo2.getCalendarNames();
      Map<Long, Integer> calendarColors = CalendarInfo2.getCalendarColors();
      for (CalendarEvent event : overlappingEvents) {
        event.setCalendarName(calendarNames.get(event.getCalendarId()));
        Integer color = calendarColors.get(event.getCalendarId());
        if (color != null) {
          event.setColor(color);
        }
      }
    }
    return overlappingEvents;
  }

  public final List<CalendarEvent> getSortedEvents(int daysAhead) {
    // Goes through the application's service instance, not this one, to collect events for today
    // through daysAhead.
    List<CalendarEvent> events = this.application.getCalendarEventService().getCalendarEvents(0, daysAhead);
    if (events.isEmpty()) {
      return events;
    }
    Calendar calendar = Calendar.getInstance();
    // Events with a null start sort last. On the same day, all-day events come before timed ones;
    // otherwise events are ordered by start time. The single Calendar instance is reused for every
    // comparison.
    Collections.sort(events, new Comparator() {
      @Override
      public final int compare(Object first, Object second) {
        CalendarEvent a = (CalendarEvent) first;
        CalendarEvent b = (CalendarEvent) second;
        Date dueStartA = a.getDueStart();
        Date dueStartB = b.getDueStart();
        if (dueStartA == null && dueStartB != null) {
          return 1;
        }
        if (dueStartB == null && dueStartA != null) {
          return -1;
        }
        if (dueStartA == null) {
          return 0;
        }
        // Both starts are non-null here, because each null case has already returned.
        if (DateUtils.isSameDay(calendar, dueStartA, dueStartB)) {
          if (a.isAllDay() && !b.isAllDay()) {
            return -1;
          }
          if (!a.isAllDay() && b.isAllDay()) {
            return 1;
          }
          // Two all-day events on the same day compare as equal, so Collections.sort, which is
          // stable, keeps their input order.
          if (a.isAllDay() && b.isAllDay()) {
            return 0;
          }
        }
        return dueStartA.compareTo(dueStartB);
      }
    });
    return events;
  }

  /**
   * The date bounds come from the filter rules; when there are none, the result is empty.
   */
  public final List<CalendarEvent> getEventsForSubscriptions(List<FilterRule> rules) {
    List<CalendarEvent> allEvents = new ArrayList<>();
    Pair<Integer, Integer> range = SmartListFilters.getDateRangeBounds(rules);
    if (range != null) {
      List<CalendarEvent> events = getCalendarEvents(range.first, range.second);
      allEvents.addAll(events);
    }
    List<CalendarEvent> uniqueEvents = new ArrayList<>();
    List<Long> seenIds = new ArrayList<>();
    // Keeps the first event for each id in merge order; for example, ids 5, 7, 5 give two events.
    // A null id is treated as one id, so only the first such event survives.
    for (CalendarEvent event : allEvents) {
      if (!seenIds.contains(event.getId())) {
        uniqueEvents.add(event);
        seenIds.add(event.getId());
      }
    }
    return uniqueEvents;
  }

  /**
   * Returns true as soon as any calendar of the account has a nonzero visible status; an account
   * with no calendars gives false.
   */
  public final boolean isCalendarVisible(String accountType, String accountName) {
    List<CalendarInfo> calendars = this.accountHelper.getCalendars(accountType, accountName);
    for (CalendarInfo calendar : calendars) {
      if (calendar.getVisibleStatus() != 0) {
        return true;
      }
    }
    return false;
  }
}
