/*
 * Keeps bound calendar accounts and their calendars in the local greenDAO store, through three
 * caches built over DAOs of the application's shared DaoSession. Each calendar links to its
 * account through its bind id, which equals the account's sid. Most reads group a user's calendars
 * by that id before matching them to accounts. Writes that touch both tables run inside
 * daoSession.runInTx, so an account and its calendars change together. Removing a calendar also
 * deletes its stored events by user and calendar sid.
 */
package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.BindCalendarAccountQuery;
import com.selsatix.task.cache.CalendarEventCache;
import com.selsatix.task.cache.CalendarInfoCache;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.network.sync.model.BindCalendarAccount;
import com.selsatix.task.network.sync.model.CalendarInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CalendarAccountService {
  /**
   * Field initializers run in textual order, so this must stay above the caches that are built
   * from it.
   */
  private final DaoSession daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();;

  public BindCalendarAccountQuery accountDao = new BindCalendarAccountQuery(daoSession.getBindCalendarAccountDao());
  public CalendarInfoCache calendarInfoDao = new CalendarInfoCache(daoSession.getCalendarInfoDao());
  private CalendarEventCache calendarEventDao = new CalendarEventCache(daoSession.getCalendarEventDao());

  public final void saveAccountWithCalendars(final BindCalendarAccount calendarAccount) {
    daoSession.runInTx(new Runnable() {
      @Override
      public void run() {
        // The account row is inserted first. Each calendar is then tied to it through the
        // account's sid as bind id, with the current user's title as user id.
        accountDao.dao.insert(calendarAccount);
        List<CalendarInfo> calendars = calendarAccount.getCalendars();
        // getCalendars must return a list here, since iterating null throws inside the
        // transaction.
        for (CalendarInfo calendarInfo : calendars) {
          calendarInfo.setBindId(calendarAccount.getSid());
          calendarInfo.setUserId(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title);
          calendarInfoDao.addCalendarInfo(calendarInfo);
        }
      }
    });
  }

  public final List<CalendarInfo> getCalendars(String userId, String sid) {
    return calendarInfoDao.getBindCalendarInfos(userId, sid);
  }

  public final void updateAccountCalendars(final BindCalendarAccount calendarAccount) {
    daoSession.runInTx(new Runnable() {
      @Override
      public void run() {
        // Local calendars are indexed by sid so each network calendar is matched in one lookup;
        // whatever is still in the map after the loop exists only locally.
        List<CalendarInfo> localCalendarList = calendarInfoDao.getBindCalendarInfos(calendarAccount.getUserId(), calendarAccount.getSid());

        Map<String, CalendarInfo> localCalendarMap = new HashMap<>();
        for (CalendarInfo calendarInfoEntity : localCalendarList) {
          localCalendarMap.put(calendarInfoEntity.getSId(), calendarInfoEntity);
        }

        List<CalendarInfo> networkCalendars = calendarAccount.getCalendars();

        if (networkCalendars == null) {
          //If bindCalendar is null, we will consider it as delete,so delete its' calendarinfos.
          deleteCalendarInfos(localCalendarMap.values());
          return;
        }
        // The level of bindcalendar is higher than that of calendarinfo,If networkCalendars is not null,
        // the corresponding calendarinfos will be deleted, the present calendarinfos will be kept
        // Create or update synced calendar information
        for (CalendarInfo calendarInfo : networkCalendars) {
          // Example with local A and B and network B and C: C is added as visible; B is updated,
          // keeps the visibility set locally and leaves the map; A stays in the map and is deleted
          // below with its events.
          calendarInfo.setBindId(calendarAccount.getSid());
          calendarInfo.setUserId(calendarAccount.getUserId());

          CalendarInfo localCalendarInfo = localCalendarMap.get(calendarInfo.getSId());

          if (localCalendarInfo == null) {
            // New created calendar information
            calendarInfo.setVisible(true);

            calendarInfoDao.addCalendarInfo(calendarInfo);
          } else {
            // Synced calendar information
            calendarInfo.setVisible(localCalendarInfo.getVisible());

            calendarInfoDao.updateCalendarInfo(calendarInfo);

            localCalendarMap.remove(calendarInfo.getSId());
          }
        }
        // Delete unnecessary calendarinfos
        deleteCalendarInfos(localCalendarMap.values());
      }
    });
  }

  public final void deleteAccount(final String userId, final String sid) {
    daoSession.runInTx(new Runnable() {
      @Override
      public void run() {
        // Delete bindcalendar
        List<BindCalendarAccount> accounts = accountDao.queryByUserAndSid(userId, sid).list();
        // Calendars under this user and sid are deleted even when no account row was found.
        if (!accounts.isEmpty()) {
          accountDao.dao.deleteInTx(accounts);
        }

        // Delete calendarinfos and their calendarevents
        List<CalendarInfo> calendarInfos = calendarInfoDao.getBindCalendarInfos(userId, sid);
        deleteCalendarInfos(calendarInfos);
      }
    });
  }

  public final BindCalendarAccount getAccount(String userId, String sid) {
    return accountDao.findByUserAndSid(userId, sid);
  }

  /**
   * @return List with calendars
   */
  public final List<BindCalendarAccount> getAccountsWithCalendars(String userId) {
    // Only error-code-0 accounts are returned; setCalendars is called just for those whose sid
    // matches some calendar's bind id.
    List<BindCalendarAccount> accounts = accountDao.listByUserAndErrorCode(userId, 0);
    HashMap<String, List<CalendarInfo>> calendarInfoMap = groupCalendarsByBindId(userId);

    //Add calendars to the corresponding accounts.
    for (BindCalendarAccount bindCalendar : accounts) {
      if (calendarInfoMap.containsKey(bindCalendar.getSid())) {
        bindCalendar.setCalendars(calendarInfoMap.get(bindCalendar.getSid()));
      }
    }

    return accounts;
  }

  public final List<BindCalendarAccount> getLocalAccounts(String userId) {
    return accountDao.listByUserAndErrorCode(userId, 1);
  }

  public final List<String> getVisibleAccountNames(String userId) {
    // Reads error-code-1 accounts and counts only calendars whose visible status is exactly 1; an
    // account name is listed when at least one such calendar points to its sid.
    List<BindCalendarAccount> accounts = accountDao.listByUserAndErrorCode(userId, 1);
    List<CalendarInfo> calendarInfos = calendarInfoDao.getCalendarInfos(userId);

    HashMap<String, List<CalendarInfo>> visibleCalendarInfos = new HashMap<>();
    for (CalendarInfo calendarInfo : calendarInfos) {
      if (calendarInfo.getVisibleStatus() == 1) {
        if (visibleCalendarInfos.containsKey(calendarInfo.getBindId())) {
          visibleCalendarInfos.get(calendarInfo.getBindId()).add(calendarInfo);
        } else {
          List<CalendarInfo> newCalendarInfos = new ArrayList<>();
          newCalendarInfos.add(calendarInfo);
          visibleCalendarInfos.put(calendarInfo.getBindId(), newCalendarInfos);
        }
      }
    }

    List<String> visibleAccounts = new ArrayList<>();
    for (BindCalendarAccount bindCalendar : accounts) {
      List<CalendarInfo> infos = visibleCalendarInfos.get(bindCalendar.getSid());
      if (infos != null && !infos.isEmpty()) {
        visibleAccounts.add(bindCalendar.getAccount());
      }
    }

    return visibleAccounts;
  }

  public final List<BindCalendarAccount> getAccountList(String userId) {
    return accountDao.listByUser(userId);
  }

  public final Map<String, BindCalendarAccount> getEventAccountMap(String userId) {
    Map<String, BindCalendarAccount> eventAccountMap = new HashMap<>();
    // Keys are calendar sids and values their error-code-0 account; calendars bound to no such
    // account get no entry.
    List<BindCalendarAccount> accounts = accountDao.listByUserAndErrorCode(userId, 0);
    HashMap<String, List<CalendarInfo>> calendarInfoMap = groupCalendarsByBindId(userId);

    //Map each calendar to its account.
    for (BindCalendarAccount bindCalendar : accounts) {
      if (calendarInfoMap.containsKey(bindCalendar.getSid())) {
        List<CalendarInfo> calendarInfos = calendarInfoMap.get(bindCalendar.getSid());
        for (CalendarInfo calendarInfo : calendarInfos) {
          eventAccountMap.put(calendarInfo.getSId(), bindCalendar);
        }
      }
    }

    return eventAccountMap;
  }

  /**
   * The given value becomes the error code of the listed accounts, which moves them between the
   * code-0 and code-1 queries above.
   */
  public final void setAccountStatus(String userId, Collection<String> accountIds, int statusString) {
    accountDao.updateErrorCode(userId, accountIds, statusString);
  }

  private HashMap<String, List<CalendarInfo>> groupCalendarsByBindId(String userId) {
    // Each bind id maps to that user's calendars in the order the cache returns them.
    List<CalendarInfo> calendarInfos = calendarInfoDao.getCalendarInfos(userId);
    HashMap<String, List<CalendarInfo>> calendarInfoMap = new HashMap<>();
    for (CalendarInfo calendarInfo : calendarInfos) {
      if (calendarInfoMap.containsKey(calendarInfo.getBindId())) {
        calendarInfoMap.get(calendarInfo.getBindId()).add(calendarInfo);
      } else {
        List<CalendarInfo> newCalendars = new ArrayList<>();
        newCalendars.add(calendarInfo);
        calendarInfoMap.put(calendarInfo.getBindId(), newCalendars);
      }
    }
    return calendarInfoMap;
  }

  public final Set<String> getVisibleBindIds(String userId) {
    Set<String> visibleSet = new HashSet<>();
    List<CalendarInfo> infos = calendarInfoDao.getCalendarInfos(userId);
    for (CalendarInfo info : infos) {
      // Any nonzero visible status counts here, unlike the exact 1 in getVisibleAccountNames; the
      // set holds bind ids, not calendar sids.
      if (info.getVisibleStatus() != 0) {
        visibleSet.add(info.getBindId());
      }
    }
    return visibleSet;
  }

  public final Map<String, String> getCalendarNameMap(String userId) {
    Map<String, String> sIdAndName = new HashMap<>();
    List<CalendarInfo> infos = calendarInfoDao.getCalendarInfos(userId);
    for (CalendarInfo info : infos) {
      // Calendars sharing a sid keep the name of the last one read.
      sIdAndName.put(info.getSId(), info.getName());
    }

    return sIdAndName;
  }

  // Deletes the stored calendarinfos and the calendarEvents belonging to them
  private void deleteCalendarInfos(Collection<CalendarInfo> calendarInfos) {
    // Each calendar is re-queried by sid and user id so every stored row with that pair is
    // deleted, not just the passed instance. Its events are then removed by bulk query, which
    // leaves already loaded event objects in the session cache.
    for (CalendarInfo calendarInfo : calendarInfos) {
      List<CalendarInfo> storedInfos = calendarInfoDao.getSidUserQuery(calendarInfo.getSId(), calendarInfo.getUserId()).list();
      if (!storedInfos.isEmpty()) {
        calendarInfoDao.calendarInfoDao.deleteInTx(storedInfos);
      }

      // Delete calendarEvents in deleted calendarinfos
      calendarEventDao.getUserBindQuery(calendarInfo.getUserId(), calendarInfo.getSId()).executeDeleteWithoutDetachingEntities();
    }
  }
}
