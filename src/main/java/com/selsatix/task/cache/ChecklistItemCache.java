/*
 * Stores checklist items of tasks in a greenDAO-backed SQLite table and answers queries on them:
 * inserts, updates and deletes through ChecklistItemDao, lookups by id, task id, and task sid plus
 * user, start-date windows joined to the owning task and project, and filter-driven queries. Two
 * task queries are built once and then reused, and the instance lock guards only their creation.
 * queryByFilter splits a filter rule into entities, runs queryByFilterEntity for each one and
 * merges the lists. A QueryProvider such as DateRangeQueryProvider supplies the base builder and
 * the project scope. Two static methods add columns to the existing table during schema upgrades,
 * and each skips its work once it finds a checked column already present.
 */
package com.selsatix.task.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.FilterUtils;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.filter.FilterConditionModel;
import com.selsatix.task.filter.FilterDisplayModel;
import com.selsatix.task.filter.FilterGroupBuilder;
import com.selsatix.task.filter.entity.FilterItemBaseEntity;
import com.selsatix.task.filter.entity.FilterListOrGroupEntity;
import com.selsatix.task.filter.entity.FilterPriorityEntity;
import com.selsatix.task.greendao.ChecklistItemDao;
import com.selsatix.task.greendao.ProjectDao;
import com.selsatix.task.greendao.Task2Dao;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.ListUtils;
import com.selsatix.task.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ChecklistItemCache extends QueryHelper<ChecklistItem2> {
    private static final String TAG = "cx";
    /**
     * The ALTER TABLE statements are built once from the DAO column names, so they always match
     * the names greenDAO reads and writes.
     */
    private static final String addAllDaySql;
    private static final String addCompletedTimeSql;
    private static final String addSnoozeReminderSql;
    private static final String addStartDateSql;
    public ChecklistItemDao checklistItemDao;
    /**
     * Built lazily on the first getItemsByTaskId or deleteByTaskId call and reused after that, so
     * the SQL is compiled only once per cache.
     */
    private Query<ChecklistItem2> taskIdQuery;
    /**
     * Built lazily on the first queryByTaskSidAndUser call and reused after that; each call binds
     * the task sid and the user id.
     */
    private Query<ChecklistItem2> taskSidQuery;

    /**
     * queryByFilterEntity calls createQueryBuilder once per entity and adds its own joins and
     * conditions to the result. A non-empty getProjectSids limits the joined tasks to those
     * project sids, while an empty set adds no project limit.
     */
    public interface QueryProvider {
        QueryBuilder<ChecklistItem2> createQueryBuilder();

        Set<String> getProjectSids();
    }

    static {
        addStartDateSql = "alter table checklist_item add " + ChecklistItemDao.Properties.StartDate.columnName + " INTEGER";
        addCompletedTimeSql = "alter table checklist_item add " + ChecklistItemDao.Properties.CompletedTime.columnName + " INTEGER";
        // SQLite only accepts ALTER TABLE ADD COLUMN with NOT NULL when a default is given, so
        // existing rows get 0 here.
        addAllDaySql = "alter table checklist_item add " + ChecklistItemDao.Properties.AllDay.columnName + " INTEGER NOT NULL DEFAULT 0";
        addSnoozeReminderSql = "alter table checklist_item add " + ChecklistItemDao.Properties.SnoozeReminderTime.columnName + " INTEGER";
    }

    public ChecklistItemCache(ChecklistItemDao checklistItemDao) {
        this.checklistItemDao = checklistItemDao;
    }

    public final void insert(ChecklistItem2 item) {
        this.checklistItemDao.insert(item);
    }

    public final void insertAll(List<ChecklistItem2> items) {
        // insertInTx writes the whole list in one transaction instead of one transaction per row.
        this.checklistItemDao.insertInTx(items);
    }

    /**
     * The start bound is inclusive and the end is exclusive, so with start = 100 and end = 200 an
     * item starting at 100 is returned and one starting at 200 is not. Only unchecked items under
     * a task that is not deleted and has status 0, in a project that is not closed, are returned,
     * ordered by start date. The assigneeId is bound as a parameter of the raw condition rather
     * than pasted into the SQL.
     */
    public final List<ChecklistItem2> queryByDateRange(String userId, String assigneeId, long start, long end) {
        // J1 is the joined task, J2 the joined project
        QueryBuilder queryBuilder = buildQuery(this.checklistItemDao, ChecklistItemDao.Properties.UserId.eq(userId)).where(ChecklistItemDao.Properties.StartDate.ge(Long.valueOf(start)), ChecklistItemDao.Properties.StartDate.lt(Long.valueOf(end)), ChecklistItemDao.Properties.Checked.eq("0"), new WhereCondition.StringCondition("(J2.SHOW_IN_ALL = 1 OR (J2.SHOW_IN_ALL = 0 AND J1.ASSIGNEE = ?))", assigneeId)).orderAsc(ChecklistItemDao.Properties.StartDate);
        Join join = queryBuilder.join(ChecklistItemDao.Properties.TaskId, Task2.class);
        join.where(Task2Dao.Properties.Deleted.eq(0), Task2Dao.Properties.TaskStatus.eq(0));
        queryBuilder.join(join, Task2Dao.Properties.ProjectId, Project.class, ProjectDao.Properties.Id).where(ProjectDao.Properties.Closed.eq(Boolean.FALSE));
        return bindQueryParams(queryBuilder.build(), new Object[0]).list();
    }

    public final void updateWithTimestamp(ChecklistItem2 checklistItem) {
        // The modified time is set before update() so the stored row carries it.
        checklistItem.modifiedTime = new Date();
        this.checklistItemDao.update(checklistItem);
    }

    public final List<ChecklistItem2> loadAllForUser(String userId) {
        return bindQueryParams(buildQuery(this.checklistItemDao, ChecklistItemDao.Properties.UserId.eq(userId)).build(), new Object[0]).list();
    }

    /**
     * The query is built once while holding the instance lock; later calls skip construction and
     * only bind the given taskId before it runs, and results come sorted by SortOrder.
     */
    private Query<ChecklistItem2> buildTaskIdQuery(long taskId) {
        synchronized (this) {
            if (this.taskIdQuery == null) {
                this.taskIdQuery = buildQuery(this.checklistItemDao, ChecklistItemDao.Properties.TaskId.eq(0L)).orderAsc(ChecklistItemDao.Properties.SortOrder).build();
            }
        }
        return bindQueryParams(this.taskIdQuery, Long.valueOf(taskId));
    }

    public final List<ChecklistItem2> getItemsByTaskId(Long taskId) {
        return buildTaskIdQuery(taskId.longValue()).list();
    }

    /**
     * The empty check avoids opening a delete transaction when the task has no items.
     */
    public final void deleteByTaskId(Long taskId) {
        List<ChecklistItem2> items = getItemsByTaskId(taskId);
        if (items != null && !items.isEmpty()) {
            this.checklistItemDao.deleteInTx(items);
        }
    }

    /**
     * Returns the bound query rather than its results, so the caller decides whether to call list,
     * unique or another method on it.
     */
    public final Query<ChecklistItem2> queryByTaskSidAndUser(String taskSid, String currentUId) {
        synchronized (this) {
            if (this.taskSidQuery == null) {
                this.taskSidQuery = buildQuery(this.checklistItemDao, ChecklistItemDao.Properties.TaskSid.eq(null), ChecklistItemDao.Properties.UserId.eq(null)).build();
            }
        }
        return bindQueryParams(this.taskSidQuery, taskSid, currentUId);
    }

    public final void deleteIterable(Iterable<ChecklistItem2> items) {
        updateAll(items, this.checklistItemDao);
    }

    public final void deleteItems(Collection<ChecklistItem2> list) {
        this.checklistItemDao.deleteInTx(list);
    }

    /**
     * greenDAO's load looks the row up by primary key and returns null when no row has that id.
     */
    public final ChecklistItem2 getById(long id) {
        return this.checklistItemDao.load(Long.valueOf(id));
    }

    public static void addNewColumns(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(checklist_item)", null);
            // Skip the migration as soon as one of the new columns is already present
            if (cursor.moveToFirst()) {
                do {
                    if (TextUtils.equals(cursor.getString(1), ChecklistItemDao.Properties.StartDate.columnName)) {
                        AppLog.logVerbose(TAG, "startDate existed");
                        return;
                    } else if (TextUtils.equals(cursor.getString(1), ChecklistItemDao.Properties.AllDay.columnName)) {
                        AppLog.logVerbose(TAG, "AllDay existed");
                        return;
                    } else if (TextUtils.equals(cursor.getString(1), ChecklistItemDao.Properties.SnoozeReminderTime.columnName)) {
                        AppLog.logVerbose(TAG, "SnoozeReminderTime existed");
                        return;
                    }
                } while (cursor.moveToNext());
            }
            db.beginTransaction();
            db.execSQL(addStartDateSql);
            db.execSQL(addAllDaySql);
            db.execSQL(addSnoozeReminderSql);
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs the same column check as addNewColumns but for CompletedTime only, so it can run on a
     * table that already has the other added columns.
     */
    public static void addCompletedTimeColumn(SQLiteDatabase db) {
        Cursor c = null;
        try {
            c = db.rawQuery("PRAGMA table_info(checklist_item)", null);
            if (c.moveToFirst()) {
                do {
                    if (TextUtils.equals(c.getString(1), ChecklistItemDao.Properties.CompletedTime.columnName)) {
                        AppLog.logVerbose(TAG, "Completed Time existed");
                        return;
                    }
                } while (c.moveToNext());
            }
            db.beginTransaction();
            db.execSQL(addCompletedTimeSql);
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * With no display models the result is empty, and with exactly one that entity is queried
     * directly even if it holds no values. With several, only entities holding values contribute:
     * for example, if the second and third of three models have values, the result is the second's
     * list merged with the third's through FilterUtils.mergeLists. If none hold values, the empty
     * list is returned.
     */
    public static List<ChecklistItem2> queryByFilter(Filter2 filter, QueryProvider queryProvider) {
        List<ChecklistItem2> result = new ArrayList<>();
        boolean isSetMergeValue = false;
        List<FilterDisplayModel> displayModels = FilterGroupBuilder.getNormalDisplayModels(filter.rule);
        if (displayModels.size() <= 1) {
            if (displayModels.size() == 1) {
                return queryByFilterEntity(filter, ((FilterConditionModel) displayModels.get(0).getEntity()).getEntity(), queryProvider);
            }
            return result;
        }
        for (FilterDisplayModel displayModel : displayModels) {
            FilterConditionModel conditionModel = (FilterConditionModel) displayModel.getEntity();
            FilterItemBaseEntity entity = conditionModel.getEntity();
            boolean focusOnValue = false;
            // List or group entities count as holding values if either the list sids or the group
            // sids are non-empty; priority entities check their priorities; every other entity
            // checks getValue.
            if (entity.isListOrGroupEntity()) {
                FilterListOrGroupEntity listOrGroupEntity = (FilterListOrGroupEntity) entity;
                focusOnValue = (listOrGroupEntity.getValue() != null && listOrGroupEntity.getValue().size() > 0) || (listOrGroupEntity.getGroupSids() != null && listOrGroupEntity.getGroupSids().size() > 0);
            } else if (entity.isPriorityEntity()) {
                FilterPriorityEntity priorityEntity = (FilterPriorityEntity) entity;
                focusOnValue = priorityEntity.getPriorities() != null && priorityEntity.getPriorities().size() > 0;
            } else {
                focusOnValue = entity.getValue() != null && entity.getValue().size() > 0;
            }
            if (focusOnValue) {
                if (!isSetMergeValue) {
                    result = queryByFilterEntity(filter, entity, queryProvider);
                    isSetMergeValue = true;
                } else {
                    result = FilterUtils.mergeLists(result, queryByFilterEntity(filter, entity, queryProvider), true);
                }
            }
        }
        return result;
    }

    /**
     * A null entity or a type other than 0 and 2 yields an empty list. Both handled types join
     * each item to its task and the task to its project, and keep only tasks that are not deleted
     * and have status 0 in projects that are not closed.
     */
    public static List<ChecklistItem2> queryByFilterEntity(Filter2 filter, FilterItemBaseEntity baseEntity, QueryProvider queryProvider) {
        List<ChecklistItem2> result = new ArrayList<>();
        if (baseEntity == null) {
            return result;
        }
        int _type = baseEntity.getType();
        if (_type == 0) {
            QueryBuilder<ChecklistItem2> qb = queryProvider.createQueryBuilder();
            // The type 0 branch keeps only items with a start date and then matches the project
            // sid or the project group against the filter's lists.
            qb.where(ChecklistItemDao.Properties.StartDate.isNotNull(), new WhereCondition[0]);
            Join join = qb.join(ChecklistItemDao.Properties.TaskId, Task2.class);
            if (!queryProvider.getProjectSids().isEmpty()) {
                join.where(Task2Dao.Properties.ProjectSid.in(queryProvider.getProjectSids()));
            }
            join.where(Task2Dao.Properties.Deleted.eq(0), Task2Dao.Properties.TaskStatus.eq(0));
            Join join2 = qb.join(join, Task2Dao.Properties.ProjectId, Project.class, ProjectDao.Properties.Id);
            join2.where(ProjectDao.Properties.Closed.eq(Boolean.FALSE));
            // Null sid lists on the filter are replaced with empty lists so the IN conditions
            // always get a collection.
            List<String> listProjects = new ArrayList<>();
            if (filter.projectSids != null) {
                listProjects.addAll(filter.projectSids);
            }
            List<String> listGroups = new ArrayList<>();
            if (filter.projectGroupSids != null) {
                listGroups.addAll(filter.projectGroupSids);
            }
            // The two IN conditions are ORed, so an item passes if its project is listed directly
            // or belongs to a listed group.
            join2.whereOr(ProjectDao.Properties.Sid.in(listProjects), ProjectDao.Properties.ProjectGroupSid.in(listGroups), new WhereCondition[0]);
            try {
                return bindQueryParams(qb.build(), new Object[0]).list();
            } catch (Exception e) {
                // a failing query yields an empty result
            }
        } else if (_type == 2) {
            // The type 2 branch builds a raw SQL condition on the item's start date from the
            // filter's due rules; with no due rules it adds no date condition and only the
            // provider's base conditions and the joins apply.
            QueryBuilder<ChecklistItem2> qb2 = queryProvider.createQueryBuilder();
            WhereCondition.StringCondition dueCondition = null;
            if (!filter.dueRules.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                // The day boundaries are read once per call so every rule in the loop uses the
                // same today, tomorrow and day-after-tomorrow values.
                String todayTime = "" + DateUtils.getTodayStart().getTime();
                String tomorrowTime = "" + DateUtils.getTomorrowStart().getTime();
                String afterTomorrowTime = "" + DateUtils.getDayAfterTomorrowStart().getTime();
                stringBuilder.append(" ( ");
                int rulesSize = filter.dueRules.size();
                for (int i = 0; i < rulesSize; i++) {
                    String rule = filter.dueRules.get(i).value;
                    // Values with a day count are folded into two rule names before the switch:
                    // "7days" becomes "ndays" and "3dayslater" becomes "ndayslater", because it
                    // ends with "later" and not "days".
                    if (rule.endsWith("days")) {
                        rule = "ndays";
                    } else if (rule.endsWith("later")) {
                        rule = "ndayslater";
                    }
                    char c;
                    switch (rule) {
                        case "overdue":
                            c = 7;
                            break;
                        case "tomorrow":
                            c = 1;
                            break;
                        case "thismonth":
                            c = 4;
                            break;
                        case "ndays":
                            c = 5;
                            break;
                        case "nodue":
                            c = 8;
                            break;
                        case "today":
                            c = 0;
                            break;
                        case "ndayslater":
                            c = 6;
                            break;
                        case "thisweek":
                            c = 2;
                            break;
                        case "nextweek":
                            c = 3;
                            break;
                        // Any unrecognised rule falls to this default, adds nothing to the builder
                        // and so gets no separator.
                        default:
                            c = '\uffff';
                            break;
                    }
                    int lengthBefore = stringBuilder.length();
                    switch (c) {
                        case 0:
                            FilterUtils.appendDateRange(stringBuilder, todayTime, tomorrowTime);
                            break;
                        case 1:
                            FilterUtils.appendDateRange(stringBuilder, tomorrowTime, afterTomorrowTime);
                            break;
                        case 2:
                            Pair<Long, Long> thisWeekDate = DateUtils.getThisWeekRange();
                            FilterUtils.appendDateRange(stringBuilder, "" + thisWeekDate.first, "" + thisWeekDate.second);
                            break;
                        case 3:
                            Pair<Long, Long> nextWeekDate = DateUtils.getNextWeekRange();
                            FilterUtils.appendDateRange(stringBuilder, "" + nextWeekDate.first, "" + nextWeekDate.second);
                            break;
                        case 4:
                            Pair<Long, Long> thisMonthDate = DateUtils.getThisMonthRange();
                            FilterUtils.appendDateRange(stringBuilder, "" + thisMonthDate.first, "" + thisMonthDate.second);
                            break;
                        case 5:
                            String value = filter.dueRules.get(i).value;
                            // The day count is the text before the first "d", parsed with a
                            // fallback of 0; for "7days" that is substring(0, 1) = "7", so
                            // getNDaysRange(7) supplies the range.
                            Pair<Long, Long> nDaysDateRange = DateUtils.getNDaysRange(StringUtils.parseIntOrDefault(value.substring(0, value.indexOf("d")), 0));
                            FilterUtils.appendDateRange(stringBuilder, "" + nDaysDateRange.first, "" + nDaysDateRange.second);
                            break;
                        case 6:
                            String value2 = filter.dueRules.get(i).value;
                            Pair<Long, Long> nDaysDateRange2 = DateUtils.getNDaysRange(StringUtils.parseIntOrDefault(value2.substring(0, value2.indexOf("d")), 0));
                            // Unlike ndays, this keeps only items whose start date is at or after
                            // the second bound of the range, with no upper limit; "T." is
                            // greenDAO's alias for the main checklist table.
                            stringBuilder.append("( T.").append(ChecklistItemDao.Properties.StartDate.columnName).append(" >= ").append(String.valueOf(nDaysDateRange2.second)).append(") ");
                            break;
                        case 7:
                            // This keeps items whose StartDate is before the value of
                            // DateUtils.getTodayStart().
                            stringBuilder.append("( T.").append(ChecklistItemDao.Properties.StartDate.columnName).append(" < ").append(todayTime).append(" ) ");
                            break;
                        case 8:
                            // "nodue" adds neither a condition nor a separator
                            continue;
                        default:
                            break;
                    }
                    // Puts a separator after each condition that was added; a trailing one is removed below.
                    if (stringBuilder.length() > lengthBefore) {
                        stringBuilder.append(" OR ");
                    }
                }
                // Removing 4 characters drops exactly the trailing " OR " left after the last
                // condition.
                if (stringBuilder.toString().endsWith(" OR ")) {
                    stringBuilder.setLength(stringBuilder.length() - 4);
                }
                // Rules that add no condition (only "nodue") match no dated item.
                if (stringBuilder.length() == 3) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(" ) ");
                dueCondition = new WhereCondition.StringCondition(stringBuilder.toString());
            }
            if (dueCondition != null) {
                qb2.where(dueCondition, new WhereCondition[0]);
            }
            Join join3 = qb2.join(ChecklistItemDao.Properties.TaskId, Task2.class);
            if (!queryProvider.getProjectSids().isEmpty()) {
                join3.where(Task2Dao.Properties.ProjectSid.in(queryProvider.getProjectSids()));
            }
            join3.where(Task2Dao.Properties.Deleted.eq(0), Task2Dao.Properties.TaskStatus.eq(0));
            Join join4 = qb2.join(join3, Task2Dao.Properties.ProjectId, Project.class, ProjectDao.Properties.Id);
            join4.where(ProjectDao.Properties.Closed.eq(Boolean.FALSE));
            try {
                return bindQueryParams(qb2.build(), new Object[0]).list();
            } catch (Exception e2) {
                // a failing query yields an empty result
            }
        }
        return new ArrayList();
    }

    /**
     * Loads the checklist items whose ids are in the given batch with a single IN query; SQL gives
     * no ordering here, so results need not follow the order of the input ids.
     */
    static final class ChecklistBatchLoader implements ListUtils.BatchLoader<Long, ChecklistItem2> {
        final ChecklistItemCache cache;

        public ChecklistBatchLoader(ChecklistItemCache cache) {
            this.cache = cache;
        }

        @Override
        public final List<ChecklistItem2> load(List<Long> input) {
            QueryBuilder<ChecklistItem2> qb = this.cache.checklistItemDao.queryBuilder();
            qb.where(ChecklistItemDao.Properties.Id.in(input), new WhereCondition[0]);
            // forCurrentThread gives a query instance that belongs to the calling thread, as
            // greenDAO requires when a query is used across threads.
            return qb.build().forCurrentThread().list();
        }
    }

    /**
     * Fixes the user, the start-date window and the project scope at construction, so every
     * builder it creates carries the same base conditions.
     */
    static final class DateRangeQueryProvider implements ChecklistItemCache.QueryProvider {
        final ChecklistItemCache cache;
        final String userId;
        final long start;
        final long end;
        final Set projectSids;

        public DateRangeQueryProvider(ChecklistItemCache cache, String userId, long start, long end, Set projectSids) {
            this.cache = cache;
            this.userId = userId;
            this.start = start;
            this.end = end;
            this.projectSids = projectSids;
        }

        @Override
        public final QueryBuilder<ChecklistItem2> createQueryBuilder() {
            // Each call returns a new builder holding only unchecked items of the user whose start
            // date is in [start, end), ordered by start date, so the joins added by one filter
            // entity never leak into the next.
            return ChecklistItemCache.buildQuery(this.cache.checklistItemDao, ChecklistItemDao.Properties.UserId.eq(this.userId)).where(ChecklistItemDao.Properties.StartDate.ge(Long.valueOf(this.start)), ChecklistItemDao.Properties.StartDate.lt(Long.valueOf(this.end)), ChecklistItemDao.Properties.Checked.eq("0")).orderAsc(ChecklistItemDao.Properties.StartDate);
        }

        @Override
        public final Set<String> getProjectSids() {
            return this.projectSids;
        }
    }
}
