/*
 * Reads and writes task rows through the greenDAO Task2Dao held in taskDao, mixing QueryBuilder
 * conditions, lazily built reusable queries and hand-written SQL. Many reads start from
 * newTaskQuery, which drops rows whose deleted flag is set, or from newSharedTaskQuery, which also
 * joins the project, drops closed projects and limits projects not shown in all lists to the
 * current user's tasks. The filter section turns a Filter2 into one SQL fragment per condition
 * entity, runs one query per entity and merges the results by id as a union or intersection,
 * adding checklist items where the rules allow. saveTask, updateTasks and insertTasks prepare
 * tasks with LocalTaskMerger before writing and detach RecurringTask instances afterwards. Cached
 * queries are built once under the instance lock and then bound to each call's values.
 */
package com.selsatix.task.cache;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.profile.ProjectColumns;
import com.selsatix.task.profile.TaskColumns;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.controller.ChecklistMatcher;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.filter.FilterConditionModel;
import com.selsatix.task.filter.FilterDisplayModel;
import com.selsatix.task.filter.FilterGroupBuilder;
import com.selsatix.task.filter.entity.FilterItemBaseEntity;
import com.selsatix.task.filter.entity.FilterListOrGroupEntity;
import com.selsatix.task.filter.entity.FilterPriorityEntity;
import com.selsatix.task.greendao.ChecklistItemDao;
import com.selsatix.task.greendao.ProjectDao;
import com.selsatix.task.greendao.SyncStatusDao;
import com.selsatix.task.greendao.Task2Dao;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.RecurringTask;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.utils.StringUtils;
import com.selsatix.task.utils.LocalTaskMerger;
import com.selsatix.task.utils.ListUtils;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.undo.TaskUndoManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.CountQuery;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Extends QueryHelper, whose buildQuery, bindQueryParams, bindDbQueryParams and updateAll the
 * methods below call. One instance works against the single Task2Dao passed to its constructor,
 * and the cached query fields below belong to that instance, so two helpers over the same DAO each
 * build their own.
 */
public final class TaskQueryHelper extends QueryHelper<Task2> {

    /**
     * Raw SQL fragment that keeps a task only when its project id is absent from a sub-select over
     * PROJECT rows whose closed column equals 1. getTasksByIdsForUser wraps it in a
     * StringCondition. Every part comes from constants, so the text is fixed when the class loads
     * and takes no bind arguments.
     */
    public static final String excludeClosedProjectsClause
            = String.format("%1$s not in (select %2$s from %3$s where %4$s = %5$s)",
            Task2Dao.Properties.ProjectId.columnName,
            Task2Dao.Properties.Id.columnName,
            "PROJECT",
            ProjectDao.Properties.Closed.columnName,
            Integer.valueOf(1));

    /**
     * Columns read by getTaskByAssigneeAndSid, in this order. That method reads the cursor by
     * position, so this order must match its reads at indexes 0 to 5: id, sid, project sid, etag,
     * deleted flag, status. Reordering or inserting a column here shifts every value it sets.
     */
    private static final String[] TASK_COLUMNS = new String[]{TaskColumns._id.name(),
            TaskColumns.sId.name(), TaskColumns.PROJECT_SID.name(),
            TaskColumns.etag.name(), TaskColumns._deleted.name(),
            TaskColumns.task_status.name()
    };

    // Tasks whose sid has a sync status entry of the given user and type
    private static final String syncStatusClause = String.format("%1$s in (select %2$s from %3$s where %4$s = ? and %5$s = ?)",
            Task2Dao.Properties.Sid.columnName,
            SyncStatusDao.Properties.EntityId.columnName,
            "SYNC_STATUS",
            SyncStatusDao.Properties.UserId.columnName,
            SyncStatusDao.Properties.Type.columnName);

    /**
     * Same sub-select shape as syncStatusClause. It carries two bind placeholders, which a caller
     * must fill in order with the user id and then the sync status type.
     */
    public static final String syncStatusInClause
            = String.format("%1$s in ( select %2$s from %3$s where %4$s = ? and %5$s = ?)",
            Task2Dao.Properties.Sid.columnName, SyncStatusDao.Properties.EntityId.columnName,
            "SYNC_STATUS",
            SyncStatusDao.Properties.UserId.columnName,
            SyncStatusDao.Properties.Type.columnName);

    /**
     * Count query cached by buildProjectUserQuery. It is built on first use with placeholder
     * values and afterwards only re-bound to each project and user.
     */
    private CountQuery<Task2> userProjectQuery;
    /**
     * The DAO that every query and write in this class goes through. It is public, so callers can
     * also use it directly, bypassing the deleted filter and preparation steps the helpers add.
     */
    public Task2Dao taskDao;

    /**
     * Base builder for many reads. Every query started here already requires the deleted flag to
     * be 0, so callers only add their own conditions. Each call asks the DAO for a new builder, so
     * conditions added by one caller do not carry into another query.
     */
    public QueryBuilder<Task2> newTaskQuery() {
        QueryBuilder<Task2> qb;
        qb = taskDao.queryBuilder();
        qb.where(Task2Dao.Properties.Deleted.eq(0));//only the undeleted task

        return qb;
    }

    public TaskQueryHelper(Task2Dao taskDao) {
        this.taskDao = taskDao;
    }

    /**
     * Returns the Android SQLiteDatabase behind the DAO session, for the methods that need its
     * query(table, columns, selection, ...) form. The cast assumes the session's raw database is
     * that class.
     */
    public SQLiteDatabase getDatabase2() {
        return (SQLiteDatabase) taskDao.getSession()
                .getDatabase().getRawDatabase();
    }

    /**
     * Writes the task through the DAO. A RecurringTask is then detached, so greenDAO's identity
     * scope does not hand that same subclass instance back on a later load of the same key.
     */
    public void updateTask(Task2 task) {
        taskDao.update(task);
        if (task instanceof RecurringTask) {
            taskDao.detach(task);
        }
    }

    /**
     * Loads the undeleted tasks of the user that are outside excludeIdSet and belong to an open
     * project, most recently completed first, then keeps those whose title or content contains
     * key, ignoring case. The text match runs in memory after the query, so every candidate row is
     * loaded before filtering. The result keeps the completion-time order.
     */
    public List<Task2> searchTasks(String userId, String key, Set<Long> excludeIdSet) {
        QueryBuilder<Task2> qb = newTaskQuery();
        qb.where(Task2Dao.Properties.UserId.eq(userId), Task2Dao.Properties.Id.notIn(
                excludeIdSet))
                .orderDesc(Task2Dao.Properties.CompletedTime);

        // The join to Project carries the closed test, so tasks whose project row is closed are
        // dropped in SQL rather than afterwards.
        qb.join(Task2Dao.Properties.ProjectId, Project.class)
                .where(ProjectDao.Properties.Closed
                        .eq(false));

        List<Task2> list = qb.build().list();
        List<Task2> tempList = new ArrayList<Task2>();

        for (Task2 task : list){
            if (StringUtils.containsIgnoreCase(task.getTitle(), key) || StringUtils.containsIgnoreCase(task.getContent(), key)){
                tempList.add(task);
            }
        }
        return tempList;
    }

    /**
     * Writes the given tasks through updateTasks, which prepares each one, stamps a single shared
     * modified time and detaches recurring ones. Nothing is read and nothing is returned.
     */
    public void getTaskByIdOrNull(List<Task2> list) {
        updateTasks(list);
    }

    /**
     * When a row with the task's id exists, copies its sort order, project id and project sid onto
     * the incoming task before saving it. The stored placement therefore wins over the incoming
     * values, while every other field comes from the argument. Returns false and writes nothing
     * when no row has that id.
     */
    public boolean mergeTaskPlacement(Task2 task) {
        Task2 origin = taskDao.load(task.getId());
        if (origin != null) {
            task.setSortOrder(origin.getSortOrder());
            task.setProjectId(origin.getProjectId());
            task.setProjectSid(origin.getProjectSid());
            saveTask(task);

            return true;
        }
        return false;
    }

    /**
     * Follows the same steps as mergeTaskPlacement: sort order, project id and project sid come
     * from the stored row, everything else from the argument, and false means no row had that id.
     */
    public boolean mergeTaskPlacementCopy(Task2 task) {
        Task2 origin = taskDao.load(task.getId());
        if (origin != null) {
            task.setSortOrder(origin.getSortOrder());
            task.setProjectId(origin.getProjectId());
            task.setProjectSid(origin.getProjectSid());
            saveTask(task);

            return true;
        }
        return false;
    }

    /**
     * Saves the task only when a row with its id already exists, so it never inserts. The loaded
     * row serves as a presence check and none of its values are used.
     */
    public boolean updateIfExists(Task2 task) {
        Task2 origin = taskDao.load(task.getId());
        if (origin != null) {
            saveTask(task);
            return true;
        }
        return false;
    }

    /**
     * If there is record of task2 with a same id in local DB, update it with new data,
     * or else do nothing and return false.
     */
    public boolean updateIfPresent(Task2 task) {
        // The load only checks presence; saveTask then overwrites the stored row with the incoming
        // task's values and a fresh modified time.
        Task2 origin = taskDao.load(task.getId());
        if (origin != null) {
            saveTask(task);
            return true;
        }
        return false;
    }

    /**
     * Query by user id and sid, built lazily by queryByUserSid and shared by all its callers.
     */
    private Query<Task2> userSidQuery;

    /**
     * Builds the query once under the instance lock, with null placeholders for user id and sid,
     * and then returns it with this call's values passed to bindQueryParams in the same order. The
     * lock keeps two threads from both seeing null and building it twice.
     */
    private Query<Task2> queryByUserSid(String userId, String taskSid) {
        synchronized (this) {
            if (userSidQuery == null) {
                WhereCondition condition0 = Task2Dao.Properties.UserId.eq(null);
                WhereCondition condition1 = Task2Dao.Properties.Sid.eq(null);
                userSidQuery = buildQuery(taskDao, condition0, condition1)
                        .build();
            }
        }

        // The argument order user id, sid must follow the placeholder order above; swapping them
        // would look up the sid as a user id.
        return bindQueryParams(userSidQuery, userId, taskSid);
    }

    /**
     * Sets the etag on every row with this user id and sid, deleted ones included because no
     * deleted filter is applied. The rows are written through updateTasks, which also prepares
     * them and stamps their modified time. Returns false when no row matched.
     */
    public boolean updateEtagBySid(String userId, String taskSid, String etag) {
        QueryBuilder<Task2> qb = taskDao.queryBuilder();
        qb.where(Task2Dao.Properties.UserId.eq(userId),
                Task2Dao.Properties.Sid.eq(taskSid));
        List<Task2> taskList = qb.build().list();

        if (!taskList.isEmpty()) {
            for (Task2 task : taskList) {
                task.setEtag(etag);
            }

            updateTasks(taskList);
            return true;
        }

        return false;
    }

    /**
     * Sets the assignee on the stored row and saves it, which also refreshes its modified time.
     * Returns false without writing when no row has taskId.
     */
    public boolean updateAssignee(long taskId, long assignee) {
        Task2 task = taskDao.load(taskId);
        if (task != null) {
            task.setAssignee(assignee);
            saveTask(task);
            return true;
        }
        return false;
    }

    /**
     * Query for the user's rows whose deleted flag is exactly 1, most recently modified first.
     * forCurrentThread returns an instance tied to the calling thread, since greenDAO queries
     * belong to the thread that uses them.
     */
    private Query<Task2> buildDeletedQuery(String userId,Integer limit) {
        QueryBuilder<Task2> queryBuilder = taskDao.queryBuilder()
                .where(Task2Dao.Properties.UserId.eq(userId),
                        Task2Dao.Properties.Deleted.eq(1))
                .orderDesc(Task2Dao.Properties.ModifiedTime);

        // A null limit leaves the query unbounded, so every deleted row of the user is returned.
        if (limit != null) {
            queryBuilder.limit(limit);
        }

        return queryBuilder
                .build()
                .forCurrentThread();
    }

    /**
     * Deleted tasks of the user, newest modification first, minus the ids in excludeIdSet. The
     * limit is applied in SQL before the exclusion, so fewer rows than the limit can come back: a
     * limit of 10 with 3 of those rows excluded returns 7.
     */
    public List<Task2> getTasksByDeleted(Integer limit, String userId,Set<Long> excludeIdSet) {
        return excludeIds(excludeIdSet, buildDeletedQuery(userId,limit).list());
    }

    // Counts the undeleted, uncompleted tasks of the user grouped by project_id
    @SuppressLint("UseSparseArrays")
    public HashMap<Long, Integer> getProjectTaskCounts(String userId) {
        // Counts rows of the user with status 0 and deleted flag 0, grouped by project id, into a
        // map from project id to count. Projects without such tasks get no entry rather than a
        // zero.
        Map<Long, Integer> projectCountMap = new HashMap<>();

        StringBuilder sqlBuilder = new StringBuilder();
        // The select lists the count first and the project id second, which is why the loop reads
        // the count at index 0 and the project id at index 1.
        sqlBuilder.append("select ").append("count() as count, ").append(Task2Dao.Properties.ProjectId.columnName)
                .append(" from ").append("Tasks2")
                .append(" where ").append(Task2Dao.Properties.UserId.columnName).append(" = '").append(userId).append("'")
                .append(" and ").append(Task2Dao.Properties.TaskStatus.columnName).append(" = ").append(0)
                .append(" and ").append(Task2Dao.Properties.Deleted.columnName).append(" = ").append(0)
                .append(" group by ").append(Task2Dao.Properties.ProjectId.columnName);

        Cursor cursor = null;
        try {
            cursor = taskDao.getDatabase().rawQuery(sqlBuilder.toString(), null);

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty map is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long projectId = cursor.getLong(1);
                int taskCount = cursor.getInt(0);
                projectCountMap.put(projectId, taskCount);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The cast back to HashMap holds because the map was created as a HashMap above.
        return (HashMap<Long, Integer>) projectCountMap;
    }

    /**
     * Lists open, undeleted tasks of the user in open projects, joined with their TaskReminder
     * rows, that have a start date after now, a reminder time after the current clock, or a repeat
     * flag. The ids in excludeList add one more alternative to that OR group: such a task also
     * matches when its start date is positive.
     */
    public List<Task2> getRemindableTasks(String userId, Set<Long> excludeList) {
        long todayMillis = System.currentTimeMillis();
        long nowMillis = DateUtils.getNow().getTime();
        StringBuilder excludeIdBuilder = new StringBuilder();
        if (!excludeList.isEmpty()) {
            // The ids are written into the SQL as numbers separated by ' , '. With an empty set
            // this branch is skipped and the extra alternative disappears. Example: ids 4 and 9
            // give ' OR (T.start_date > 0 AND T._id IN (4 , 9))'.
            excludeIdBuilder.append(" OR (T.start_date > 0 AND T._id IN (");
            int i = 0;
            for (Long taskId : excludeList) {
                if (i > 0) {
                    excludeIdBuilder.append(" , ");
                }
                excludeIdBuilder.append(taskId);
                i++;
            }
            excludeIdBuilder.append("))");
        }
        // queryRawCreate puts this text after its own select over the task table, aliased T, so
        // the fragment begins with the join to TaskReminder. The closing parenthesis ends the OR
        // group that the id alternative is inserted into.
        String sql = ", \"TaskReminder\" R ON T._id = R.TASK_ID JOIN \"Project\" P ON P._id = T.project_id"
                + " WHERE T.user_id = ? AND T.task_status = 0 AND T._deleted = 0 AND P.closed = 0"
                + " AND (T.start_date > ? OR T.reminder_time > ? OR T.repeatFlag NOT NULL"
                + excludeIdBuilder.toString() + ")";

        // The three placeholders are bound in order: user id, nowMillis for start_date and
        // todayMillis for reminder_time.
        Query<Task2> query = taskDao.queryRawCreate(sql, userId, nowMillis, todayMillis);

        return query.list();
    }

    /**
     * Loads open, undeleted tasks of the user by id, keeping only those that pass
     * excludeClosedProjectsClause. The loader runs one IN query per batch that ListUtils.batchLoad
     * passes it; no ordering is requested.
     */
    public List<Task2> getTasksByIdsForUser(Collection<Long> taskIds, final String userId) {
        return ListUtils.batchLoad(taskIds, new ListUtils.BatchLoader<Long, Task2>() {
            @Override
            public List<Task2> load(List<Long> batch) {
                QueryBuilder<Task2> qb = newTaskQuery();
                // All four conditions are ANDed onto the builder that newTaskQuery already limited
                // to undeleted rows.
                qb.where(Task2Dao.Properties.Id.in(batch),
                        Task2Dao.Properties.TaskStatus.eq(0),
                        Task2Dao.Properties.UserId.eq(userId),
                        new WhereCondition.StringCondition(excludeClosedProjectsClause));

                return qb.build().forCurrentThread().list();
            }
        });
    }

    /**
     * Undeleted tasks with the given ids, of any status and any project, loaded batch by batch
     * with no requested order.
     */
    public List<Task2> getTasksByIds(Collection<Long> taskIds) {
        return ListUtils.batchLoad(taskIds, new ListUtils.BatchLoader<Long, Task2>() {
            @Override
            public List<Task2> load(List<Long> batch) {
                QueryBuilder<Task2> qb = newTaskQuery();
                qb.where(Task2Dao.Properties.Id.in(batch));
                return qb.build().forCurrentThread().list();
            }
        });
    }

    /**
     * Maps sid to task for the user's rows with the given sids, deleted rows included. If two rows
     * share a sid, the one listed later replaces the earlier one in the map.
     */
    public HashMap<String, Task2> getTasksBySids(final String userId, Set<String> taskSids) {
        HashMap<String, Task2> map = new HashMap<>();
        List<Task2> tasks = ListUtils.batchLoad(taskSids, new ListUtils.BatchLoader<String, Task2>() {
            @Override
            public List<Task2> load(List<String> batch) {
                QueryBuilder<Task2> qb = taskDao.queryBuilder();
                qb.where(Task2Dao.Properties.UserId.eq(userId),
                        Task2Dao.Properties.Sid.in(batch));

                return qb.build().list();
            }
        });

        for (Task2 task : tasks) {
            map.put(task.getSid(), task);
        }

        return map;
    }

    /**
     * Maps each undeleted task's sid to its local id. Rows arrive newest-modified first and each
     * put overwrites, so when two rows share a sid the map ends with the id of the least recently
     * modified one. An empty result gives an empty map.
     */
    public HashMap<String, Long> getSidToIdMap(String userId) {
        List<Task2> list;
        list = taskDao.queryBuilder()
                .where(Task2Dao.Properties.UserId.eq(userId),
                        Task2Dao.Properties.Deleted.eq(0))
                .orderDesc(Task2Dao.Properties.ModifiedTime)
                .build()
                .list();

        HashMap<String, Long> sidToIdMap = new HashMap<>();

        if (!list.isEmpty()) {
            for (Task2 task : list) {
                sidToIdMap.put(task.getSid(), task.getId());
            }
        }

        return sidToIdMap;
    }

    /**
     * The user's undeleted tasks, highest sort order first.
     */
    public List<Task2> getTasksBySortOrder(String userId) {
        return taskDao.queryBuilder()
                .where(Task2Dao.Properties.UserId.eq(userId),
                        Task2Dao.Properties.Deleted.eq(0))
                .orderDesc(Task2Dao.Properties.SortOrder)
                .build()
                .list();
    }

    /**
     * Counts open tasks visible through newSharedTaskQuery that are assigned to assignee and start
     * after 0 and before tomorrow's start. The same string serves as the shared query's
     * current-user value and as the assignee filter.
     */
    public int countAssignedTasks(String userId, String assignee) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        // A start date in (0, tomorrowStart) means today or earlier. A task starting exactly at
        // tomorrow's midnight does not count.
        long timeMilliseconds = DateUtils.getTomorrowStart().getTime();
        WhereCondition startDateLessWhereCondition = Task2Dao.Properties.StartDate
                .lt(timeMilliseconds);
        WhereCondition overdueWhereCondition = Task2Dao.Properties.StartDate.gt(0L);

        qb.where(Task2Dao.Properties.TaskStatus.eq(0),
                startDateLessWhereCondition,
                overdueWhereCondition,
                Task2Dao.Properties.Assignee.eq(assignee));

        return (int) qb.buildCount().count();
    }

    /**
     * The Today list's range: dated before tomorrow's start, so overdue tasks count too, without
     * the explicit assignee condition.
     */
    public int countAssignedTasksToday(String userId, String assignee) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        long timeMilliseconds = DateUtils.getTomorrowStart().getTime();
        WhereCondition startDateLessWhereCondition = Task2Dao.Properties.StartDate
                .lt(timeMilliseconds);
        WhereCondition todayWhereCondition = Task2Dao.Properties.StartDate.gt(0L);

        // With no assignee condition, tasks in projects shown in all lists count whoever they are
        // assigned to; in the other projects the shared query still requires the assignee. Start
        // dates of 0 or later than today are left out.
        qb.where(Task2Dao.Properties.TaskStatus.eq(0),
                startDateLessWhereCondition,
                todayWhereCondition);

        return (int) qb.buildCount().count();
    }

    /**
     * Counts open, undeleted tasks of one project whose start date lies after 0 and before
     * tomorrow's start. Tasks with no start date or a future one are left out, and the project's
     * closed state is not checked here.
     */
    public int countProjectTasks(long projectId) {
        QueryBuilder<Task2> qb = newTaskQuery();

        qb.where(Task2Dao.Properties.ProjectId.eq(projectId),
                Task2Dao.Properties.TaskStatus.eq(0));

        long timeMilliseconds = DateUtils.getTomorrowStart().getTime();
        WhereCondition startDateLessWhereCondition = Task2Dao.Properties.StartDate
                .lt(timeMilliseconds);
        qb.where(startDateLessWhereCondition);

        WhereCondition overdueWhereCondition = Task2Dao.Properties.StartDate.gt(0L);
        qb.where(overdueWhereCondition);

        return (int) qb.buildCount().count();
    }

    /**
     * Ordered query by project id, built once by getProjectTasksCache.
     */
    private Query<Task2> projectIdQuery;

    /**
     * Returns every row of the project, deleted and completed ones included, by ascending sort
     * order. The query is built once with 0 as the project placeholder and bound to projectId on
     * each call.
     */
    public Query<Task2> getProjectTasksCache(long projectId) {
        synchronized (this) {
            WhereCondition conditionProjectId = Task2Dao.Properties.ProjectId.eq(0L);

            if (projectIdQuery == null) {
                QueryBuilder<Task2> queryBuilder = buildQuery(taskDao, conditionProjectId);
                queryBuilder.orderAsc(Task2Dao.Properties.SortOrder);

                projectIdQuery = queryBuilder.build();
            }
        }
        return bindQueryParams(projectIdQuery, projectId);
    }

    /**
     * Ordered query by project id that also requires the deleted flag to be 0, built once by
     * queryProjectTasks.
     */
    private Query<Task2> projectTasksQuery;

    /**
     * Like getProjectTasksCache, but the cached query also drops deleted rows; completed tasks
     * stay in. Only the project id is passed for binding.
     */
    private Query<Task2> queryProjectTasks(long projectId) {
        synchronized (this) {
            WhereCondition conditionProjectId = Task2Dao.Properties.ProjectId.eq(0L);
            WhereCondition conditionDeleted = Task2Dao.Properties.Deleted.eq(0);

            if (projectTasksQuery == null) {
                QueryBuilder<Task2> queryBuilder = buildQuery(taskDao, conditionProjectId, conditionDeleted);
                queryBuilder.orderAsc(Task2Dao.Properties.SortOrder);

                projectTasksQuery = queryBuilder.build();
            }
        }
        return bindQueryParams(projectTasksQuery, projectId);
    }

    /**
     * Undeleted tasks of the project, completed ones included, in ascending sort order, through
     * the cached query.
     */
    public List<Task2> getProjectTasks(long projectId) {
        return queryProjectTasks(projectId).list();
    }

    /**
     * Builds a new query on each call: open, undeleted tasks of the project in ascending sort
     * order.
     */
    public List<Task2> getProjectTasksUncached(long projectId) {
        return buildQuery(taskDao, Task2Dao.Properties.ProjectId.eq(projectId),
                        Task2Dao.Properties.TaskStatus.eq(0),
                        Task2Dao.Properties.Deleted.eq(0))
                .orderAsc(Task2Dao.Properties.SortOrder)
                .build()
                .list();
    }

    /**
     * All of the user's rows with that project sid, deleted and completed ones included, in no
     * requested order.
     */
    public List<Task2> getTasksByProjectSid(String projectSid, String userId) {
        return taskDao.queryBuilder()
                .where(Task2Dao.Properties.UserId.eq(userId), Task2Dao.Properties.ProjectSid.eq(projectSid))
                .build()
                .list();
    }

    private Query<Task2> projectSidQuery;

    /**
     * Cached query for open, undeleted tasks by user id and project sid. Values are bound in the
     * order user id, project sid, matching the placeholder conditions.
     */
    private Query<Task2> queryProjectSid(String userId, String projectSid) {
        synchronized (this) {
            WhereCondition conditionUserId = Task2Dao.Properties.UserId.eq(null);
            WhereCondition conditionProjectSid = Task2Dao.Properties.ProjectSid.eq(null);
            WhereCondition conditionStatus = Task2Dao.Properties.TaskStatus.eq(0);
            WhereCondition conditionDeleted = Task2Dao.Properties.Deleted.eq(0);

            if (projectSidQuery == null) {
                QueryBuilder<Task2> queryBuilder = buildQuery(taskDao,
                        conditionUserId, conditionProjectSid, conditionStatus, conditionDeleted);

                projectSidQuery = queryBuilder.build();
            }
        }
        return bindQueryParams(projectSidQuery, userId, projectSid);
    }

    /**
     * The public method takes the project sid first but passes the user id first, as the cached
     * query's placeholder order expects.
     */
    public List<Task2> getTasksByProjectAndUser(String projectSid, String userId) {
        return queryProjectSid(userId, projectSid).list();
    }


    private Query<Task2> projectSidCreatedQuery;
    /**
     * Cached query for rows of a user and project sid that have a non-null sid, deleted or not,
     * newest created first.
     */
    private Query<Task2> queryProjectSidCreated(String userId, String projectSid) {
        synchronized (this) {
            WhereCondition conditionUserId = Task2Dao.Properties.UserId.eq(null);
            WhereCondition conditionProjectSid = Task2Dao.Properties.ProjectSid.eq(null);
            WhereCondition conditionSidNotEmpty = Task2Dao.Properties.Sid.isNotNull();

            if (projectSidCreatedQuery == null) {
                QueryBuilder<Task2> queryBuilder = buildQuery(taskDao,
                        conditionUserId, conditionProjectSid, conditionSidNotEmpty);
                queryBuilder.orderDesc(Task2Dao.Properties.CreatedTime);

                projectSidCreatedQuery = queryBuilder.build();
            }
        }
        return bindQueryParams(projectSidCreatedQuery, userId, projectSid);
    }

    /**
     * Maps sid to task for the project. Rows arrive newest created first and later puts win, so
     * for a repeated sid the oldest created row stays in the map. An empty result gives an empty
     * map.
     */
    public HashMap<String, Task2> getTasksMapByProject(String projectSid, final String userId) {
        List<Task2> tasks = queryProjectSidCreated(userId, projectSid).list();

        HashMap<String, Task2> map = new HashMap<>();

        if (!tasks.isEmpty()) {
            for (Task2 task : tasks) {
                map.put(task.getSid(), task);
            }
        }

        return map;
    }

    /**
     * Reads rows with this project sid and user that have an etag straight from SQLite, and builds
     * partial Task2 objects with only id, sid, project sid, etag, deleted flag, status and user id
     * set; other fields keep Task2's defaults. The result is keyed by sid, and a later row with
     * the same sid replaces the earlier one.
     */
    public HashMap<String, Task2> getTaskByAssigneeAndSid(String projectSid,
                                                          String userId) {

        StringBuilder where = new StringBuilder();
        where.append(TaskColumns.PROJECT_SID.name()).append(" =? AND ");
        where.append(TaskColumns.User_Id.name()).append(" =? AND ");
        where.append(TaskColumns.etag.name()).append(" not null");

        // The two placeholders in the where text are bound in order: project sid, then user id.
        String[] selectionArgs = new String[2];
        selectionArgs[0] = projectSid;
        selectionArgs[1] = userId;

        Cursor cursor = null;
        HashMap<String, Task2> tasks = new HashMap<>();
        try {
            // The four trailing nulls are group by, having, order by and limit, so all matching
            // rows come back in no set order.
            cursor = getDatabase2().query("Tasks2", TASK_COLUMNS, where.toString(),
                    selectionArgs, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Cursor indexes follow TASK_COLUMNS: 0 id, 1 sid, 2 project sid, 3 etag, 4
                // deleted flag, 5 status.
                Task2 task = new Task2();
                task.setId(cursor.getLong(0));
                task.setSid(cursor.getString(1));
                task.setProjectSid(cursor.getString(2));
                task.setEtag(cursor.getString(3));
                task.setDeleted(cursor.getInt(4));
                task.setTaskStatus(cursor.getInt(5));
                task.setUserId(userId);
                tasks.put(task.getSid(),task);

                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks;
    }

    /**
     * Loads by primary key through the DAO, with no filter on deleted flag or status; greenDAO
     * returns null when no row has that key.
     */
    public Task2 getTaskById(long taskId) {
        return taskDao.load(taskId);
    }

    /**
     * Query for one open, undeleted task by id, built once by queryTaskById.
     */
    private Query<Task2> taskIdQuery;

    /**
     * 0L is only the placeholder the query is built with; each call passes its own id to
     * bindQueryParams.
     */
    private Query<Task2> queryTaskById(Long id) {
        synchronized (this) {
            WhereCondition conditionId = Task2Dao.Properties.Id.eq(0L);
            WhereCondition conditionStatus = Task2Dao.Properties.TaskStatus.eq(0);
            WhereCondition conditionDeleted = Task2Dao.Properties.Deleted.eq(0);

            if (taskIdQuery == null) {
                QueryBuilder<Task2> queryBuilder = buildQuery(taskDao,
                        conditionId, conditionStatus, conditionDeleted);
                taskIdQuery = queryBuilder.build();
            }
        }

        return bindQueryParams(taskIdQuery, id);
    }

    /**
     * First row for the user and sid from the cached query, with no status or deleted filter; null
     * when none matches. No order is requested, so with several matches which one comes first is
     * up to the database.
     */
    public Task2 getFirstTaskByAssigneeAndSid(String userId, String taskSid) {
        List<Task2> tasks = queryByUserSid(userId, taskSid).list();

        if (!tasks.isEmpty()) {
            return tasks.get(0);
        }

        return null;
    }

    /**
     * Gives the same rows as getFirstTaskByAssigneeAndSid, but builds a new query on each call
     * instead of reusing the cached one.
     */
    public Task2 getTaskByUserAndSid(String userId, String taskSid) {
        QueryBuilder<Task2> qb = taskDao.queryBuilder();
        qb.where(Task2Dao.Properties.UserId.eq(userId),
                Task2Dao.Properties.Sid.eq(taskSid));
        List<Task2> taskList = qb.build().list();

        if (!taskList.isEmpty()) {
            return taskList.get(0);
        }

        return null;
    }

    /**
     * Drops tasks whose project id is among the closed project ids. Ids are compared as text: the
     * task's project id is turned into a string and looked up in the list read from the cursor.
     * With no closed projects the original list object is returned unchanged.
     */
    private List<Task2> excludeClosedProjects(List<Task2> originList) {
        List<String> closedProjectIds = getClosedProjectIds();

        if (!closedProjectIds.isEmpty()) {
            List<Task2> list = new ArrayList<>();
            for (Task2 t : originList) {
                if (!closedProjectIds.contains("" + t.getProjectId())) {
                    list.add(t);
                }
            }

            return list;
        }

        return originList;
    }

    /**
     * Tasks of the user that have a sync status entry for this user and type, through
     * syncStatusClause bound to userId and type.
     */
    public List<Task2> getModifiedTasks(String userId, int type, long lastScanAt) {
        QueryBuilder<Task2> qb = taskDao.queryBuilder();
        qb.where(Task2Dao.Properties.UserId.eq(userId),
        new WhereCondition.StringCondition(syncStatusClause, userId, Integer.valueOf(type)));
        // A positive lastScanAt keeps only rows modified at or after it; zero or a negative value
        // returns every such task.
        if (lastScanAt > 0) {
            qb.where(Task2Dao.Properties.ModifiedTime.ge(lastScanAt));
        }

        return qb.build().forCurrentThread().list();
    }

    /**
     * Counts open tasks visible through the shared query whose dates overlap [start, end), as
     * buildDateRangeCondition defines with an exclusive upper bound.
     */
    public int countTasksInDateRange(long start, long end, String userId, String assignee) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        WhereCondition taskStatusCondition = Task2Dao.Properties.TaskStatus.eq(0);
        WhereCondition dateCondition = buildDateRangeCondition(start, end, true);

        qb.where(taskStatusCondition, dateCondition);

        return (int) qb.buildCount().count();
    }

    /**
     * Open tasks the user sees whose dates touch the given number of days from start.
     */
    public List<Task2> getAllUndoneTaskWithinDays(long days, long start, String userId, String assignee) {
        // The end is start plus days calendar days through DateUtils.addDays, after casting days
        // to int. Example: days 7 from a Monday at 00:00 gives an end at the next Monday 00:00,
        // and the range excludes that end.
        return getTasksInRange(start, DateUtils.addDays(new Date(start), (int) days).getTime(), userId, assignee);
    }

    /**
     * Every task, open or completed, that the user sees in open projects; teamId is the assignee
     * value of the shared query.
     */
    public List<Task2> getTasksByUserAndTeam(String userId, String teamId) {
        // No status or date condition is added, so the result holds open and completed tasks of
        // the shared query in no set order; teamId only affects which tasks in projects not shown
        // in all lists pass.
        return newSharedTaskQuery(userId, teamId).build().list();
    }

    /**
     * Open tasks of the shared query whose dates overlap [start, end): tasks without a due date
     * that start inside the range, or tasks due after start that start before end.
     */
    public List<Task2> getTasksInRange(long start, long end, String userId, String assignee) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        qb.where(Task2Dao.Properties.TaskStatus.eq(0),
                buildDateRangeCondition(start, end, true));

        return qb.build().list();
    }

    /**
     * Query for the user's repeating tasks, built once by queryRepeatingTasks.
     */
    private Query<Task2> repeatingQuery;

    /**
     * Cached query for the user's undeleted tasks that have a start date, a repeat flag and a
     * repeat-from value all set; completed ones are included. Only the user id is bound per call.
     */
    private Query<Task2> queryRepeatingTasks(String userId) {
        synchronized (this) {
            WhereCondition conditionUserId = Task2Dao.Properties.UserId.eq(null);
            WhereCondition conditionDeleted = Task2Dao.Properties.Deleted.eq(0);
            WhereCondition conditionStartDate = Task2Dao.Properties.StartDate.isNotNull();
            WhereCondition conditionRepeatFlag = Task2Dao.Properties.RepeatFlag.isNotNull();
            WhereCondition conditionRepeatFrom = Task2Dao.Properties.RepeatFrom.isNotNull();

            if (repeatingQuery == null) {
                QueryBuilder<Task2> queryBuilder = buildQuery(taskDao,
                        conditionUserId, conditionDeleted, conditionStartDate,
                        conditionRepeatFlag, conditionRepeatFrom);

                repeatingQuery = queryBuilder.build();
            }
        }

        return bindQueryParams(repeatingQuery, userId);
    }

    /**
     * Repeating-task query that also requires a given assignee, built once by
     * queryAssigneeRepeating.
     */
    private Query<Task2> assigneeRepeatingQuery;

    /**
     * Same conditions as queryRepeatingTasks with an assignee equality added; binds user id, then
     * assignee.
     */
    private Query<Task2> queryAssigneeRepeating(String userId, String assignee) {
        synchronized (this) {
            WhereCondition conditionUserId = Task2Dao.Properties.UserId.eq(null);
            WhereCondition conditionAssignee = Task2Dao.Properties.Assignee.eq(null);
            WhereCondition conditionDeleted = Task2Dao.Properties.Deleted.eq(0);
            WhereCondition conditionStartDate = Task2Dao.Properties.StartDate.isNotNull();
            WhereCondition conditionRepeatFlag = Task2Dao.Properties.RepeatFlag.isNotNull();
            WhereCondition conditionRepeatFrom = Task2Dao.Properties.RepeatFrom.isNotNull();

            if (assigneeRepeatingQuery == null) {
                QueryBuilder<Task2> queryBuilder = buildQuery(taskDao,
                        conditionUserId, conditionAssignee, conditionDeleted,
                        conditionStartDate, conditionRepeatFlag, conditionRepeatFrom);

                assigneeRepeatingQuery = queryBuilder.build();
            }
        }

        return bindQueryParams(assigneeRepeatingQuery, userId, assignee);
    }

    /**
     * Repeating tasks of the user, then filterAssigned drops those in hidden or closed projects
     * unless they are assigned to assignee.
     */
    public List<Task2> getRepeatingTasksForUser(final String userId, String assignee) {
        List<Task2> list = queryRepeatingTasks(userId).list();

        return filterAssigned(list, assignee);
    }

    /**
     * Repeating tasks restricted to the assignee in SQL, then passed through filterAssigned with
     * the same assignee string.
     */
    public List<Task2> getRepeatingAssignedTasks(final String userId, String assignee) {
        List<Task2> list = queryAssigneeRepeating(userId, assignee).list();

        return filterAssigned(list, assignee);
    }

    /**
     * Tasks of the shared query assigned to assignee that either start in [start, end) or are
     * completed tasks without dates finished in [start, end]. The first branch does not test
     * status, so open and completed tasks with a start date both pass it. excludeIdSet is applied
     * in memory after the query.
     */
    public List<Task2> getAssigneeTasksInRange(long start, long end, String userId, String assignee, Set<Long> excludeIdSet) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        // qb.and only builds the combined condition; it takes effect when passed to qb.where
        // below.
        WhereCondition dateCondition = qb.and(Task2Dao.Properties.StartDate.ge(start),
                Task2Dao.Properties.StartDate.lt(end));

        // complete tasks
        WhereCondition completedCondition = buildCompletedRangeCondition(start, end, false);

        WhereCondition rangeCondition = qb.or(dateCondition, completedCondition);

        WhereCondition assigneeCondition = Task2Dao.Properties.Assignee.eq(assignee);
        qb.where(rangeCondition, assigneeCondition);

        List<Task2> list = qb.build().list();

        return excludeIds(excludeIdSet, list);
    }

    /**
     * Undeleted tasks of the shared query, of any status, that overlap [start, end] by date or are
     * completed tasks without dates finished inside it, ordered by start date ascending and, for
     * equal starts, by due date descending.
     */
    public List<Task2> getTasksInRangeOrdered(long start, long end, String userId, String assignee) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        WhereCondition condition1 = Task2Dao.Properties.Deleted.eq(0);
        WhereCondition orCondition = qb.or(buildDateRangeCondition(start, end, false),
                buildCompletedRangeCondition(start, end, false));

        qb.where(condition1, orCondition)
                .orderAsc(Task2Dao.Properties.StartDate)
                .orderDesc(Task2Dao.Properties.DueDate);

        return qb.build().list();
    }

    /**
     * Overlap condition shared by the range queries, bound as start, end, start, end. A task
     * without a due date matches when its start lies in [start, end) with closeUpper true, or in
     * [start, end] with false. A task with a due date matches when the due date is after start and
     * the start is before end. Example with start 100, end 200: a start of 200 and no due date
     * matches only when closeUpper is false; a task starting at 50 and due at 150 matches either
     * way.
     */
    private static WhereCondition buildDateRangeCondition(long start, long end, boolean closeUpper) {
        return new WhereCondition.StringCondition(" (  (T.DUE_DATE is null and T.START_DATE >= ? and T.START_DATE "
                + (closeUpper ? "<" : "<=") + "? ) or (T.DUE_DATE > ? and T.START_DATE < ?) ) ",
                start, end, start, end);
    }

    /**
     * Matches tasks with status 2, no due date and no start date whose completed time lies in
     * [start, end) with closeUpper true or in [start, end] with false. The status value 2 is the
     * first bind argument, followed by start and end. It lets completed tasks without dates appear
     * in a range by their completion time.
     */
    private static WhereCondition buildCompletedRangeCondition(long start, long end, boolean closeUpper) {
        return new WhereCondition.StringCondition("(T.TASK_STATUS == ? and T.DUE_DATE is null and T.START_DATE is null and T.COMPLETED_TIME is not null and T.COMPLETED_TIME >= ? and T.COMPLETED_TIME " + (closeUpper ? "<" : "<=") + " ?)", 2, start, end);
    }

    /**
     * Query for a user's open, undeleted tasks, built once by queryTasksByUser.
     */
    private Query<Task2> userTaskStatusQuery;

    /**
     * Cached query for the user's open, undeleted tasks; only the user id is bound per call.
     */
    private Query<Task2> queryTasksByUser(String userId) {
        synchronized (this) {
            WhereCondition conditionUserId = Task2Dao.Properties.UserId.eq(null);
            WhereCondition conditionTaskState = Task2Dao.Properties.TaskStatus.eq(0);
            WhereCondition conditionDeleted = Task2Dao.Properties.Deleted.eq(0);

            if (userTaskStatusQuery == null) {
                QueryBuilder<Task2> queryBuilder = buildQuery(taskDao,
                        conditionUserId,  conditionTaskState, conditionDeleted);

                userTaskStatusQuery = queryBuilder.build();
            }
        }

        return bindQueryParams(userTaskStatusQuery, userId);
    }

    @SuppressLint("UseSparseArrays")
    public HashMap<Long, Task2> getTasksMapByUserId(final String userId) {
        List<Task2> tasks = queryTasksByUser(userId).list();

        HashMap<Long, Task2> map = new HashMap<>();

        if (!tasks.isEmpty()) {
            for (Task2 task : tasks) {
                map.put(task.getId(), task);
            }
        }

        return map;
    }

    /**
     * Undeleted tasks by id, of any status and project, loaded batch by batch. Each batch builds
     * and lists its own query on the calling thread.
     */
    public List<Task2> getTasksByIdsNoFilter(Collection<Long> taskIds) {
        return ListUtils.batchLoad(taskIds, new ListUtils.BatchLoader<Long, Task2>() {
            @Override
            public List<Task2> load(List<Long> batch) {
                QueryBuilder<Task2> qb = newTaskQuery();
                qb.where(Task2Dao.Properties.Id.in(batch));

                return qb.build().list();
            }
        });
    }

    /**
     * Tasks by id with no deleted filter, so rows marked deleted come back as well.
     */
    public List<Task2> getTasksByIdsCached(Collection<Long> taskIds) {
        return ListUtils.batchLoad(taskIds, new ListUtils.BatchLoader<Long, Task2>() {
            @Override
            public List<Task2> load(List<Long> batch) {
                QueryBuilder<Task2> qb = taskDao.queryBuilder();
                qb.where(Task2Dao.Properties.Id.in(batch));

                return qb.build().list();
            }
        });
    }

    /**
     * Up to limit tasks of the user whose status is not 0, in open projects, most recently
     * completed first, converted to adapter models without the ids in filterSet. The limit applies
     * before filterSet, so fewer than limit models can come back.
     */
    public List<TaskAdapterModel> getCompletedTaskModels(int limit, String userId, Set<Long> filterSet) {
        QueryBuilder<Task2> qb = newTaskQuery();

        qb.join(Task2Dao.Properties.ProjectId, Project.class)
                .where(ProjectDao.Properties.Closed.eq(false));

        WhereCondition conditionUserId = Task2Dao.Properties.UserId.eq(userId);
        WhereCondition conditionTaskStatus = Task2Dao.Properties.TaskStatus.notEq(0);

        qb.where(conditionUserId).where(conditionTaskStatus)
                .orderDesc(Task2Dao.Properties.CompletedTime)
                .limit(limit);

        return toTaskAdapterModels(filterSet, qb.build().list());
    }

    /**
     * Tasks of the shared query whose status is not 0 and whose project sid is in sidSet, newest
     * completion first, at most limit rows before filterSet removes ids.
     */
    public List<TaskAdapterModel> getTaskModelsBySidsLimited(Set<String> sidSet, int limit, String userId, String assignee, Set<Long> filterSet) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        WhereCondition statusCondition = Task2Dao.Properties.TaskStatus.notEq(0);
        WhereCondition sidCondition = Task2Dao.Properties.ProjectSid.in(sidSet);

        qb.where(statusCondition, sidCondition)
                .orderDesc(Task2Dao.Properties.CompletedTime)
                .limit(limit);

        return toTaskAdapterModels(filterSet, qb.build().list());
    }

    /**
     * Cached count of open, undeleted tasks by project and user; bindDbQueryParams receives the
     * project id and then the user id, matching the placeholder order.
     */
    private CountQuery<Task2> buildProjectUserQuery(long projectId, String userId) {
        synchronized (this) {
            WhereCondition conditionProjectId = Task2Dao.Properties.ProjectId.eq(0L);
            WhereCondition conditionUserId = Task2Dao.Properties.UserId.eq(null);
            WhereCondition conditionDeleted = Task2Dao.Properties.Deleted.eq(0);
            WhereCondition conditionTaskStatus = Task2Dao.Properties.TaskStatus.eq(0);

            if (userProjectQuery == null) {
                userProjectQuery = buildQuery(taskDao,
                        conditionProjectId, conditionUserId, conditionDeleted, conditionTaskStatus).buildCount();
            }
        }

        return bindDbQueryParams(userProjectQuery, projectId, userId);
    }

    /**
     * Number of open, undeleted tasks in the project that belong to the user, with no date
     * condition.
     */
    public long getProjectTaskCount(long projectId, String userId) {
        return buildProjectUserQuery(projectId, userId).count();
    }

    @SuppressLint("UseSparseArrays")
    public HashMap<Long, String> getProjectSids(HashSet<Long> projectIdList) {
        // Maps Tasks2 row ids to their PROJECT_SID for undeleted rows whose _id is in the given
        // set. An empty set returns an empty map without touching the database.
        HashMap<Long, String> map = new HashMap<>();

        if (projectIdList.isEmpty()) {
            return map;
        }

        StringBuilder builder = new StringBuilder();
        // The ids go into the SQL text as numbers joined by ' , ', and only the deleted flag is
        // bound. Example: ids 3 and 8 give '_deleted = ? and _id IN (3 , 8)', with '0' as the
        // argument.
        builder.append(TaskColumns._deleted.name()).append(" = ? and ").append(TaskColumns._id.name()).append(" IN (");

        int i = 0;
        for (Long projectId : projectIdList) {
            if (i > 0) {
                builder.append(" , ");
            }
            builder.append(projectId);
            i++;
        }
        builder.append(")");
        String[] selectionArgs = new String[1];
        selectionArgs[0] = "0";
        String[] columns = new String[]{TaskColumns._id.name(),
                TaskColumns.PROJECT_SID.name()};

        Cursor cursor = null;
        try {
            cursor = getDatabase2().query("Tasks2", columns, builder.toString(),
                    selectionArgs, null, null, null);
            // moveToFirst returns false on an empty cursor, so the do-while only starts when at
            // least one row exists.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    String sid = cursor.getString(1);
                    map.put(id, sid);
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

    /**
     * Returns the task with taskId only while it is open and undeleted, otherwise null, through
     * the cached id query.
     */
    public Task2 getFirstTaskByProject(long taskId) {
        List<Task2> list = queryTaskById(taskId).list();
        if (!list.isEmpty()) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Tasks of the user in open projects whose tags text contains a double quote, a space, '#',
     * the tag and a double quote, in that order. When includeCompleted is false, status 0 is also
     * required.
     */
    public List<Task2> getTasksForAssignee(String userId, String tag, boolean includeCompleted) {
        QueryBuilder<Task2> qb = newTaskQuery();

        qb.join(Task2Dao.Properties.ProjectId, Project.class)
                .where(ProjectDao.Properties.Closed.eq(false));

        if (!includeCompleted) {
            qb.where(Task2Dao.Properties.TaskStatus.eq(0));
        }

        qb.where(Task2Dao.Properties.UserId.eq(userId),
                Task2Dao.Properties.Tags.isNotNull(),
                Task2Dao.Properties.Tags.like("%\" #"+tag+"\"%"));

        return qb.build().list();
    }

    /**
     * Query tasks with tag and start date in range.
     */
    public List<Task2> getTaskModelsByProjectTags(long start, long end, String userId, String tag) {
        QueryBuilder<Task2> qb = taskDao.queryBuilder();

        qb.join(Task2Dao.Properties.ProjectId, Project.class)
                .where(ProjectDao.Properties.Closed.eq(false));

        WhereCondition userCondition = Task2Dao.Properties.UserId.eq(userId);
        WhereCondition unDeletedCondition = Task2Dao.Properties.Deleted.eq(0);
        WhereCondition tagsCondition = Task2Dao.Properties.Tags.isNotNull();
        WhereCondition tagNameCondition = Task2Dao.Properties.Tags.like("%\" #"+tag+"\"%");

        // The date test is a start in [start, end) or a completed task without dates finished in
        // [start, end]; rows of any status can pass the first branch.
        WhereCondition dateCondition1 = qb.and(Task2Dao.Properties.StartDate.ge(start),
                Task2Dao.Properties.StartDate.lt(end));
        WhereCondition dateCondition2 = buildCompletedRangeCondition(start, end, false);
        WhereCondition dateCondition = qb.or(dateCondition1, dateCondition2);

        qb.where(userCondition, unDeletedCondition, tagsCondition, tagNameCondition, dateCondition);

        // Latest start first. Completed tasks without dates have a null start, and SQLite sorts
        // null as the smallest value, so they come last in this descending order.
        qb.orderDesc(Task2Dao.Properties.StartDate);

        return qb.build().list();
    }

    /**
     * Query completed tasks with tag and start date in range.
     */
    public List<Task2> getCompletedTasksByProjectTags(long start, long end, String userId, String tag) {
        QueryBuilder<Task2> qb = taskDao.queryBuilder();

        qb.join(Task2Dao.Properties.ProjectId, Project.class)
                .where(ProjectDao.Properties.Closed.eq(false));

        WhereCondition userCondition = Task2Dao.Properties.UserId.eq(userId);
        WhereCondition unDeletedCondition = Task2Dao.Properties.Deleted.eq(0);
        // Status 2 is required on top of the tag and date tests, so only completed tasks come
        // back.
        WhereCondition statusCondition = Task2Dao.Properties.TaskStatus.eq(2);
        WhereCondition tagsCondition = Task2Dao.Properties.Tags.isNotNull();
        WhereCondition tagNameCondition = Task2Dao.Properties.Tags.like("%\" #"+tag+"\"%");

        WhereCondition dateCondition1 = qb.and(Task2Dao.Properties.StartDate.ge(start),
                Task2Dao.Properties.StartDate.lt(end));
        WhereCondition dateCondition2 = buildCompletedRangeCondition(start, end, false);
        WhereCondition dateCondition = qb.or(dateCondition1, dateCondition2);

        qb.where(userCondition, unDeletedCondition, statusCondition, tagsCondition, tagNameCondition, dateCondition);

        qb.orderDesc(Task2Dao.Properties.StartDate);

        return qb.build().list();
    }

    /**
     * Tasks of the user carrying the tag whose deleted flag is anything other than 2, so rows with
     * flag 0 or 1 both match.
     */
    public List<Task2> getTrashedTasksByTag(String userId, String tagName) {
        QueryBuilder<Task2> qb = taskDao.queryBuilder();

        WhereCondition userCondition = Task2Dao.Properties.UserId.eq(userId);
        WhereCondition unDeletedCondition = Task2Dao.Properties.Deleted.notEq(2);
        WhereCondition tagNullCondition = Task2Dao.Properties.Tags.isNotNull();
        WhereCondition tagLikeCondition = Task2Dao.Properties.Tags.like("%\" #"+tagName+"\"%");

        qb.where(userCondition, unDeletedCondition, tagNullCondition, tagLikeCondition);

        return qb.build().list();
    }

    /**
     * Runs the whole filter through getFilteredItems and counts the items, tasks and checklist
     * items alike, that have a start date for which DateUtils.compareToToday returns zero or less.
     * Items without a start date are not counted.
     */
    public int countFilteredTasksToday(String userId, String assignee, Filter2 filter) {
        List<IListItemModel> items = getFilteredItems(userId, assignee, filter);

        int count = 0;
        if (!items.isEmpty()) {

            for (IListItemModel item : items) {
                if (item.getStartDate() != null && DateUtils.compareToToday(item.getStartDate()) <= 0) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Moves every row of the user from oldSid to newSid, deleted ones included, and writes them
     * with insertTasks. That path prepares each task again and passes the list to updateAll
     * without changing the modified time. When nothing matches, no write runs.
     */
    public void updateProjectSid(String userId, String oldSid, String newSid) {
        List<Task2> tasks = taskDao.queryBuilder()
                .where(Task2Dao.Properties.UserId.eq(userId),
                        Task2Dao.Properties.ProjectSid.eq(oldSid))
                .build()
                .list();

        if (!tasks.isEmpty()) {
            for (Task2 task : tasks) {
                task.setProjectSid(newSid);
                LocalTaskMerger.prepareTask(task);
            }

            insertTasks(tasks);

        }
    }

    /**
     * Rows of the user with the given sids, of any status and deleted flag, loaded batch by batch.
     */
    public List<Task2> getTasksByUserAndSids(final String userId, ArrayList<String> taskSidList) {

         List<Task2> taskList = ListUtils.batchLoad(taskSidList, new ListUtils.BatchLoader<String, Task2>() {
            @Override
            public List<Task2> load(List<String> batch) {
                return taskDao.queryBuilder()
                        .where(Task2Dao.Properties.UserId.eq(userId),
                                Task2Dao.Properties.Sid.in(batch))
                        .build()
                        .list();
            }
        });

        return taskList;
    }


    /**
     * Count of every task row, built once by getAllTasksQuery.
     */
    private CountQuery<Task2> allTasksQuery;

    /**
     * internalCreate starts without conditions, so the count includes deleted rows. The query has
     * no parameters, so it is returned as built, with nothing to bind.
     */
    private CountQuery<Task2> getAllTasksQuery() {
        synchronized (this) {
            if (allTasksQuery == null) {
                QueryBuilder<Task2> queryBuilder = QueryBuilder.internalCreate(taskDao);
                allTasksQuery = queryBuilder.buildCount();
            }
        }

        return allTasksQuery;
    }

    /**
     * The long count is cast to int.
     */
    public int countAllTasks() {
        return (int) getAllTasksQuery().count();
    }


    /**
     * Smallest sort order among the project's rows, deleted ones included. An empty project
     * returns 0: min() is null then, and the count column tells that case apart from a real
     * minimum. The project id is written into the SQL text as a quoted string.
     */
    public long getMinSortOrder(Long projectId) {
        Cursor cursor = null;
        try {
            String sql = String.format("select min(sort_order), count() from Tasks2 where project_id = '%1s'", String.valueOf(projectId));
            cursor = taskDao.getSession().getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 1 is the row count and decides whether column 0 holds a real minimum.
                int count = cursor.getInt(1);
                if (count == 0) {
                    return 0;
                } else {
                    return cursor.getLong(0);
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Largest sort order among the project's rows, with the same empty-project rule as
     * getMinSortOrder: a count of 0 returns 0 instead of reading the null max().
     */
    public long getMaxSortOrder(Long projectId) {
        Cursor cursor = null;
        try {
            String sql = String.format("select max(sort_order), count() from Tasks2 where project_id = '%1s'", String.valueOf(projectId));
            cursor = taskDao.getSession().getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(1);
                if (count == 0) {
                    return 0;
                } else {
                    return cursor.getLong(0);
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }


    /**
     * Base builder for views shared between members: undeleted tasks of userId whose project is
     * not closed and either is shown in all lists or has the task assigned to currentUserId. The
     * raw condition reaches the project join through the alias J1, which greenDAO gives the first
     * join added to a builder, so this join must remain the first one.
     */
    public QueryBuilder<Task2> newSharedTaskQuery(String userId, String currentUserId) {
        QueryBuilder<Task2> qb = newTaskQuery();

        qb.join(Task2Dao.Properties.ProjectId, Project.class)
                .where(ProjectDao.Properties.Closed.eq(false));

        WhereCondition conditionUserId = Task2Dao.Properties.UserId.eq(userId);
        // Example: with currentUserId '7', a task in a project with SHOW_IN_ALL 0 matches only
        // when its ASSIGNEE is 7, while in a project with SHOW_IN_ALL 1 any assignee matches.
        WhereCondition sharedCondition = new WhereCondition.StringCondition("(J1.SHOW_IN_ALL = 1 OR (J1.SHOW_IN_ALL = 0 AND T.ASSIGNEE = ?))", currentUserId);
        qb.where(conditionUserId, sharedCondition);

        return qb;
    }


    // The uncompleted tasks of the shared task query.
    private synchronized Query<Task2> queryUnfinishedTasks(String userId, String assignee) {
        // A new query is built on each call, so the synchronized modifier only serialises the
        // building.
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        WhereCondition conditionState = Task2Dao.Properties.TaskStatus.eq(0);
        qb.where(conditionState);

        return qb.build();
    }

    /**
     * Open tasks of the shared query as adapter models, without the ids in excludeIdSet, in no set
     * order.
     */
    public List<TaskAdapterModel> getSharedTaskModels(String userId, String assignee, Set<Long> excludeIdSet) {
        return toTaskAdapterModels(excludeIdSet, queryUnfinishedTasks(userId, assignee).list());
    }

    /**
     * Tasks of the shared query whose status is not 0, most recently completed first, at most
     * limit rows before excludeSet removes ids.
     */
    public List<TaskAdapterModel> getSharedCompletedModels(String userId, String assignee, int limit, Set<Long> excludeSet) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        WhereCondition conditionState = Task2Dao.Properties.TaskStatus.notEq(0);
        qb.where(conditionState).orderDesc(Task2Dao.Properties.CompletedTime)
                .limit(limit);

        return toTaskAdapterModels(excludeSet, qb.build().list());
    }

    /**
     * Combines two lists for the assignee: open tasks overlapping [start, end], then tasks whose
     * status is not 0 from getAssigneeTasksRangeLimited with limit -1, which means no limit. Open
     * tasks come first, and the two parts cannot hold the same task, since one requires status 0
     * and the other a status other than 0.
     */
    public List<Task2> getTasksForAssigneeInRange(String userId, String assignee, long start, long end, Set<Long> excludeIdSet) {
        List<Task2> list = new ArrayList<>();

        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        // uncompleted
        WhereCondition stateCondition = Task2Dao.Properties.TaskStatus.eq(0);

        WhereCondition dateCondition = buildDateRangeCondition(start, end, false);
        WhereCondition assigneeCondition = Task2Dao.Properties.Assignee.eq(assignee);

        qb.where(stateCondition, dateCondition, assigneeCondition);

        List<Task2> uncompletedTasks = excludeIds(excludeIdSet, qb.build().list());
        list.addAll(uncompletedTasks);

        // completed
        List<Task2> completedTasks = getAssigneeTasksRangeLimited(userId, assignee, start, end, excludeIdSet, -1);
        list.addAll(completedTasks);

        return list;
    }

    /**
     * Open tasks of the shared query assigned to assignee, without the ids in excludeIdSet.
     */
    public List<Task2> getAssigneeTasks(String userId, String assignee, Set<Long> excludeIdSet) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);
        WhereCondition stateCondition = Task2Dao.Properties.TaskStatus.eq(0);

        WhereCondition assigneeCondition = Task2Dao.Properties.Assignee.eq(assignee);
        qb.where(stateCondition, assigneeCondition);

        return excludeIds(excludeIdSet, qb.build().list());
    }


    /**
     * Tasks assigned to assignee whose status is not 0, newest completion first.
     */
    public List<Task2> getAssigneeTasksLimited(String userId, String assignee, Set<Long> excludeIdSet, int limit) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);
        WhereCondition stateCondition = Task2Dao.Properties.TaskStatus.notEq(0);

        WhereCondition assigneeCondition = Task2Dao.Properties.Assignee.eq(assignee);
        qb.where(stateCondition, assigneeCondition)
                .orderDesc(Task2Dao.Properties.CompletedTime);

        // -1 means no limit; any other value caps the rows before excludeIdSet is applied, so
        // fewer rows than limit can come back.
        if (limit != -1) {
            qb.limit(limit);
        }

        return excludeIds(excludeIdSet, qb.build().list());
    }


    /**
     * Tasks assigned to assignee whose status is not 0 and that overlap [start, end] by date or
     * are completed tasks without dates finished inside it, newest completion first, with the same
     * -1 rule for limit.
     */
    public List<Task2> getAssigneeTasksRangeLimited(String userId, String assignee, long start, long end, Set<Long> excludeIdSet, int limit) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);
        WhereCondition stateCondition = Task2Dao.Properties.TaskStatus.notEq(0);

        WhereCondition rangeCondition = qb.or(buildDateRangeCondition(start, end, false),
                buildCompletedRangeCondition(start, end, false));
        WhereCondition assigneeCondition = Task2Dao.Properties.Assignee.eq(assignee);
        qb.where(stateCondition, rangeCondition, assigneeCondition)
                .orderDesc(Task2Dao.Properties.CompletedTime);

        if (limit != -1) {
            qb.limit(limit);
        }

        return excludeIds(excludeIdSet, qb.build().list());
    }


    /**
     * Keeps a task when its assignee, turned into text, equals userId, or when its project id is
     * not among the hidden ids. Example: hidden ids ['5'] and userId '42': a task in project 5
     * assigned to 42 stays, one in project 5 assigned to 7 is dropped, and any task in project 6
     * stays. With no hidden projects the input list is returned unchanged.
     */
    public List<Task2> filterAssigned(List<Task2> list, String userId) {
        ArrayList<String> hiddenIds = getHiddenProjectIds();

        if (!hiddenIds.isEmpty()) {
            List<Task2> filtered = new ArrayList<>();
            for (Task2 t : list) {
                // Both sides are compared as strings, so the assignee and project id are turned
                // into text before the check.
                if(("" + t.getAssignee()).equals(userId) || !hiddenIds.contains("" + t.getProjectId())){
                    filtered.add(t);
                }
            }

            return filtered;
        }

        return list;
    }


    /**
     * Project ids, as text, of projects that are not shown in all lists or are closed, read with a
     * raw query on the session database.
     */
    private ArrayList<String> getHiddenProjectIds() {
        StringBuilder where = new StringBuilder();
        where.append("SELECT ").append(ProjectColumns._id.name()).append(" FROM Project WHERE ");
        where.append(ProjectColumns.show_in_all.name()).append(" = 0 OR ");
        where.append(ProjectColumns.closed.name()).append(" <> 0 ");

        ArrayList<String> idList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = taskDao.getSession().getDatabase().rawQuery(where.toString(), null);

            // An empty result leaves the cursor after the last row, so the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String pId = cursor.getString(0);
                idList.add(pId);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return idList;
    }


    /**
     * Project ids, as text, of every project whose closed column is not 0; excludeClosedProjects
     * compares task project ids against this list.
     */
    private ArrayList<String> getClosedProjectIds() {
        StringBuilder where = new StringBuilder();
        where.append("SELECT ").append(ProjectColumns._id.name()).append(" FROM Project WHERE ");
        where.append(ProjectColumns.closed.name()).append(" <> 0 ");

        ArrayList<String> closedProjectIds = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = taskDao.getSession().getDatabase().rawQuery(where.toString(), null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String pId = cursor.getString(0);
                closedProjectIds.add(pId);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return closedProjectIds;
    }


    /**
     * Open tasks of the shared query whose start date lies in [start, end], both ends included,
     * highest sort order first. Only the start date is tested, so a task that merely overlaps the
     * range through its due date is not included.
     */
    public List<TaskAdapterModel> getTasksInDateRange(Long start, Long end, String userId, String assignee, Set<Long> filterSet) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        WhereCondition conditionState = Task2Dao.Properties.TaskStatus.eq(0);
        WhereCondition startCondition = Task2Dao.Properties.StartDate.ge(start);
        WhereCondition dueDateCondition = Task2Dao.Properties.StartDate.le(end);

        qb.where(conditionState, startCondition, dueDateCondition)
                .orderDesc(Task2Dao.Properties.SortOrder);


        return toTaskAdapterModels(filterSet, qb.build().list());
    }




    /**
     * Tasks of the shared query whose status is not 0 and whose dates overlap [start, end), newest
     * completion first, at most limit rows before filterSet removes ids. Completed tasks without
     * dates are not part of this query.
     */
    public List<TaskAdapterModel> getTaskModelsInRangeLimited(Long start, Long end, String userId, String assignee, int limit, Set<Long> filterSet) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        WhereCondition conditionState = Task2Dao.Properties.TaskStatus.notEq(0);
        qb.where(conditionState, buildDateRangeCondition(start, end, true))
                .orderDesc(Task2Dao.Properties.CompletedTime)
                .limit(limit);

        return toTaskAdapterModels(filterSet, qb.build().list());
    }



    /**
     * Like getTaskModelsInRangeLimited, but completed tasks without dates that were finished in
     * [start, end] are admitted too.
     */
    public List<TaskAdapterModel> getTaskModelsInRangeDeleted(Long start, Long end, String userId, String assignee, int limit, Set<Long> filterSet) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        WhereCondition conditionState = Task2Dao.Properties.TaskStatus.notEq(0);
        WhereCondition deletedCondition = Task2Dao.Properties.Deleted.eq(0);
        WhereCondition orCondition = qb.or(buildDateRangeCondition(start, end, true),
                buildCompletedRangeCondition(start, end, false));
        qb.where(conditionState, deletedCondition, orCondition)
                .orderDesc(Task2Dao.Properties.CompletedTime)
                .limit(limit);

        return toTaskAdapterModels(filterSet, qb.build().list());
    }


    /**
     * Tasks of the shared query whose status is not 0 and whose completed time lies in [start,
     * end], both ends included, newest completion first, at most limit rows before filterSet
     * removes ids.
     */
    public List<TaskAdapterModel> getCompletedModelsInRange(Long start, Long end, String userId, String assignee, int limit, Set<Long> filterSet) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userId, assignee);

        WhereCondition completedTaskState = Task2Dao.Properties.TaskStatus.notEq(0);
        WhereCondition completedTime1 = Task2Dao.Properties.CompletedTime.ge(start);
        WhereCondition completedTime2 = Task2Dao.Properties.CompletedTime.le(end);

        qb.where(completedTaskState, completedTime1, completedTime2)
                .orderDesc(Task2Dao.Properties.CompletedTime)
                .limit(limit);

        return toTaskAdapterModels(filterSet, qb.build().list());
    }

    /**
     * Open, undeleted tasks of one project in ascending sort order, as adapter models. The project
     * id is tested on the joined Project row. internalCreate starts without conditions, which is
     * why the deleted and status tests are added here.
     */
    public List<TaskAdapterModel> getProjectTaskModels(long projectId, Set<Long> filterSet) {
        QueryBuilder<Task2> tasks = QueryBuilder.internalCreate(taskDao);
        tasks.where(Task2Dao.Properties.Deleted.eq(0),
            Task2Dao.Properties.TaskStatus.eq(0));
        tasks.join(Task2Dao.Properties.ProjectId, Project.class, ProjectDao.Properties.Id)
        .where(ProjectDao.Properties.Id.eq(projectId));
        tasks.orderAsc(Task2Dao.Properties.SortOrder);
        return toTaskAdapterModels(filterSet, tasks.build().list());
    }

    /**
     * Wraps each task in a TaskAdapterModel, skipping ids in filterSet; a null filterSet skips
     * nothing. The input order is kept.
     */
    private static List<TaskAdapterModel> toTaskAdapterModels(Set<Long> filterSet, List<Task2> list) {
        List<TaskAdapterModel> modelList = new ArrayList<>();

        if (!list.isEmpty()) {
            for (Task2 task : list) {
                if (filterSet == null || !filterSet.contains(task.getId())) {
                    modelList.add(new TaskAdapterModel(task));
                }
            }
        }

        return modelList;
    }

    /**
     * Returns the same list object when there is nothing to exclude, so callers get no copy in
     * that case. Otherwise builds a new list in input order without the excluded ids.
     */
    private static List<Task2> excludeIds(Set<Long> filterSet, List<Task2> list) {
        if (filterSet == null || filterSet.isEmpty()) {
            return list;
        }

        List<Task2> result = new ArrayList<>();

        if (!list.isEmpty()) {
            for (Task2 task : list) {
                if (!filterSet.contains(task.getId())) {
                    result.add(task);
                }
            }
        }

        return result;
    }


    /**
     * Undeleted tasks of the project whose status is not 0, newest completion first, at most limit
     * rows, after which filterSet removes ids.
     */
    public List<TaskAdapterModel> getProjectTaskModelsLimited(long projectId, int limit, Set<Long> filterSet) {
        QueryBuilder<Task2> qb = newTaskQuery();
        qb.where(Task2Dao.Properties.ProjectId.eq(projectId),
                Task2Dao.Properties.TaskStatus.notEq(0))
                .orderDesc(Task2Dao.Properties.CompletedTime)
                .limit(limit);

        return toTaskAdapterModels(filterSet, qb.build().list());
    }

    /**
     * Loads every row of the user, highest sort order first, and keeps those whose sid is in sids,
     * using List.contains for each row in memory. When two rows share a sid, the one with the
     * lower sort order is put last and wins. An empty sids list returns at once without a query.
     */
    public Map<String, Task2> getTasksBySidList(String userId, List<String> sids) {
        if (sids.isEmpty()) {
            return new HashMap<>();
        }

        Map<String, Task2> map = new HashMap<>();

        List<Task2> tasks = taskDao.queryBuilder()
                .where(Task2Dao.Properties.UserId.eq(userId))
                .orderDesc(Task2Dao.Properties.SortOrder)
                .build()
                .list();

        for (Task2 task : tasks) {
            if (sids.contains(task.getSid())) {
                map.put(task.getSid(), task);
            }
        }

        return map;
    }

    /**
     * Runs getProjectTaskModels once per id and concatenates the results in array order; a project
     * listed twice appears twice.
     */
    public List<TaskAdapterModel> getTaskModelsForProjects(long[] projectIds, Set<Long> filterSet) {
        List<TaskAdapterModel> list = new ArrayList<>();

        for (long id : projectIds) {
            list.addAll(getProjectTaskModels(id, filterSet));
        }

        return list;
    }


    /**
     * Concatenates getProjectTaskModelsLimited per project, so the limit caps each project
     * separately: three projects with limit 10 can give up to 30 models.
     */
    public List<TaskAdapterModel> getTaskModelsForProjectsLimited(long[] projectIds, int limit, Set<Long> filterSet) {
        List<TaskAdapterModel> list = new ArrayList<>();

        for (long id : projectIds) {
            list.addAll(getProjectTaskModelsLimited(id, limit, filterSet));
        }

        return list;
    }


    /**
     * Count query by user id and sid, built once by queryByUserAndSid.
     */
    private CountQuery<Task2> userSidCountQuery;

    /**
     * Cached count of rows by user id and sid, deleted ones included. The bound CountQuery is
     * returned, so the caller runs count() itself.
     */
    public CountQuery<Task2> queryByUserAndSid(String userId, String taskSid) {
        synchronized (this) {
            WhereCondition conditionUserId = Task2Dao.Properties.UserId.eq(null);
            WhereCondition conditionSid = Task2Dao.Properties.Sid.eq(null);

            if (userSidCountQuery == null) {
                QueryBuilder<Task2> queryBuilder = buildQuery(taskDao, conditionUserId, conditionSid);

                userSidCountQuery = queryBuilder.buildCount();
            }
        }

        return bindDbQueryParams(userSidCountQuery, userId, taskSid);
    }

    /////////////////////////////////////////////////////////////////// filter start ///////////////////////////////////////////////////////////////////
    public List<IListItemModel> getFilteredItems(String userId, String assignee, Filter2 filter) {
        List<IListItemModel> list = new ArrayList<>();
        // Ids that TaskUndoManager reports as deleted; tasks with these ids are left out below.
        Set<Long> abandonedIds = TaskUndoManager.getDeleteIds();

        List<IListItemModel> uncompletedItems = getFilteredItemsForMode(userId, assignee, filter, false);

        for (IListItemModel uncompletedItem : uncompletedItems) {
            if (uncompletedItem instanceof TaskAdapterModel
                    && abandonedIds.contains(uncompletedItem.getId())) { //filter undo task
                continue;
            }

            if (uncompletedItem instanceof ChecklistAdapterModel
                    && ChecklistMatcher.getInstance().containsChecklistItem(((ChecklistAdapterModel) uncompletedItem).getChecklistItem())) {
                continue;
            }

            list.add(uncompletedItem);
        }

        return list;
    }

    /**
     * Chooses by filter kind: custom filters use the full display model list with explicit AND/OR
     * connectors, while other filters use the normal display models, whose results are
     * intersected.
     */
    private List<IListItemModel> getFilteredItemsForMode(String userId, String assignee, Filter2 filter, boolean shouldReturnCompleted) {
        List<IListItemModel> list;
        if (filter.isCustomFilter()) {
            list = getSmartFilteredItems(userId, assignee, filter, shouldReturnCompleted);
        } else {
            list = getNormalFilteredItems(userId, assignee, filter, shouldReturnCompleted);
        }

        return list;
    }
    /**
     * Completed counterpart of the filter: passes true, so task queries look for status 2 and
     * checklist items are left out.
     */
    public List<IListItemModel> getFilteredItemsByStatus(String userId, String assignee, Filter2 filter) {
        return getFilteredItemsForMode(userId, assignee, filter, true);
    }
    /**
     * With several display models, intersects the task results of every model that has a value and
     * skips the rest; if none has a value the list stays empty. With one model its result is used
     * as is, and with none only the user and status conditions apply. Checklist items follow the
     * same rule and are added after the tasks when shouldIncludeChecklists allows.
     */
    private List<IListItemModel> getNormalFilteredItems(String userId, String userSid, Filter2 filter, boolean shouldReturnCompleted) {
        List<FilterDisplayModel> normalDisplayModels = FilterGroupBuilder.getNormalDisplayModels(filter.rule);
        List<IListItemModel> list = new ArrayList<>();

        boolean shouldIncludeChecklistItems = shouldIncludeChecklists(filter, normalDisplayModels, false, shouldReturnCompleted);
        if (normalDisplayModels.size() > 1) {
            List<Task2> taskList = new ArrayList<>();
            List<ChecklistItem2> checklistItemList = new ArrayList<>();
            // Marks whether a model with a value has been seen yet: the first such result seeds
            // taskList and each later one is intersected with it.
            int taskListStarted = 0;
            for (FilterDisplayModel displayModel : normalDisplayModels) {
                FilterItemBaseEntity entity = ((FilterConditionModel)displayModel.getEntity()).getEntity();
                if (hasFilterValue(entity)) {
                    if (taskListStarted == 0) {
                        taskList = queryTasksForEntity(userId, userSid, filter, entity, shouldReturnCompleted);
                        taskListStarted = 1;
                    } else {
                        // The intersection keeps the order of the newer result. Example: earlier
                        // ids [1, 2, 3] and this model's [3, 1, 9] leave [3, 1].
                        taskList = combineTasks(taskList, queryTasksForEntity(userId, userSid, filter, entity, shouldReturnCompleted), 1);
                    }
                }
            }
            Iterator<Task2> taskIterator = taskList.iterator();
            while (taskIterator.hasNext()) {
                list.add(new TaskAdapterModel(taskIterator.next()));
            }
            if (shouldIncludeChecklistItems) {
                int checklistItemListStarted = 0;
                for (FilterDisplayModel displayModel : normalDisplayModels) {
                    FilterItemBaseEntity entity = ((FilterConditionModel)displayModel.getEntity()).getEntity();
                    if (hasFilterValue(entity)) {
                        if (checklistItemListStarted == 0) {
                            checklistItemList = queryChecklistsForEntity(userId, filter, entity, shouldReturnCompleted);
                            checklistItemListStarted = 1;
                        } else {
                            checklistItemList = combineChecklists(checklistItemList, queryChecklistsForEntity(userId, filter, entity, shouldReturnCompleted), 1);
                        }
                    }
                }
                Iterator<ChecklistItem2> checklistIterator = checklistItemList.iterator();
                while (checklistIterator.hasNext()) {
                    list.add(new ChecklistAdapterModel(checklistIterator.next()));
                }
            }
        } else if (normalDisplayModels.size() == 1) {
            FilterItemBaseEntity entity = ((FilterConditionModel)normalDisplayModels.get(0).getEntity()).getEntity();
            Iterator<Task2> taskIterator = queryTasksForEntity(userId, userSid, filter, entity, shouldReturnCompleted).iterator();
            while (taskIterator.hasNext()) {
                list.add(new TaskAdapterModel(taskIterator.next()));
            }
            if (shouldIncludeChecklistItems) {
                Iterator<ChecklistItem2> checklistIterator = queryChecklistsForEntity(userId, filter, entity, shouldReturnCompleted).iterator();
                while (checklistIterator.hasNext()) {
                    list.add(new ChecklistAdapterModel(checklistIterator.next()));
                }
            }
        } else if (normalDisplayModels.size() == 0) {
            // With no display models, only the user and status conditions apply, and this branch
            // adds no checklist items.
            Iterator<Task2> taskIterator = queryTasksForEntity(userId, userSid, filter, null, shouldReturnCompleted).iterator();
            while (taskIterator.hasNext()) {
                list.add(new TaskAdapterModel(taskIterator.next()));
            }
        }
        return list;
    }

    /**
     * Decides whether checklist items join a filter's results. Completed queries never include
     * them, and they are only considered when smart lists are enabled and the filter has a no-due
     * rule. For custom filters, one model gives true, three or five models combine per-entity
     * flags through the connectors at indexes 1 and 3 (type 5 is AND, any other OR), and other
     * sizes give true. For normal filters with at most two models, any tag, priority or assignee
     * entity (types 1, 3, 4) turns it off; more models give false.
     */
    private static boolean shouldIncludeChecklists(Filter2 filter, List<FilterDisplayModel> normalDisplayModels, boolean isCustomFilter, boolean shouldReturnCompleted) {
        if (shouldReturnCompleted) {
            return false;
        }
        PreferencesHelper2.getInstance();
        if (PreferencesHelper2.getInstance().smartListEnabled && SmartListFilters.hasNoDueRule(filter)) {
            if (isCustomFilter) {
                if (normalDisplayModels.size() == 1) {
                    return true;
                }
                if (normalDisplayModels.size() == 3) {
                    boolean isModel1FilteredKeepChecklists = false;
                    FilterItemBaseEntity entity1 = ((FilterConditionModel) normalDisplayModels.get(0).getEntity()).getEntity();
                    if (SmartListFilters.hasNoDueRule(filter) || SmartListFilters.isTypeZero(entity1)) {
                        isModel1FilteredKeepChecklists = true;
                    }
                    boolean isModel3FilteredKeepChecklists = false;
                    FilterItemBaseEntity entity3 = ((FilterConditionModel) normalDisplayModels.get(2).getEntity()).getEntity();
                    if (SmartListFilters.hasNoDueRule(filter) || SmartListFilters.isTypeZero(entity3)) {
                        isModel3FilteredKeepChecklists = true;
                    }
                    if (normalDisplayModels.get(1).getType() == 5) {
                        // AND [] AND []
                        return isModel1FilteredKeepChecklists && isModel3FilteredKeepChecklists;
                    } else {
                        // OR [] OR []
                        return isModel1FilteredKeepChecklists || isModel3FilteredKeepChecklists;
                    }
                } else if (normalDisplayModels.size() == 5) {
                    boolean isModel1FilteredKeepChecklists = false;
                    FilterItemBaseEntity entity1 = ((FilterConditionModel) normalDisplayModels.get(0).getEntity()).getEntity();
                    if (SmartListFilters.hasNoDueRule(filter) || SmartListFilters.isTypeZero(entity1)) {
                        isModel1FilteredKeepChecklists = true;
                    }
                    boolean isModel3FilteredKeepChecklists = false;
                    FilterItemBaseEntity entity3 = ((FilterConditionModel) normalDisplayModels.get(2).getEntity()).getEntity();
                    if (SmartListFilters.hasNoDueRule(filter) || SmartListFilters.isTypeZero(entity3)) {
                        isModel3FilteredKeepChecklists = true;
                    }
                    boolean isModel5FilteredKeepChecklists = false;
                    FilterItemBaseEntity entity5 = ((FilterConditionModel) normalDisplayModels.get(4).getEntity()).getEntity();
                    if (SmartListFilters.hasNoDueRule(filter) || SmartListFilters.isTypeZero(entity5)) {
                        isModel5FilteredKeepChecklists = true;
                    }
                    boolean isPreviousFilteredKeepChecklists;

                    if (normalDisplayModels.get(1).getType() == 5) {
                        // AND [] AND []
                        isPreviousFilteredKeepChecklists = isModel1FilteredKeepChecklists && isModel3FilteredKeepChecklists;
                    } else {
                        // OR [] OR []
                        isPreviousFilteredKeepChecklists = isModel1FilteredKeepChecklists || isModel3FilteredKeepChecklists;
                    }


                    if (normalDisplayModels.get(3).getType() == 5) {
                        // AND [] AND []
                        return isPreviousFilteredKeepChecklists && isModel5FilteredKeepChecklists;
                    } else {
                        // OR [] OR []
                        return isPreviousFilteredKeepChecklists || isModel5FilteredKeepChecklists;
                    }

                }
                return true;
            } else if (normalDisplayModels.size() <= 2) {
                boolean shouldIncludeChecklistItems = true;
                for (FilterDisplayModel filterDisplayModel : normalDisplayModels) {
                    FilterItemBaseEntity currentEntity = ((FilterConditionModel) filterDisplayModel.getEntity()).getEntity();
                    // Once the flag is false it stays false, because the true branch needs it to
                    // be true already. Example: entities of type 0 then 3 give true, then false.
                    if (shouldIncludeChecklistItems && (currentEntity == null || (currentEntity.getType() != 1 && currentEntity.getType() != 3 && currentEntity.getType() != 4))) {
                        shouldIncludeChecklistItems = true;
                    } else {
                        shouldIncludeChecklistItems = false;
                    }
                }
                return shouldIncludeChecklistItems;
            }
        }
        return false;
    }

    /**
     * A list-or-group entity counts as set when either its value list or its group sid list is
     * non-empty; a priority entity looks at its priority list, and every other entity at its value
     * list. Null lists count as empty.
     */
    private static boolean hasFilterValue(FilterItemBaseEntity filterItemBaseEntity) {
        if (filterItemBaseEntity.isListOrGroupEntity()) {
            FilterListOrGroupEntity listOrGroupEntity = (FilterListOrGroupEntity)filterItemBaseEntity;
            if (listOrGroupEntity.getValue() != null && listOrGroupEntity.getValue().size() > 0) {
                return true;
            }
            return listOrGroupEntity.getGroupSids() != null && listOrGroupEntity.getGroupSids().size() > 0;
        } else if (filterItemBaseEntity.isPriorityEntity()) {
            FilterPriorityEntity queryBuilderTaskPriorityEntity = (FilterPriorityEntity)filterItemBaseEntity;
            return queryBuilderTaskPriorityEntity.getPriorities() != null && queryBuilderTaskPriorityEntity.getPriorities().size() > 0;
        } else {
            return (filterItemBaseEntity.getValue() != null && filterItemBaseEntity.getValue().size() > 0);
        }
    }
    /**
     * Custom filters arrive as 1, 3 or 5 display models: conditions at even indexes and AND/OR
     * connectors between them. Results are combined left to right, so with five models the first
     * two are merged before the third is applied. Any other size gives an empty list.
     */
    private List<IListItemModel> getSmartFilteredItems(String userId, String assignee, Filter2 filter, boolean shouldReturnCompleted) {
        List<FilterDisplayModel> filterDisplayModels = FilterGroupBuilder.getFilterDisplayModels(filter.rule);
        List<IListItemModel> itemModelList= new ArrayList<>();

        boolean shouldIncludeChecklistItems = shouldIncludeChecklists(filter, filterDisplayModels, true, shouldReturnCompleted);
        if (filterDisplayModels.size() == 1) {
            FilterItemBaseEntity queryBuilderEntity = ((FilterConditionModel) filterDisplayModels.get(0).getEntity()).getEntity();
            List<Task2> tasks = queryTasksForEntity(userId, assignee, filter, queryBuilderEntity, shouldReturnCompleted);
            for (Task2 task : tasks) {
                itemModelList.add(new TaskAdapterModel(task));
            }
            if (shouldIncludeChecklistItems) {
                Iterator<ChecklistItem2> checklistIterator = queryChecklistsForEntity(userId, filter, queryBuilderEntity, shouldReturnCompleted).iterator();
                while (checklistIterator.hasNext()) {
                    itemModelList.add(new ChecklistAdapterModel(checklistIterator.next()));
                }
            }

        } else if (filterDisplayModels.size() == 3) {
                FilterItemBaseEntity model1Entity = ((FilterConditionModel) filterDisplayModels.get(0).getEntity()).getEntity();
                // Index 1 holds the connector; type 5 means AND, and any other type is treated as
                // OR.
                boolean isAndType = filterDisplayModels.get(1).getType() == 5;
                FilterItemBaseEntity model2Entity = ((FilterConditionModel) filterDisplayModels.get(2).getEntity()).getEntity();

                List<Task2> model1Tasks = queryTasksForEntity(userId, assignee, filter, model1Entity, shouldReturnCompleted);
                List<Task2> model2Tasks = queryTasksForEntity(userId, assignee, filter, model2Entity, shouldReturnCompleted);
                List<Task2> resultTasks = combineTasks(model1Tasks, model2Tasks, isAndType ? 1 : 0);
                for (Task2 task : resultTasks) {
                    itemModelList.add(new TaskAdapterModel(task));
                }
                if (shouldIncludeChecklistItems) {
                    // Passing false for completed matches the caller's flag in practice, because
                    // shouldIncludeChecklists returns false whenever completed items are asked
                    // for, so this block only runs for open queries.
                    List<ChecklistItem2> model1Checklists = queryChecklistsForEntity(userId, filter, model1Entity, false);
                    List<ChecklistItem2> model2Checklists = queryChecklistsForEntity(userId, filter, model2Entity, false);
                    List<ChecklistItem2> resultChecklists = combineChecklists(model1Checklists, model2Checklists, isAndType ? 1 : 0);
                    for (ChecklistItem2 checklistItem : resultChecklists) {
                        itemModelList.add(new ChecklistAdapterModel(checklistItem));
                    }
                }
        } else if (filterDisplayModels.size() == 5) {
            FilterItemBaseEntity queryBuilderEntity = ((FilterConditionModel) filterDisplayModels.get(0).getEntity()).getEntity();
            FilterItemBaseEntity queryBuilderEntity3 = ((FilterConditionModel) filterDisplayModels.get(2).getEntity()).getEntity();
            FilterItemBaseEntity queryBuilderEntity5 = ((FilterConditionModel) filterDisplayModels.get(4).getEntity()).getEntity();

            List<Task2> tasks1 = queryTasksForEntity(userId, assignee, filter, queryBuilderEntity, shouldReturnCompleted);
            List<Task2> tasks3 = queryTasksForEntity(userId, assignee, filter, queryBuilderEntity3, shouldReturnCompleted);
            List<Task2> tasks5 = queryTasksForEntity(userId, assignee, filter, queryBuilderEntity5, shouldReturnCompleted);
            boolean isAndType1 = filterDisplayModels.get(1).getType() == 5;
            boolean isAndType2 = filterDisplayModels.get(3).getType() == 5;

            // Example: A OR B AND C with A = [1], B = [2] and C = [2, 3] gives [1, 2] after the
            // union and [2] after the intersection.
            List<Task2> combineTasks13 = combineTasks(tasks1, tasks3, isAndType1 ? 1 : 0);
            List<Task2> resultTasks = combineTasks(combineTasks13, tasks5, isAndType2 ? 1 : 0);
            for (Task2 task : resultTasks) {
                itemModelList.add(new TaskAdapterModel(task));
            }
            if (shouldIncludeChecklistItems) {
                List<ChecklistItem2> checklistItems1 = queryChecklistsForEntity(userId, filter, queryBuilderEntity, shouldReturnCompleted);
                List<ChecklistItem2> checklistItems3 = queryChecklistsForEntity(userId, filter, queryBuilderEntity3, shouldReturnCompleted);
                List<ChecklistItem2> checklistItems5 = queryChecklistsForEntity(userId, filter, queryBuilderEntity5, shouldReturnCompleted);
                List<ChecklistItem2> combineChecklists13 = combineChecklists(checklistItems1, checklistItems3, isAndType1 ? 1 : 0);
                List<ChecklistItem2> resultChecklists = combineChecklists(combineChecklists13, checklistItems5, isAndType2 ? 1 : 0);
                for (ChecklistItem2 checklistItem : resultChecklists) {
                    itemModelList.add(new ChecklistAdapterModel(checklistItem));
                }
            }
        }
        return itemModelList;
    }

    // type 0: union, otherwise intersection
    private static List<Task2> combineTasks(List<Task2> tasks1, List<Task2> tasks2, int type) {
        List<Task2> result = new ArrayList<Task2>();
        if (type == 0) {
            result.addAll(tasks1);
            Set<Long> tasks1Ids = getTaskIds(tasks1);
            for (Task2 task : tasks2) {
                if (!tasks1Ids.contains(task.getId())) {
                    result.add(task);
                }
            }
        } else {
            Set<Long> tasks1Ids = getTaskIds(tasks1);
            for (Task2 task : tasks2) {
                if (tasks1Ids.contains(task.getId())) {
                    result.add(task);
                }
            }
        }
        return result;
    }

    /**
     * Collects the ids into a set so the membership tests in combineTasks take constant time.
     */
    private static Set<Long> getTaskIds(List<Task2> tasks) {
        Set<Long> result = new HashSet<Long>();
        for (Task2 task : tasks) {
            result.add(task.getId());
        }
        return result;
    }

    /**
     * Same union and intersection rules as combineTasks, keyed by each checklist item's id field.
     */
    private static List<ChecklistItem2> combineChecklists(List<ChecklistItem2> checklists1, List<ChecklistItem2> checklists2, int type) {
        List<ChecklistItem2> result = new ArrayList<ChecklistItem2>();
        if (type == 0) {
            result.addAll(checklists1);
            Set<Long> checklists1Ids = getChecklistIds(checklists1);
            for (ChecklistItem2 checklistItem : checklists2) {
                if (!checklists1Ids.contains(checklistItem.id)) {
                    result.add(checklistItem);
                }
            }
        } else {
            Set<Long> checklists1Ids = getChecklistIds(checklists1);
            for (ChecklistItem2 checklistItem : checklists2) {
                if (checklists1Ids.contains(checklistItem.id)) {
                    result.add(checklistItem);
                }
            }
        }
        return result;
    }

    private static Set<Long> getChecklistIds(List<ChecklistItem2> checklists) {
        Set<Long> result = new HashSet<Long>();
        for (ChecklistItem2 checklistItem : checklists) {
            result.add(checklistItem.id);
        }
        return result;
    }

    /**
     * Checklist items for one filter entity. Type 0 matches unchecked items with a start date
     * whose task is open, undeleted and in an open project named by the filter's project or group
     * sids. Type 2 matches unchecked items by the filter's due rules in open tasks of open
     * projects. Other types, a null entity and completed queries give an empty list, and a failing
     * query also yields an empty list.
     */
    private static List<ChecklistItem2> queryChecklistsForEntity(String userId, Filter2 filter, FilterItemBaseEntity entity, boolean shouldReturnCompleted) {
        if (shouldReturnCompleted) {
            return new ArrayList<ChecklistItem2>();
        }
        if (entity == null) {
            return new ArrayList<ChecklistItem2>();
        }
        List<ChecklistItem2> list;
        switch (entity.getType()) {
            case 0: {
                final String userIdKey = ChecklistItemDao.Properties.UserId.columnName;
                final String checkedKey = ChecklistItemDao.Properties.Checked.columnName;
                // Checklist items come from their own DAO, taken from the application's session
                // rather than from taskDao.
                final QueryBuilder<ChecklistItem2> qb = SelsaTixApplicationBase.getInstance().getDaoSession().getChecklistItemDao().queryBuilder();
                final StringBuilder projectBuilder = new StringBuilder();
                projectBuilder.append("T.");
                projectBuilder.append(userIdKey);
                projectBuilder.append(" = '");
                projectBuilder.append(userId);
                projectBuilder.append("' AND T.");
                projectBuilder.append(checkedKey);
                projectBuilder.append(" = '0' ");
                qb.where(new WhereCondition.StringCondition(projectBuilder.toString()),
                        new WhereCondition[0]);
                qb.where(ChecklistItemDao.Properties.StartDate.isNotNull(),
                        new WhereCondition[0]);
                // The task is joined first so the project join can start from it; passing
                // joinBuilder1 as the source makes the project the one the task belongs to.
                Join joinBuilder1 = qb.join(ChecklistItemDao.Properties.TaskId, Task2
                        .class);
                joinBuilder1.where(Task2Dao.Properties.TaskStatus.eq(0))
                        .where(Task2Dao.Properties.Deleted.eq(0));
                final Join joinBuilder2 = qb.join(joinBuilder1, Task2Dao.Properties.ProjectId, Project.class, ProjectDao.Properties.Id);
                final List<String> projectSids = new ArrayList<String>();
                if (filter.projectSids != null) {
                    for (final String projectSid : filter.projectSids) {
                        projectSids.add(projectSid);
                    }
                }
                final List<String> groupSids = new ArrayList<String>();
                if (filter.projectGroupSids != null) {
                    for (final String groupSid : filter.projectGroupSids) {
                        groupSids.add(groupSid);
                    }
                }
                // whereOr matches the project by sid or by group sid, and the closed test applies
                // to both alternatives.
                joinBuilder2.where(ProjectDao.Properties.Closed.eq(false))
                        .whereOr(ProjectDao.Properties.Sid.in(projectSids), ProjectDao.Properties.ProjectGroupSid.in(groupSids), new WhereCondition[0]);
                try {
                    list = qb.build().list();
                    break;
                } catch (Exception ex) {
                    list = new ArrayList<ChecklistItem2>();
                    break;
                }
            }
            case 2: {
                final String userIdKey = ChecklistItemDao.Properties.UserId.columnName;
                final String checkedKey = ChecklistItemDao.Properties.Checked.columnName;
                final StringBuilder whereCondition = new StringBuilder();
                whereCondition.append("T.");
                whereCondition.append(userIdKey);
                whereCondition.append(" = '");
                whereCondition.append(userId);
                whereCondition.append("' AND T.");
                whereCondition.append(checkedKey);
                whereCondition.append(" = '");
                whereCondition.append("0");
                whereCondition.append("' ");
                // The due rules are written against the checklist item's own start date through
                // the alias T.
                appendChecklistDueRules(filter, whereCondition);
                final QueryBuilder<ChecklistItem2> qb = SelsaTixApplicationBase.getInstance().getDaoSession().getChecklistItemDao().queryBuilder();
                qb.where(new WhereCondition.StringCondition(whereCondition.toString()), new WhereCondition[0]);

                Join joinBuilder1 = qb.join(ChecklistItemDao.Properties.TaskId, Task2.class);
                joinBuilder1.where(Task2Dao.Properties.TaskStatus.eq(0))
                        .where(Task2Dao.Properties.Deleted.eq(0));
                qb.join(joinBuilder1, Task2Dao.Properties.ProjectId, Project.class, ProjectDao.Properties.Id)
                        .where(ProjectDao.Properties.Closed.eq(false));
                try {
                    list = qb.build().list();
                    break;
                } catch (Exception ex) {
                    list = new ArrayList<ChecklistItem2>();
                    break;
                }

            }
            default: {
                return new ArrayList<ChecklistItem2>();
            }
        }
        return list;
    }

    /**
     * Builds one raw WHERE text for the entity: the user id and status always, plus the entity's
     * rules (0 project, 1 tag, 2 due, 3 priority, 4 assignee; any other type adds nothing). The
     * text runs on top of newTaskQuery's deleted filter, closed projects are removed in memory by
     * excludeClosedProjects, and any failure while building or listing yields an empty list.
     */
    private List<Task2> queryTasksForEntity(String userId, String userSid, Filter2 filter, FilterItemBaseEntity queryBuilderEntity,
                                            boolean shouldReturnCompleted) {
        StringBuilder relationBuilder = new StringBuilder();
        relationBuilder.append(Task2Dao.Properties.UserId.columnName);
        relationBuilder.append(" = '");
        relationBuilder.append(userId);
        relationBuilder.append("' AND ");
        relationBuilder.append(Task2Dao.Properties.TaskStatus.columnName);
        relationBuilder.append(" = '");
        // Status 2 selects completed tasks and 0 open ones; these are the only two values this
        // method writes.
        relationBuilder.append(shouldReturnCompleted ? "2" : "0");
        relationBuilder.append("' ");

        if (queryBuilderEntity != null) {
            switch (queryBuilderEntity.getType()) {
                case 0: {
                    appendProjectRules(filter, relationBuilder);
                    break;
                }
                case 1: {
                    appendTagRules(filter, relationBuilder, queryBuilderEntity.getLogicType() == 1);
                    break;
                }
                case 2: {
                    appendTaskDueRules(filter, relationBuilder);
                    break;
                }
                case 3: {
                    appendPriorityRules(filter, relationBuilder);
                    break;
                }
                case 4: {
                    appendAssigneeRules(userSid, filter, relationBuilder);
                    break;
                }
            }
        }

        final QueryBuilder<Task2> qb = newTaskQuery();
        qb.where(new WhereCondition.StringCondition(relationBuilder.toString()),
                new WhereCondition[0]);
        // The exception is caught so that a rule set producing invalid SQL returns no tasks
        // instead of propagating.
        try {
            final List<Task2> list = qb.build().list();
            return excludeClosedProjects(list);
        } catch (Exception ex) {
            return new ArrayList<Task2>();
        }

    }

    /**
     * Appends ' AND ( ... ) ' with one range per due rule, joined by OR and tested on the
     * checklist item's start date. Values ending in 'days' count as n-days and those ending in
     * 'later' as n-days-later, with n parsed from the text before the first 'd', or 0 when that
     * text does not parse. 'nodue' adds nothing and skips its separator. A trailing ' OR ' is
     * trimmed, and an empty group becomes '0', which matches no row.
     */
    private static void appendChecklistDueRules(Filter2 filter, StringBuilder whereCondition) {
        if (!filter.dueRules.isEmpty()) {
            final String todayTimeStr = "" + DateUtils.getTodayStart().getTime();
            final String tomorrowTimeStr = "" + DateUtils.getTomorrowStart().getTime();
            final String dayAfterTomorrowTimeStr = "" + DateUtils.getDayAfterTomorrowStart().getTime();
            whereCondition.append(" AND ( ");
            final int ruleCount = filter.dueRules.size();
            for (int ruleIndex = 0; ruleIndex < ruleCount; ++ruleIndex) {
                String type = filter.dueRules.get(ruleIndex).value;
                // Example: '7days' becomes ndays with n = 7, while '2dayslater' does not end in
                // 'days', becomes ndayslater and also gets n = 2.
                if (type.endsWith("days")) {
                    type = "ndays";
                } else if (type.endsWith("later")) {
                    type = "ndayslater";
                }
                switch (type) {
                    case "today": {
                        appendChecklistRangeCondition(whereCondition, todayTimeStr, tomorrowTimeStr);
                        break;
                    }
                    case "tomorrow": {
                        appendChecklistRangeCondition(whereCondition, tomorrowTimeStr, dayAfterTomorrowTimeStr);
                        break;
                    }
                    case "thisweek": {
                        final Pair<Long, Long> weekRange = DateUtils.getThisWeekRange();
                        appendChecklistRangeCondition(whereCondition, "" + weekRange.first, "" + weekRange.second);
                        break;
                    }
                    case "nextweek": {
                        final Pair<Long, Long> nextWeekRange = DateUtils.getNextWeekRange();
                        appendChecklistRangeCondition(whereCondition, "" + nextWeekRange.first, "" + nextWeekRange.second);
                        break;
                    }
                    case "thismonth": {
                        final Pair<Long, Long> monthRange = DateUtils.getThisMonthRange();
                        appendChecklistRangeCondition(whereCondition, "" + monthRange.first, "" + monthRange.second);
                        break;
                    }
                    case "ndays": {
                        final String value = filter.dueRules.get(ruleIndex).value;
                        final int dayCountEnd = value.indexOf("d");
                        final int dayCount = StringUtils.parseIntOrDefault(value.substring(0, dayCountEnd), 0);
                        final Pair<Long, Long> daysRange = DateUtils.getNDaysRange(dayCount);
                        appendChecklistRangeCondition(whereCondition, "" + daysRange.first, "" + daysRange.second);
                        break;
                    }
                    case "ndayslater": {
                        final String value = filter.dueRules.get(ruleIndex).value;
                        // Matches items starting at or after the end of the n-day range.
                        final Pair<Long, Long> daysRange = DateUtils.getNDaysRange(StringUtils.parseIntOrDefault(value.substring(0, value.indexOf("d")), 0));
                        final String rangeEnd = "" + String.valueOf(daysRange.second);
                        whereCondition.append("( T.");
                        whereCondition.append(ChecklistItemDao.Properties.StartDate.columnName);
                        whereCondition.append(" >= ");
                        whereCondition.append(rangeEnd);
                        whereCondition.append(") ");
                        break;
                    }
                    case "overdue": {
                        whereCondition.append("( T.");
                        whereCondition.append(ChecklistItemDao.Properties.StartDate.columnName);
                        whereCondition.append(" < ");
                        whereCondition.append(todayTimeStr);
                        whereCondition.append(" ) ");
                        break;
                    }
                    case "nodue": {
                        // no separator appended for this rule
                        continue;
                    }
                }
                // The separator is written before the next rule is known, so a final nodue leaves
                // ' OR ' at the end, which the check below removes.
                if (ruleIndex < ruleCount - 1) {
                    whereCondition.append(" OR ");
                }
            }
            // Example: rules [today, nodue] give the today range followed by ' OR ', trimmed back
            // to end after the range; rules [nodue] alone give ' AND ( 0 ) '.
            if (whereCondition.toString().endsWith(" OR ")) {
                whereCondition.setLength(whereCondition.length() - 4);
            }
            if (whereCondition.toString().endsWith(" AND ( ")) {
                whereCondition.append("0");
            }
            whereCondition.append(" ) ");
        }
    }

    /**
     * Task version of the due rules: each rule becomes a test on the start and due dates, joined
     * by OR inside one parenthesised group. Unlike the checklist version, nodue becomes START_DATE
     * IS NULL, and no trailing separator is trimmed.
     */
    private static void appendTaskDueRules(Filter2 filter, StringBuilder whereCondition) {
        if (!filter.dueRules.isEmpty()) {
            final String todayTimeStr = "" + DateUtils.getTodayStart().getTime();
            final String tomorrowTimeStr = "" + DateUtils.getTomorrowStart().getTime();
            final String dayAfterTomorrowTimeStr = "" + DateUtils.getDayAfterTomorrowStart().getTime();
            // AND is written only when the builder already holds text, so a condition built from
            // an empty builder in buildEntityCondition starts directly with the group.
            if (whereCondition.length() != 0) {
                whereCondition.append(" AND ");
            }
            whereCondition.append(" ( ");
            final int ruleCount = filter.dueRules.size();
            for (int ruleIndex = 0; ruleIndex < ruleCount; ++ruleIndex) {
                String type = filter.dueRules.get(ruleIndex).value;
                if (type.endsWith("days")) {
                    type = "ndays";
                } else if (type.endsWith("later")) {
                    type = "ndayslater";
                }
                switch (type) {
                    case "today": {
                        appendRangeCondition(whereCondition, todayTimeStr, tomorrowTimeStr);
                        break;
                    }
                    case "tomorrow": {
                        appendRangeCondition(whereCondition, tomorrowTimeStr, dayAfterTomorrowTimeStr);
                        break;
                    }
                    case "thisweek": {
                        final Pair<Long, Long> weekRange = DateUtils.getThisWeekRange();
                        appendRangeCondition(whereCondition, "" + weekRange.first, "" + weekRange.second);
                        break;
                    }
                    case "nextweek": {
                        final Pair<Long, Long> nextWeekRange = DateUtils.getNextWeekRange();
                        appendRangeCondition(whereCondition, "" + nextWeekRange.first, "" + nextWeekRange.second);
                        break;
                    }
                    case "thismonth": {
                        final Pair<Long, Long> monthRange = DateUtils.getThisMonthRange();
                        appendRangeCondition(whereCondition, "" + monthRange.first, "" + monthRange.second);
                        break;
                    }
                    case "ndays": {
                        final String value = filter.dueRules.get(ruleIndex).value;
                        final int dayCountEnd = value.indexOf("d");
                        final int dayCount = StringUtils.parseIntOrDefault(value.substring(0, dayCountEnd), 0);
                        final Pair<Long, Long> daysRange = DateUtils.getNDaysRange(dayCount);
                        appendRangeCondition(whereCondition, "" + daysRange.first, "" + daysRange.second);
                        break;
                    }
                    // Matches tasks starting at or after the end of the n-day range, or due after
                    // that end.
                    case "ndayslater": {
                        final String value = filter.dueRules.get(ruleIndex).value;
                        final Pair<Long, Long> daysRange = DateUtils.getNDaysRange(StringUtils.parseIntOrDefault(value.substring(0, value.indexOf("d")), 0));
                        final String rangeEnd = "" + String.valueOf(daysRange.second);
                        whereCondition.append("( ");
                        whereCondition.append(Task2Dao.Properties.StartDate.columnName);
                        whereCondition.append(" >= ");
                        whereCondition.append(rangeEnd);
                        whereCondition.append(") OR ( ");
                        whereCondition.append(Task2Dao.Properties.DueDate.columnName);
                        whereCondition.append(" > ");
                        whereCondition.append(rangeEnd);
                        whereCondition.append(" ) ");
                        break;
                    }
                    // Overdue means no due date and a start before today's start, or a due date at
                    // or before today's start.
                    case "overdue": {
                        whereCondition.append("( ");
                        whereCondition.append(Task2Dao.Properties.DueDate.columnName);
                        whereCondition.append(" is null AND ");
                        whereCondition.append(Task2Dao.Properties.StartDate.columnName);
                        whereCondition.append(" < ");
                        whereCondition.append(todayTimeStr);
                        whereCondition.append(" )");
                        whereCondition.append(" OR ( ");
                        whereCondition.append(Task2Dao.Properties.DueDate.columnName);
                        whereCondition.append(" <= ");
                        whereCondition.append(todayTimeStr);
                        whereCondition.append(" )");
                        break;
                    }
                    case "nodue": {
                        whereCondition.append("( ");
                        whereCondition.append(Task2Dao.Properties.StartDate.columnName);
                        whereCondition.append(" IS NULL ");
                        whereCondition.append(") ");
                        break;
                    }
                }
                if (ruleIndex < ruleCount - 1) {
                    whereCondition.append(" OR ");
                }
            }
            whereCondition.append(" ) ");
        }
    }
    /**
     * Appends a group of tag tests, joined by AND when isAndType is set and by OR otherwise;
     * nothing is appended when the filter has no tags. '!tag' stands for untagged tasks, whose
     * tags are null or empty. Any other tag matches when the tags text contains '#', the tag and a
     * double quote in a row, so 'work' matches '#work"' but not '#workday"'.
     */
    private static void appendTagRules(Filter2 filter, StringBuilder whereCondition, boolean isAndType) {
        if (filter == null || filter.tags == null || filter.tags.isEmpty()) {
            return;
        }
            if (whereCondition.length() != 0) {
                whereCondition.append(" AND ");
            }
            whereCondition.append(" ( ");

            for (int i = 0; i < filter.tags.size(); i++) {
                String tag = filter.tags.get(i);
                if (TextUtils.equals(tag, "!tag")) {
                    whereCondition.append(" (");
                    whereCondition.append(Task2Dao.Properties.Tags.columnName);
                    whereCondition.append(" is null ) ");
                    whereCondition.append(" or (");
                    whereCondition.append(Task2Dao.Properties.Tags.columnName);
                    whereCondition.append(" = '' ) ");
                } else {
                    whereCondition.append(" (");
                    whereCondition.append(Task2Dao.Properties.Tags.columnName);
                    whereCondition.append(" like '%#");
                    // quotes are doubled so the tag stays inside the SQL literal
                    whereCondition.append(tag != null ? tag.replace("'", "''") : null);
                    whereCondition.append("\"%') ");
                }
                // The joiner goes between entries only, so the last tag is followed directly by
                // the closing parenthesis.
                if (i < filter.tags.size() - 1) {
                    if (isAndType) {
                        whereCondition.append("AND");
                    } else {
                        whereCondition.append("OR");
                    }
                }
            }
            whereCondition.append(" ) ");
    }

    /**
     * Appends one group of assignee tests joined by OR: 'me' matches the user id, 'other' anyone
     * else who is assigned, and 'noassignee' a null or -1 assignee. Unknown values append nothing.
     */
    private static void appendAssigneeRules(final String userId, final Filter2 filter, final StringBuilder whereCondition) {
        if (!filter.assignees.isEmpty()) {
            if (whereCondition.length() != 0) {
                whereCondition.append(" AND ");
            }
            whereCondition.append(" ( ");
            for (int i = 0; i < filter.assignees.size(); ++i) {
                switch (filter.assignees.get(i).value) {
                    case "me": {
                        whereCondition.append("(");
                        whereCondition.append(Task2Dao.Properties.Assignee.columnName);
                        whereCondition.append(" = ");
                        // The user id is written as a quoted literal, which ASSIGNEE's integer
                        // affinity compares as a number; an empty id (a user not signed in)
                        // matches no task instead of breaking the statement. The value -1 and
                        // null both count as no assignee, so "other" leaves out -1.
                        whereCondition.append(quoteSqlValue(userId));
                        whereCondition.append(") ");
                        break;
                    }
                    case "other": {
                        whereCondition.append("(");
                        whereCondition.append(Task2Dao.Properties.Assignee.columnName);
                        whereCondition.append(" != ");
                        whereCondition.append(quoteSqlValue(userId));
                        whereCondition.append(" AND ");
                        whereCondition.append(Task2Dao.Properties.Assignee.columnName);
                        whereCondition.append(" != -1) ");
                        break;
                    }
                    case "noassignee": {
                        whereCondition.append("(");
                        whereCondition.append(Task2Dao.Properties.Assignee.columnName);
                        whereCondition.append(" IS NULL ");
                        whereCondition.append(" OR ");
                        whereCondition.append(Task2Dao.Properties.Assignee.columnName);
                        whereCondition.append(" = -1 ) ");
                        break;
                    }
                }
                if (i < filter.assignees.size() - 1) {
                    whereCondition.append(" OR ");
                }
            }
            whereCondition.append(" ) ");
        }
    }

    /** The value as an SQL string literal, quotes doubled; null gives ''. */
    private static String quoteSqlValue(String value) {
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }

    /**
     * Limits the task's project id to open projects and, when the filter lists project or group
     * sids, to projects matching either list. Sids are quoted with single quotes doubled. Example:
     * sids [a, b] and no groups give project id IN ( SELECT DISTINCT id FROM PROJECT WHERE closed
     * = 0 AND ( sid IN ('a' ,'b') ) ).
     */
    private static void appendProjectRules(final Filter2 filter, final StringBuilder whereCondition) {
        if (whereCondition.length() != 0) {
            whereCondition.append(" AND ");
        }
        whereCondition.append(Task2Dao.Properties.ProjectId.columnName);
        whereCondition.append(" IN ( SELECT DISTINCT ");
        whereCondition.append(ProjectDao.Properties.Id.columnName);
        whereCondition.append(" FROM PROJECT");
        whereCondition.append(" WHERE ");
        whereCondition.append(ProjectDao.Properties.Closed.columnName).append(" = 0");
        if (filter == null) {
            return;
        }
        final boolean hasProjectSidFiller = filter.projectSids != null
                && !filter.projectSids.isEmpty();
        final boolean hasGroupSidFiller = filter.projectGroupSids != null
                && !filter.projectGroupSids.isEmpty();
        // A single AND introduces both lists, and the OR below joins them, so a project matching
        // either list passes.
        if (hasProjectSidFiller || hasGroupSidFiller) {
            whereCondition.append(" AND ");
        }
        if (hasProjectSidFiller) {
            whereCondition.append(" ( ");
            whereCondition.append(ProjectDao.Properties.Sid.columnName);
            whereCondition.append(" IN (");
            for (int i = 0; i < filter.projectSids.size(); ++i) {
                String projectSid = filter.projectSids.get(i);
                whereCondition.append("'");
                whereCondition.append(projectSid != null ? projectSid.replace("'", "''") : null);
                whereCondition.append("'");
                if (i < filter.projectSids.size() - 1) {
                    whereCondition.append(" ,");
                } else {
                    whereCondition.append(") ");
                }
            }
            whereCondition.append(" ) ");
        }
        if (hasProjectSidFiller && hasGroupSidFiller) {
            whereCondition.append(" OR ");
        }
        if (hasGroupSidFiller) {
            whereCondition.append(" ( ");
            whereCondition.append(ProjectDao.Properties.ProjectGroupSid.columnName);
            whereCondition.append(" IN (");
            for (int j = 0; j < filter.projectGroupSids.size(); ++j) {
                String groupSid = filter.projectGroupSids.get(j);
                whereCondition.append("'");
                whereCondition.append(groupSid != null ? groupSid.replace("'", "''") : null);
                whereCondition.append("'");
                if (j < filter.projectGroupSids.size() - 1) {
                    whereCondition.append(" ,");
                } else {
                    whereCondition.append(") ");
                }
            }
            whereCondition.append(" ) ");
        }
        whereCondition.append(" ) ");
    }

    /**
     * Appends a priority IN list with the values written as they are. When '0' is among them, rows
     * with a null priority also match. Example: priorities 0 and 5 give ( priority IN (0 ,5) OR
     * priority IS NULL ).
     */
    private static void appendPriorityRules(final Filter2 filter, final StringBuilder whereCondition) {
        if (!filter.priorities.isEmpty()) {
            if (whereCondition.length() != 0) {
                whereCondition.append(" AND ");
            }
            whereCondition.append("( ");
            whereCondition.append(Task2Dao.Properties.Priority.columnName);
            whereCondition.append(" IN (");
            boolean hasNone = false;
            for (int i = 0; i < filter.priorities.size(); ++i) {
                whereCondition.append(filter.priorities.get(i).value);
                // hasNone is set as soon as any value equals '0' and stays set for the rest of the
                // loop.
                hasNone |= "0".equals(filter.priorities.get(i).value);
                if (i < filter.priorities.size() - 1) {
                    whereCondition.append(" ,");
                } else {
                    whereCondition.append(") ");
                }
            }
            // A task without a priority value has none (0), as Task2 compares it.
            if (hasNone) {
                whereCondition.append(" OR ");
                whereCondition.append(Task2Dao.Properties.Priority.columnName);
                whereCondition.append(" IS NULL ");
            }
            whereCondition.append(") ");
        }
    }

    /**
     * Writes an overlap test: the start lies in [start, end), or the due date is after start and
     * the start is before end. Example: with a range from today 00:00 to tomorrow 00:00, a task
     * starting yesterday and due at noon today matches through the second part.
     */
    private static void appendRangeCondition(StringBuilder whereCondition, String start, String end) {
        whereCondition.append("( ");
        whereCondition.append(Task2Dao.Properties.StartDate.columnName);
        whereCondition.append(" >= ");
        whereCondition.append(start);
        whereCondition.append(" AND ");
        whereCondition.append(Task2Dao.Properties.StartDate.columnName);
        whereCondition.append(" < ");
        whereCondition.append(end);
        whereCondition.append(" ) ");
        whereCondition.append("OR ( ");
        whereCondition.append(Task2Dao.Properties.DueDate.columnName);
        whereCondition.append(" > ");
        whereCondition.append(start);
        whereCondition.append(" AND ");
        whereCondition.append(Task2Dao.Properties.StartDate.columnName);
        whereCondition.append(" < ");
        whereCondition.append(end);
        whereCondition.append(" )");
    }
    /**
     * Writes a test on the checklist item's start date alone: [first, second).
     */
    private static void appendChecklistRangeCondition(final StringBuilder whereCondition, final String firstTimeStr, final String secondTimeStr) {
        whereCondition.append("( T.");
        whereCondition.append(ChecklistItemDao.Properties.StartDate.columnName);
        whereCondition.append(" >= ");
        whereCondition.append(firstTimeStr);
        whereCondition.append(" AND T.");
        whereCondition.append(ChecklistItemDao.Properties.StartDate.columnName);
        whereCondition.append(" < ");
        whereCondition.append(secondTimeStr);
        whereCondition.append(" ) ");
    }
/////////////////////////////////////////////////////////////////// filter end ///////////////////////////////////////////////////////////////////

    public void saveTask(Task2 task) {
        // Prepares the task, stamps the current time as its modified time, then writes it through
        // updateTask, which also detaches a RecurringTask.
        LocalTaskMerger.prepareTask(task);
        task.setModifiedTime(new Date(System.currentTimeMillis()));
        updateTask(task);
    }

    /**
     * Prepares every task and stamps all of them with one shared time, writes them through
     * updateAll, and only then detaches the RecurringTask instances, so each one is written before
     * it leaves the identity scope.
     */
    public void updateTasks(Iterable<Task2> taskList) {
        Date now = new Date(System.currentTimeMillis());
        List<Task2> recurs = new ArrayList<>();
        for (Task2 task : taskList) {
            LocalTaskMerger.prepareTask(task);
            task.setModifiedTime(now);

            if (task instanceof RecurringTask) {
                recurs.add(task);
            }
        }

        updateAll(taskList, taskDao);
        for (Task2 task : recurs) {
            taskDao.detach(task);
        }
    }

    /**
     * Same as updateTasks but leaves each modified time as it is; the rows are also written
     * through updateAll.
     */
    public void insertTasks(Iterable<Task2> taskList) {
        List<Task2> recurs = new ArrayList<>();
        for (Task2 task : taskList) {
            LocalTaskMerger.prepareTask(task);

            if (task instanceof RecurringTask) {
                recurs.add(task);
            }
        }

        updateAll(taskList, taskDao);
        for (Task2 task : recurs) {
            taskDao.detach(task);
        }
    }

    /**
     * Undeleted tasks of the user in open projects whose sid is listed, of any status, overlapping
     * [start, end] by date or completed without dates inside it, ordered by start ascending and
     * then due descending.
     */
    public List<Task2> getTasksInRangeForProjects(long startTime, long endTime, String userId, Set<String> projectsSids) {
        QueryBuilder<Task2> qb = newTaskQuery();
        qb.join(Task2Dao.Properties.ProjectId, Project.class)
                .where(ProjectDao.Properties.Closed
                        .eq(false)).where(ProjectDao.Properties.Sid.in(projectsSids));
        qb.where(Task2Dao.Properties.UserId.eq(userId));

        WhereCondition deletedCondition = Task2Dao.Properties.Deleted.eq(0);
        WhereCondition orCondition = qb.or(buildDateRangeCondition(startTime, endTime, false),
                buildCompletedRangeCondition(startTime, endTime, false));
        qb.where(deletedCondition, orCondition)
                .orderAsc(Task2Dao.Properties.StartDate)
                .orderDesc(Task2Dao.Properties.DueDate);

        return qb.build().list();
    }

    /**
     * Undeleted tasks with the given ids whose own project sid is in the set, loaded in batches
     * over the ids; the whole project sid set goes into every batch's query.
     */
    public List<Task2> getTasksByIdsAndProjects(Set<Long> taskIds, final Set<String> projectSids) {
        return ListUtils.batchLoad(taskIds, new ListUtils.BatchLoader<Long, Task2>() {
            @Override
            public List<Task2> load(List<Long> batch) {
                QueryBuilder<Task2> qb = newTaskQuery();
                qb.where(Task2Dao.Properties.Id.in(batch),
                        Task2Dao.Properties.ProjectSid.in(projectSids));
                return qb.build().list();
            }
        });
    }

    /**
     * Repeating tasks of the user (start date, repeat flag and repeat-from all set) in open
     * projects, loaded in batches over the project sids.
     */
    public List<Task2> getTasksByProjectSids(final String userId, Set<String> projectSids) {
        return ListUtils.batchLoad(projectSids, new ListUtils.BatchLoader<String, Task2>() {
            @Override
            public List<Task2> load(List<String> batch) {
                QueryBuilder<Task2> qb = newTaskQuery();
                qb.join(Task2Dao.Properties.ProjectId, Project.class)
                        .where(ProjectDao.Properties.Closed
                                .eq(false)).where(ProjectDao.Properties.Sid.in(batch));
                qb.where(Task2Dao.Properties.UserId.eq(userId),
                        Task2Dao.Properties.StartDate.isNotNull(),
                        Task2Dao.Properties.RepeatFlag.isNotNull(),
                        Task2Dao.Properties.RepeatFrom.isNotNull());

                return qb.build().list();
            }
        });
    }

    /**
     * Tasks of the user in open projects with the batched sids that start in [start, end) or are
     * completed without dates inside [start, end], latest start first within each batch.
     */
    public List<Task2> getTasksInRangeBySids(final long start, final long end, final String userSid, Set<String> projectSids) {
        return ListUtils.batchLoad(projectSids, new ListUtils.BatchLoader<String, Task2>() {
            @Override
            public List<Task2> load(List<String> batch) {
                QueryBuilder<Task2> qb = newTaskQuery();
                qb.join(Task2Dao.Properties.ProjectId, Project.class)
                        .where(ProjectDao.Properties.Closed
                                .eq(false), ProjectDao.Properties.Sid.in(batch));

                WhereCondition dateCondition = qb.and(Task2Dao.Properties.StartDate.ge(start),
                        Task2Dao.Properties.StartDate.lt(end));
                WhereCondition completedCondition = buildCompletedRangeCondition(start, end, false);
                WhereCondition orCondition = qb.or(dateCondition, completedCondition);
                qb.where(Task2Dao.Properties.UserId.eq(userSid), orCondition)
                        .orderDesc(Task2Dao.Properties.StartDate);
                return qb.build().list();
            }
        });
    }

    /**
     * Tasks of the user whose status is not 0, in open listed projects, overlapping [start, end)
     * or completed without dates in [start, end), outside filterAbandonIds, newest completion
     * first, at most limit.
     */
    public List<Task2> getTasksInRangeLimited(long start, long end, String userId, int limit, Set<Long> filterAbandonIds, Set<String> projectSids) {
        QueryBuilder<Task2> qb = newTaskQuery();
        qb.join(Task2Dao.Properties.ProjectId, Project.class)
                .where(ProjectDao.Properties.Closed
                        .eq(false), ProjectDao.Properties.Sid.in(projectSids));

        WhereCondition dateCondition = qb.or(buildDateRangeCondition(start, end, true),
                buildCompletedRangeCondition(start, end, true));
        qb.where(Task2Dao.Properties.UserId.eq(userId),
                Task2Dao.Properties.TaskStatus.notEq(0),
                Task2Dao.Properties.Id.notIn(filterAbandonIds),
                dateCondition)
                .orderDesc(Task2Dao.Properties.CompletedTime)
                .limit(limit);

        return qb.build().list();
    }

    /**
     * Undeleted tasks of the shared query, of any status, overlapping [start, end) or completed
     * without dates in [start, end], latest start first.
     */
    public List<Task2> getTasksInRangeNotDeleted(long start, long end, String userSid, String currentUserSid) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userSid, currentUserSid);

        WhereCondition dateCondition = qb.or(buildDateRangeCondition(start, end, true),
                buildCompletedRangeCondition(start, end, false));

        qb.where(dateCondition, Task2Dao.Properties.Deleted.eq(0))
                .orderDesc(Task2Dao.Properties.StartDate);

        return qb.build().list();
    }

    /**
     * Runs the filter over tasks of the user in open projects (only the listed ones when
     * projectSids is non-empty) that overlap [start, end] or are completed without dates inside
     * it. The callback supplies those base conditions and receives one extra condition per filter
     * entity, which may be null; queryFilteredTasks or queryNormalTasks merges the per-entity
     * results.
     */
    public List<Task2> getFilteredTasksInRange(final Filter2 filter, final long start, final long end, final String userId, final String currentUserId, final Set<String> projectSids) {
        TaskQueryCallback callback = new TaskQueryCallback() {
            @Override
            public List<Task2> query(WhereCondition condition) {
                QueryBuilder<Task2> qb = newTaskQuery();
                // whereOr ANDs its two alternatives as one OR group with the user condition, so
                // either date test can admit a task.
                qb.where(Task2Dao.Properties.UserId.eq(userId))
                        .whereOr(buildDateRangeCondition(start, end, false), buildCompletedRangeCondition(start, end, false));

                Join<Task2, Project> joinProject = qb.join(Task2Dao.Properties.ProjectId, Project.class)
                        .where(ProjectDao.Properties.Closed.eq(false));
                if (!projectSids.isEmpty()) {
                    joinProject.where(ProjectDao.Properties.Sid.in(projectSids));
                }

                if (condition != null) {
                    qb.where(condition);
                }

                return qb.orderAsc(Task2Dao.Properties.StartDate)
                        .orderDesc(Task2Dao.Properties.DueDate)
                        .build()
                        .list();
            }
        };

        if (filter.isCustomFilter()) {
            return queryFilteredTasks(filter, currentUserId, callback);
        }
        return queryNormalTasks(filter, currentUserId, callback);
    }


    /**
     * Filter version for finished tasks: status not 0, overlapping [start, end) or completed
     * without dates in [start, end), outside filterAbandonIds, newest completion first. The limit
     * caps each callback query before the per-entity results are combined.
     */
    public List<TaskAdapterModel> getFilteredTaskModelsInRange(final Filter2 filter,
                                                               final long start,
                                                               final long end,
                                                               final String userId,
                                                               final String currentUserId,
                                                               final int limit,
                                                               final Set<Long> filterAbandonIds,
                                                               final Set<String> projectSids) {
        TaskQueryCallback callback = new TaskQueryCallback() {
            @Override
            public List<Task2> query(WhereCondition condition) {
                QueryBuilder<Task2> qb = newTaskQuery();
                Join<Task2, Project> joinProject = qb.join(Task2Dao.Properties.ProjectId, Project.class)
                        .where(ProjectDao.Properties.Closed.eq(false));

                if (!projectSids.isEmpty()) {
                    joinProject.where(ProjectDao.Properties.Sid.in(projectSids));
                }

                qb.where(Task2Dao.Properties.UserId.eq(userId),
                        Task2Dao.Properties.TaskStatus.notEq(0),
                        qb.or(buildDateRangeCondition(start, end, true), buildCompletedRangeCondition(start, end, true)));

                // The id exclusion is only added for a non-empty set, so an empty set adds no
                // condition at all.
                if (!filterAbandonIds.isEmpty()) {
                    qb.where(Task2Dao.Properties.Id.notIn(filterAbandonIds));
                }

                if (condition != null) {
                    qb.where(condition);
                }

                qb.orderDesc(Task2Dao.Properties.CompletedTime)
                        .limit(limit);
                return qb.build().list();
            }
        };

        List<Task2> tasks = filter.isCustomFilter()
                ? queryFilteredTasks(filter, currentUserId, callback)
                : queryNormalTasks(filter, currentUserId, callback);

        List<TaskAdapterModel> modelList = new ArrayList<>();
        for (Task2 t : tasks) {
            modelList.add(new TaskAdapterModel(t));
        }

        return modelList;
    }

    /**
     * Custom filter over a callback: 1, 3 or 5 display models, with conditions at even indexes and
     * connectors at 1 and 3, where type 5 means AND. Results are combined left to right, and any
     * other size returns an empty list without calling the callback.
     */
    public static List<Task2> queryFilteredTasks(Filter2 filter, String currentUserId, TaskQueryCallback callback) {
        List<Task2> list = new ArrayList<>();

        List<FilterDisplayModel> displayModels = FilterGroupBuilder.getFilterDisplayModels(filter.rule);

        if (displayModels.size() == 1) {
            FilterItemBaseEntity entity = ((FilterConditionModel) displayModels.get(0).getEntity()).getEntity();
            WhereCondition condition = buildEntityCondition(currentUserId, filter, entity);
            list = callback.query(condition);
        } else if (displayModels.size() == 3) {
            FilterItemBaseEntity entity1 = ((FilterConditionModel) displayModels.get(0).getEntity()).getEntity();
            boolean isAndType = displayModels.get(1).getType() == 5;

            FilterItemBaseEntity entity2 = ((FilterConditionModel) displayModels.get(2).getEntity()).getEntity();

            List<Task2> result1 = callback.query(buildEntityCondition(currentUserId, filter, entity1));
            List<Task2> result2 = callback.query(buildEntityCondition(currentUserId, filter, entity2));

            list = combineTasks(result1, result2, isAndType ? 1 : 0);
        } else if (displayModels.size() == 5) {
            List<Task2> result1 = callback.query(buildEntityCondition(currentUserId, filter,
                    ((FilterConditionModel) displayModels.get(0).getEntity()).getEntity()));
            List<Task2> result2 = callback.query(buildEntityCondition(currentUserId, filter,
                    ((FilterConditionModel) displayModels.get(2).getEntity()).getEntity()));
            List<Task2> result3 = callback.query(buildEntityCondition(currentUserId, filter,
                    ((FilterConditionModel) displayModels.get(4).getEntity()).getEntity()));

            boolean isAndType1 = displayModels.get(1).getType() == 5;
            boolean isAndType2 = displayModels.get(3).getType() == 5;

            List<Task2> tempList = combineTasks(result1, result2, isAndType1 ? 1 : 0);
            list = combineTasks(tempList, result3, isAndType2 ? 1 : 0);
        }

        return list;
    }


    /**
     * Normal filter over a callback: with several models, the results of those with a value are
     * intersected; with one model its condition is used; with none the callback runs with a null
     * condition and returns all its base rows. When several models exist but none has a value, the
     * result is empty and the callback never runs.
     */
    public static List<Task2> queryNormalTasks(Filter2 filter, String currentUserId, TaskQueryCallback callback) {
        List<Task2> list = new ArrayList<>();

        List<FilterDisplayModel> displayModels = FilterGroupBuilder.getNormalDisplayModels(filter.rule);

        if (displayModels.size() > 1) {
            int displayModelCounter = 0;

            for (FilterDisplayModel filterDisplayModel : displayModels) {
                FilterItemBaseEntity filterEntity = ((FilterConditionModel) filterDisplayModel.getEntity()).getEntity();
                if (hasFilterValue(filterEntity)) {
                    if (displayModelCounter == 0) {
                        WhereCondition condition = buildEntityCondition(currentUserId, filter, filterEntity);
                        list = callback.query(condition);

                        displayModelCounter = 1;
                        continue;
                    }

                    WhereCondition condition = buildEntityCondition(currentUserId, filter, filterEntity);

                    List<Task2> queryResult = callback.query(condition);
                    list = combineTasks(list, queryResult, 1);
                }
            }
        } else if (displayModels.size() == 1) {
            FilterItemBaseEntity baseEntity = ((FilterConditionModel) displayModels.get(0).getEntity()).getEntity();
            WhereCondition condition = buildEntityCondition(currentUserId, filter, baseEntity);
            list = callback.query(condition);
        } else if (displayModels.isEmpty()) {
            WhereCondition condition = buildEntityCondition(currentUserId, filter, null);
            list = callback.query(condition);
        }

        return list;
    }

    /**
     * Turns one entity into a raw condition with the same append helpers the item queries use. The
     * builder starts empty, so no leading AND is written. Types outside 0 to 4 and rules that
     * append nothing give null, which the callbacks treat as no extra condition.
     */
    private static WhereCondition buildEntityCondition(String currentUserId, Filter2 filter, FilterItemBaseEntity entity) {
        if (entity == null) {
            return null;
        }

        StringBuilder condition = new StringBuilder();

        switch (entity.getType()) {
            case 0: {
                appendProjectRules(filter, condition);
                break;
            }
            case 1: {
                appendTagRules(filter, condition, entity.getLogicType() == 1);
                break;
            }
            case 2: {
                appendTaskDueRules(filter, condition);
                break;
            }
            case 3: {
                appendPriorityRules(filter, condition);
                break;
            }
            case 4: {
                appendAssigneeRules(currentUserId, filter, condition);
                break;
            }
        }

        if (!TextUtils.isEmpty(condition)) {
            return new WhereCondition.StringCondition(condition.toString());
        } else {
            return null;
        }
    }

    /**
     * Callback base: tasks of the user in open projects, only the listed ones when projectSids is
     * non-empty, starting in [start, end) or completed without dates in [start, end], latest start
     * first.
     */
    public List<Task2> getFilteredTasksOrdered(final Filter2 filter, final long start, final long end, final String userId, final String currentUserId, final Set<String> projectSids) {
        TaskQueryCallback callback = new TaskQueryCallback() {
            @Override
            public List<Task2> query(WhereCondition condition) {
                QueryBuilder<Task2> qb = newTaskQuery();
                qb.where(Task2Dao.Properties.UserId.eq(userId));

                // The OR group is built first and then added with where, so it is ANDed with the
                // user condition like the other base conditions.
                WhereCondition orCondition = qb.or(qb.and(Task2Dao.Properties.StartDate.ge(start),
                        Task2Dao.Properties.StartDate.lt(end)),
                        buildCompletedRangeCondition(start, end, false));
                qb.where(orCondition);

                Join<Task2, Project> joinProject = qb.join(Task2Dao.Properties.ProjectId, Project.class)
                        .where(ProjectDao.Properties.Closed.eq(false));

                if (!projectSids.isEmpty()) {
                    joinProject.where(ProjectDao.Properties.Sid.in(projectSids));
                }

                if (condition != null) {
                    qb.where(condition);
                }

                return qb.orderDesc(Task2Dao.Properties.StartDate).build().list();
            }
        };

        if (filter.isCustomFilter()) {
            return queryFilteredTasks(filter, currentUserId, callback);
        }
        return queryNormalTasks(filter, currentUserId, callback);
    }

    /**
     * Callback base: the user's repeating tasks with a non-empty repeat flag and a repeat-from
     * value, in open projects and only listed ones when projectSids is non-empty, with no date
     * range.
     */
    public List<Task2> getFilteredTasksByUser(final Filter2 filter, final String userId, final String currentUserId, final Set<String> projectSids) {
        TaskQueryCallback callback = new TaskQueryCallback() {
            @Override
            public List<Task2> query(WhereCondition condition) {
                QueryBuilder<Task2> qb = newTaskQuery();
                qb.where(Task2Dao.Properties.UserId.eq(userId),
                        Task2Dao.Properties.StartDate.isNotNull(),
                        Task2Dao.Properties.RepeatFlag.isNotNull(),
                        Task2Dao.Properties.RepeatFlag.notEq(""),
                        Task2Dao.Properties.RepeatFrom.isNotNull());

                Join<Task2, Project> joinProject = qb.join(Task2Dao.Properties.ProjectId, Project.class)
                        .where(ProjectDao.Properties.Closed.eq(false));

                if (!projectSids.isEmpty()) {
                    joinProject.where(ProjectDao.Properties.Sid.in(projectSids));
                }

                if (condition != null) {
                    qb.where(condition);
                }

                return qb.build().list();
            }
        };

        if (filter.isCustomFilter()) {
            return queryFilteredTasks(filter, currentUserId, callback);
        }
        return queryNormalTasks(filter, currentUserId, callback);
    }

    /**
     * Every row with that project id, deleted and completed ones included, in no requested order.
     */
    public List<Task2> getTasksByProjectId(Long projectId) {
        return taskDao.queryBuilder()
                .where(Task2Dao.Properties.ProjectId.eq(projectId))
                .build()
                .list();
    }

    /**
     * Removes the row itself through the DAO, unlike the deleted flag that most queries in this
     * class test.
     */
    public void deleteTask(Task2 task){
        taskDao.delete(task);
    }

    /**
     * Same conditions and order as getTasksInRangeNotDeleted: status is not restricted, so open
     * and completed tasks both come back, latest start first.
     */
    public List<Task2> getTasksInRangeCompleted(long start, long end, String userSid, String currentUserSid) {
        QueryBuilder<Task2> qb = newSharedTaskQuery(userSid, currentUserSid);

        WhereCondition dateCondition = qb.or(buildDateRangeCondition(start, end, true),
                buildCompletedRangeCondition(start, end, false));

        qb.where(dateCondition, Task2Dao.Properties.Deleted.eq(0))
                .orderDesc(Task2Dao.Properties.StartDate);

        return qb.build().list();
    }

    /**
     * Lets the filter code run its per-entity conditions against different base queries. Each
     * implementation builds its own base and adds the given condition only when it is not null.
     */
    public interface TaskQueryCallback {
        List<Task2> query(WhereCondition condition);
    }

}
