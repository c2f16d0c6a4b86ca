/*
 * Loads a user's pomodoro records through PomodoroDataAccess and groups them by the day, week or
 * month of their end time. Each grouping method first fills a HashMap with a zero count or empty
 * list for every period key in a window ending at the given date. It then normalizes each loaded
 * record's endTime to its period key and updates only keys already present, so records outside the
 * window are dropped. Keys are Date values matched by exact millisecond equality, and the maps
 * carry no order. Records are loaded either by getPomodorosInRange or by queryPomodorosBetween,
 * which adds status and start-time filters.
 */
package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.PomodoroDataAccess;
import com.selsatix.task.data.ReminderRecord;
import com.selsatix.task.greendao.PomodoroDao;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PomodoroStats {
    /**
     * Built from the application's DAO session when the object is constructed; every query below
     * goes through this instance.
     */
    public PomodoroDataAccess pomodoroRepository = new PomodoroDataAccess(SelsaTixApplicationBase.getInstance().getDaoSession().getPomodoroDao());

    public final List<ReminderRecord> getPomodoros(String sid) {
        return this.pomodoroRepository.loadByUser(sid);
    }

    /**
     * An empty id list skips the loop and returns an empty list; results are concatenated in batch
     * order.
     */
    public final List<ReminderRecord> getPomodorosByTaskIds(List<String> taskIds) {
        List<ReminderRecord> result = new ArrayList<>();
        // Load in batches of 100 ids
        for (int index = 0; index < taskIds.size(); index += 100) {
            // A full batch fits when its last index, index + 99, is still inside the list. For 250
            // ids this loads [0,100), [100,200) and then the remainder [200,250) through the else
            // branch.
            if (index + 100 - 1 < taskIds.size()) {
                result.addAll(this.pomodoroRepository.loadBySids(taskIds.subList(index, (index + 100) - 1 + 1)));
            } else {
                result.addAll(this.pomodoroRepository.loadBySids(taskIds.subList(index, taskIds.size())));
            }
        }
        return result;
    }

    public final void insert(ReminderRecord pomodoro) {
        this.pomodoroRepository.insert(pomodoro);
    }

    /**
     * The end date is moved forward one day before it reaches loadByDateRange, so the window
     * passed down reaches past endDate's own time.
     */
    public final List<ReminderRecord> getPomodorosInRange(String userId, Date startDate, Date endDate) {
        return this.pomodoroRepository.loadByDateRange(userId, startDate, DateUtils.addDays(endDate, 1));
    }

    /**
     * The UserId condition is built with null and the real userId is supplied through
     * bindQueryParams. Only records with PomoStatus 0 and StartTime above 0 match, with EndTime
     * from date's exact time up to, but not including, one day after date2.
     */
    private List<ReminderRecord> queryPomodorosBetween(String userId, Date date, Date date2) {
        PomodoroDataAccess pomodoroDataAccess = this.pomodoroRepository;
        return PomodoroDataAccess.bindQueryParams(PomodoroDataAccess.buildQuery(pomodoroDataAccess.dao,
                PomodoroDao.Properties.UserId.eq((Object) null),
                PomodoroDao.Properties.PomoStatus.eq(Integer.valueOf(0)),
                PomodoroDao.Properties.StartTime.gt(Integer.valueOf(0)),
                PomodoroDao.Properties.EndTime.ge(Long.valueOf(date.getTime())),
                PomodoroDao.Properties.EndTime.lt(Long.valueOf(DateUtils.addDays(date2, 1).getTime()))).build(), userId)
                .list();
    }

    /**
     * Counts records per calendar day for the seven days ending on endDate, keyed by midnight of
     * each day.
     */
    public final Map<Date, Integer> getWeeklyPomodoroCounts(String userId, Date endDate) {
        // Six days back plus endDate's own day gives seven day keys; for an endDate of Friday
        // 15:00 the keys run from Saturday 00:00 through Friday 00:00.
        Date startDate = DateUtils.addDays(endDate, -6);
        List<ReminderRecord> pomodoros = getPomodorosInRange(userId, startDate, endDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        DateUtils.setToStartOfDay(calendar);
        Map<Date, Integer> counts = new HashMap<>();
        // Calendar field 5 is DAY_OF_MONTH; the loop stops once midnight passes endDate, so
        // endDate's own day is included.
        while (true) {
            if (calendar.getTime().after(endDate)) {
                break;
            }
            counts.put(calendar.getTime(), 0);
            calendar.add(5, 1);
        }
        // Each record is bucketed by the start of the day its endTime falls on; records whose day
        // has no key are ignored.
        for (ReminderRecord p : pomodoros) {
            calendar.setTimeInMillis(p.endTime);
            DateUtils.setToStartOfDay(calendar);
            Date nd = calendar.getTime();
            if (counts.containsKey(nd)) {
                counts.put(nd, counts.get(nd) + 1);
            }
        }
        return counts;
    }

    /**
     * Unlike the other methods, the first key is date itself and is not moved to midnight. Records
     * are keyed by the start of their end day, so they are counted only when date is already at
     * midnight.
     */
    public final Map<Date, Integer> getDailyPomodoroCounts(String userId, Date date) {
        Date endDate = DateUtils.endOfDay(date);
        List<ReminderRecord> pomodoros = getPomodorosInRange(userId, date, endDate);
        Map<Date, Integer> counts = new HashMap<>();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date);
        while (true) {
            if (calendar2.getTime().after(endDate)) {
                break;
            }
            counts.put(calendar2.getTime(), 0);
            calendar2.add(5, 1);
        }
        for (ReminderRecord p : pomodoros) {
            calendar2.setTimeInMillis(p.endTime);
            DateUtils.setToStartOfDay(calendar2);
            Date nd = calendar2.getTime();
            if (counts.containsKey(nd)) {
                counts.put(nd, counts.get(nd) + 1);
            }
        }
        return counts;
    }

    /**
     * Same seven-day window as getWeeklyPomodoroCounts, but each day maps to the list of records
     * that ended on it; the local named endDate is the window's first day.
     */
    public final Map<Date, List<ReminderRecord>> getWeeklyPomodoroLists(String userId, Date date) {
        Date endDate = DateUtils.addDays(date, -6);
        List<ReminderRecord> pomodoros = getPomodorosInRange(userId, endDate, date);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(endDate);
        DateUtils.setToStartOfDay(calendar2);
        Map<Date, List<ReminderRecord>> lists = new HashMap<>();
        while (!calendar2.getTime().after(date)) {
            lists.put(calendar2.getTime(), new ArrayList<>());
            calendar2.add(5, 1);
        }
        for (ReminderRecord p : pomodoros) {
            calendar2.setTimeInMillis(p.endTime);
            DateUtils.setToStartOfDay(calendar2);
            Date nd = calendar2.getTime();
            if (lists.containsKey(nd)) {
                lists.get(nd).add(p);
            }
        }
        return lists;
    }

    /**
     * Same seven daily keys as getWeeklyPomodoroCounts, but records come from
     * queryPomodorosBetween, so only those with status 0 and a positive start time are counted.
     */
    public final Map<Date, Integer> getWeeklyPomodoroCountsInclusive(String userId, Date endDate) {
        Date startDate = DateUtils.addDays(endDate, -6);
        List<ReminderRecord> pomodoros = queryPomodorosBetween(userId, startDate, endDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        DateUtils.setToStartOfDay(calendar);
        Map<Date, Integer> counts = new HashMap<>();
        while (true) {
            if (calendar.getTime().after(endDate)) {
                break;
            }
            counts.put(calendar.getTime(), 0);
            calendar.add(5, 1);
        }
        for (ReminderRecord p : pomodoros) {
            calendar.setTimeInMillis(p.endTime);
            DateUtils.setToStartOfDay(calendar);
            Date nd = calendar.getTime();
            if (counts.containsKey(nd)) {
                counts.put(nd, counts.get(nd) + 1);
            }
        }
        return counts;
    }

    /**
     * Looks back 48 days and keys each group by a week start from DateUtils.getWeekStartDate,
     * stepping seven days until the key passes date.
     */
    public final Map<Date, List<ReminderRecord>> getBiWeeklyPomodoroLists(String userId, Date date) {
        Date startDate = DateUtils.addDays(date, -48);
        List<ReminderRecord> pomodoros = getPomodorosInRange(userId, startDate, date);
        Calendar calendar2 = Calendar.getInstance();
        // The first key is the week start of startDate, which can fall before startDate, so
        // records loaded from startDate may fill only part of that first week.
        calendar2.setTime(DateUtils.getWeekStartDate(startDate, 1));
        DateUtils.setToStartOfDay(calendar2);
        Map<Date, List<ReminderRecord>> lists = new HashMap<>();
        while (!calendar2.getTime().after(date)) {
            lists.put(calendar2.getTime(), new ArrayList<>());
            calendar2.add(5, 7);
        }
        for (ReminderRecord p : pomodoros) {
            calendar2.setTimeInMillis(p.endTime);
            DateUtils.setToStartOfDay(calendar2);
            // Records use the same week-start call on their end day, so they meet the keys built
            // in the loop above.
            Date nd = DateUtils.getWeekStartDate(calendar2.getTime(), 1);
            if (lists.containsKey(nd)) {
                lists.get(nd).add(p);
            }
        }
        return lists;
    }

    /**
     * Same weekly keys as getBiWeeklyPomodoroLists, with counts taken from the status-filtered
     * queryPomodorosBetween.
     */
    public final Map<Date, Integer> getBiWeeklyPomodoroCounts(String userId, Date date) {
        Date startDate = DateUtils.addDays(date, -48);
        List<ReminderRecord> pomodoros = queryPomodorosBetween(userId, startDate, date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.getWeekStartDate(startDate, 1));
        DateUtils.setToStartOfDay(calendar);
        Map<Date, Integer> counts = new HashMap<>();
        while (true) {
            if (calendar.getTime().after(date)) {
                break;
            }
            counts.put(calendar.getTime(), 0);
            calendar.add(5, 7);
        }
        for (ReminderRecord p : pomodoros) {
            calendar.setTimeInMillis(p.endTime);
            DateUtils.setToStartOfDay(calendar);
            Date nd = DateUtils.getWeekStartDate(calendar.getTime(), 1);
            if (counts.containsKey(nd)) {
                counts.put(nd, counts.get(nd) + 1);
            }
        }
        return counts;
    }

    /**
     * Groups records by month for the six months before date plus date's own month. For a date of
     * 15 July, records load from 15 January and the keys run from 1 January through 1 July, seven
     * keys in all.
     */
    public final Map<Date, List<ReminderRecord>> getMonthlyPomodoroLists(String userId, Date date) {
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date);
        // Field 2 is MONTH. The records are loaded from this exact point, before the day is moved
        // back to the 1st, so the first month's group holds only records from that cutoff on.
        calendar2.add(2, -6);
        List<ReminderRecord> pomodoros = getPomodorosInRange(userId, calendar2.getTime(), date);
        // Month keys keep date's time of day, while records are keyed at midnight on the 1st, so
        // they match only when date is at midnight.
        calendar2.set(5, 1);
        Map<Date, List<ReminderRecord>> lists = new HashMap<>();
        while (!calendar2.getTime().after(date)) {
            lists.put(calendar2.getTime(), new ArrayList<>());
            calendar2.add(2, 1);
        }
        for (ReminderRecord p : pomodoros) {
            calendar2.setTimeInMillis(p.endTime);
            DateUtils.setToStartOfDay(calendar2);
            calendar2.set(5, 1);
            Date nd = calendar2.getTime();
            if (lists.containsKey(nd)) {
                lists.get(nd).add(p);
            }
        }
        return lists;
    }

    /**
     * Monthly counterpart of getMonthlyPomodoroLists that counts only the records returned by
     * queryPomodorosBetween, using the same seven month keys.
     */
    public final Map<Date, Integer> getMonthlyPomodoroCounts(String userId, Date date) {
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date);
        calendar2.add(2, -6);
        List<ReminderRecord> pomodoros = queryPomodorosBetween(userId, calendar2.getTime(), date);
        calendar2.set(5, 1);
        Map<Date, Integer> counts = new HashMap<>();
        while (!calendar2.getTime().after(date)) {
            counts.put(calendar2.getTime(), 0);
            calendar2.add(2, 1);
        }
        for (ReminderRecord p : pomodoros) {
            calendar2.setTimeInMillis(p.endTime);
            DateUtils.setToStartOfDay(calendar2);
            calendar2.set(5, 1);
            Date nd = calendar2.getTime();
            if (counts.containsKey(nd)) {
                counts.put(nd, counts.get(nd) + 1);
            }
        }
        return counts;
    }
}
