package com.selsatix.task.service;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.ChecklistItemCache;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.ChecklistItemDao;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.ProjectDao;
import com.selsatix.task.greendao.Task2Dao;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Checklist items of tasks over the CHECKLIST_ITEM table: lookups, adding, date changes and
 * counts of open items for the smart-list widgets.
 */
public class ChecklistItemService {
    public DaoSession daoSession;
    public ChecklistItemCache checklistItemCache;

    public ChecklistItemService() {
        daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();
        checklistItemCache = new ChecklistItemCache(daoSession.getChecklistItemDao());
    }

    public ChecklistItem2 getChecklistItemById(long id) {
        return checklistItemCache.getById(id);
    }

    /**
     * Stores a new item of a task; the item gets a sid when it has none, and its server start
     * date follows the task's time zone.
     */
    public ChecklistItem2 addChecklistItem(String timeZone, ChecklistItem2 item) {
        if (TextUtils.isEmpty(item.sid)) {
            item.sid = DensityUtils.generateSid();
        }
        item.serverStartDate = toServerStartDate(item, timeZone);
        checklistItemCache.insert(item);
        return item;
    }

    /**
     * Saves an item whose date changed: the server start date is worked out again in the task's
     * time zone and the modified time is set.
     */
    public void updateItemReminderTime(String timeZone, ChecklistItem2 item) {
        item.serverStartDate = toServerStartDate(item, timeZone);
        checklistItemCache.updateWithTimestamp(item);
    }

    /**
     * Moves the dates of the items by a number of days, for the next occurrence of a repeating
     * task, and saves them.
     */
    public void shiftChecklistDates(List<ChecklistItem2> items, int days, String timeZone) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (ChecklistItem2 item : items) {
            if (item.startDate != null) {
                item.startDate = DateUtils.addDays(item.startDate, days);
                item.serverStartDate = toServerStartDate(item, timeZone);
                item.modifiedTime = new Date();
            }
        }
        daoSession.getChecklistItemDao().updateInTx(items);
    }

    /**
     * Unchecks every item, for the next occurrence of a repeating task, and saves them.
     */
    public void resetChecklistStatus(List<ChecklistItem2> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (ChecklistItem2 item : items) {
            item.checked = 0;
            item.completedTime = null;
            item.modifiedTime = new Date();
        }
        daoSession.getChecklistItemDao().updateInTx(items);
    }

    /**
     * Open items dated in [start, end) of open tasks the user sees, earliest first.
     */
    public List<ChecklistAdapterModel> getChecklistItems(String userId, String assignee, long start,
                                                         long end) {
        return toModels(checklistItemCache.queryByDateRange(userId, assignee, start, end));
    }

    /**
     * Open items dated in [start, end) of open tasks in the given lists, earliest first.
     */
    public List<ChecklistAdapterModel> getProjectChecklistItems(String userId, long start, long end,
                                                                Set<String> projectSids) {
        QueryBuilder<ChecklistItem2> qb = newRangeQuery(userId, start, end);
        // Raw, as in ChecklistItemCache: greenDAO types the source of a chained join oddly.
        Join taskJoin = qb.join(ChecklistItemDao.Properties.TaskId, Task2.class);
        taskJoin.where(Task2Dao.Properties.Deleted.eq(0), Task2Dao.Properties.TaskStatus.eq(0),
                Task2Dao.Properties.ProjectSid.in(projectSids));
        qb.join(taskJoin, Task2Dao.Properties.ProjectId, Project.class, ProjectDao.Properties.Id)
                .where(ProjectDao.Properties.Closed.eq(Boolean.FALSE));
        return toModels(qb.build().list());
    }

    /**
     * Open items dated in [start, end) that match the filter's conditions, within the given lists
     * (all lists when the set is empty).
     */
    public List<ChecklistAdapterModel> getFilterChecklistItems(Filter2 filter, final String userId,
                                                               final long start, final long end,
                                                               final Set<String> projectSids) {
        return toModels(ChecklistItemCache.queryByFilter(filter, new ChecklistItemCache.QueryProvider() {
            @Override
            public QueryBuilder<ChecklistItem2> createQueryBuilder() {
                return newRangeQuery(userId, start, end);
            }

            @Override
            public Set<String> getProjectSids() {
                return projectSids;
            }
        }));
    }

    private QueryBuilder<ChecklistItem2> newRangeQuery(String userId, long start, long end) {
        QueryBuilder<ChecklistItem2> qb = daoSession.getChecklistItemDao().queryBuilder();
        qb.where(ChecklistItemDao.Properties.UserId.eq(userId),
                ChecklistItemDao.Properties.StartDate.ge(start),
                ChecklistItemDao.Properties.StartDate.lt(end),
                ChecklistItemDao.Properties.Checked.eq(0))
                .orderAsc(ChecklistItemDao.Properties.StartDate);
        return qb;
    }

    private static List<ChecklistAdapterModel> toModels(List<ChecklistItem2> items) {
        List<ChecklistAdapterModel> models = new ArrayList<>();
        for (ChecklistItem2 item : items) {
            models.add(new ChecklistAdapterModel(item));
        }
        return models;
    }

    public void deleteChecklistItem(ChecklistItem2 item) {
        daoSession.getChecklistItemDao().delete(item);
    }

    /**
     * Open items dated today.
     */
    public int countChecklistToday(String userId, String assignee) {
        return countInDays(userId, assignee, 0, 1);
    }

    /**
     * Open items dated tomorrow.
     */
    public int countChecklistTomorrow(String userId, String assignee) {
        return countInDays(userId, assignee, 1, 2);
    }

    /**
     * Open items dated within the next seven days, today included.
     */
    public int countChecklistWeek(String userId, String assignee) {
        return countInDays(userId, assignee, 0, 7);
    }

    /**
     * Open items dated today, for the today list of the widgets.
     */
    public List<ChecklistAdapterModel> getAgendaChecklistItems(String userId, String assignee) {
        return getItemsInDays(userId, assignee, 0, 1);
    }

    /**
     * Open items dated tomorrow.
     */
    public List<ChecklistAdapterModel> getTomorrowChecklistItems(String userId, String assignee) {
        return getItemsInDays(userId, assignee, 1, 2);
    }

    /**
     * Open items dated within the next seven days, today included.
     */
    public List<ChecklistAdapterModel> getMonthChecklistItems(String userId, String assignee) {
        return getItemsInDays(userId, assignee, 0, 7);
    }

    private List<ChecklistAdapterModel> getItemsInDays(String userId, String assignee, int fromDay,
                                                       int toDay) {
        return getChecklistItems(userId, assignee, DateUtils.getDayStartDate(fromDay).getTime(),
                DateUtils.getDayStartDate(toDay).getTime());
    }

    private int countInDays(String userId, String assignee, int fromDay, int toDay) {
        long start = DateUtils.getDayStartDate(fromDay).getTime();
        long end = DateUtils.getDayStartDate(toDay).getTime();
        return checklistItemCache.queryByDateRange(userId, assignee, start, end).size();
    }

    /**
     * A timed item keeps its instant. An all-day item is kept at midnight of its calendar day in
     * the task's time zone, so the day stays the same wherever the task is opened.
     */
    private static Date toServerStartDate(ChecklistItem2 item, String timeZone) {
        if (item.startDate == null) {
            return null;
        }
        if (!item.allDay || TextUtils.isEmpty(timeZone)) {
            return item.startDate;
        }
        Calendar local = Calendar.getInstance();
        local.setTime(item.startDate);
        Calendar zoned = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        zoned.clear();
        zoned.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH),
                local.get(Calendar.DAY_OF_MONTH));
        return zoned.getTime();
    }
}
