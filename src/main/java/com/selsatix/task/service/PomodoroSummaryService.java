/*
 * Stores one ItemSnapshot per task and user through the greenDAO PomodoroSummaryDao. In
 * saveSummary the task id goes in sortOrder and the current user's sid goes in name. saveSummary
 * creates or updates the priority for the current user. The getters look up that same task and
 * user pair and return priority, count or timestamp, using 0 when no record exists.
 * copySummariesToTask clones a task's summaries onto another task id.
 */
package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.PomodoroSummaryDataAccess;
import com.selsatix.task.data.ItemSnapshot;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.PomodoroSummaryDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PomodoroSummaryService {
    /**
     * Created from the application's DAO session with each service instance; saveSummary makes its
     * own new instance on every call.
     */
    PomodoroSummaryDataAccess pomodoroSummaryRepository = new PomodoroSummaryDataAccess(SelsaTixApplicationBase.getInstance().getDaoSession().getPomodoroSummaryDao());

    public final void insert(ItemSnapshot pomodoroSummary) {
        this.pomodoroSummaryRepository.dao.insert(pomodoroSummary);
    }

    public final void insertSummaries(List<ItemSnapshot> pomodoroSummaries) {
        PomodoroSummaryDataAccess.insertAll(pomodoroSummaries, this.pomodoroSummaryRepository.dao);
    }

    public final void update(ItemSnapshot pomodoroSummary) {
        this.pomodoroSummaryRepository.update(pomodoroSummary);
    }

    /**
     * Deletes matching rows in the database directly without detaching greenDAO entities already
     * loaded, so those entity objects stay in memory.
     */
    public final void deleteSummariesByTaskId(long taskId) {
        PomodoroSummaryDataAccess.buildQuery(this.pomodoroSummaryRepository.dao,
                PomodoroSummaryDao.Properties.TaskId.eq(Long.valueOf(taskId))).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Uses the greenDAO relation query generated for a Task2's summaries, which returns the
     * summaries for every user of that task.
     */
    public final List<ItemSnapshot> getSummariesByTaskId(long taskId) {
        return this.pomodoroSummaryRepository.dao._queryTask2_PomodoroSummaries(taskId);
    }

    public final ItemSnapshot getSummaryByTaskIdAndUser(long id, String userId) {
        return this.pomodoroSummaryRepository.findByTaskId(id, userId);
    }

    /**
     * Does nothing when the source task has no summaries, so no batch insert is issued.
     */
    public final void copySummariesToTask(long sourceId, long targetId, boolean copyCounts) {
        List<ItemSnapshot> pSummaries = getSummariesByTaskId(sourceId);
        if (pSummaries.isEmpty()) {
            return;
        }
        List<ItemSnapshot> list = new ArrayList<>();
        Iterator<ItemSnapshot> it = pSummaries.iterator();
        while (it.hasNext()) {
            ItemSnapshot itemSnapshot = it.next();
            ItemSnapshot itemSnapshot2 = ItemSnapshot.copyWithoutRecordId(itemSnapshot);
            // sortOrder holds the task id, which is how the copy is attached to targetId.
            itemSnapshot2.sortOrder = targetId;
            // Without copyCounts the copy keeps the source's priority and user but starts with
            // zero count and timestamp.
            if (!copyCounts) {
                itemSnapshot2.count = 0;
                itemSnapshot2.timestamp = 0L;
            }
            list.add(itemSnapshot2);
        }
        insertSummaries(list);
    }

    /**
     * Looks up the current user's summary for taskId and either inserts a new zeroed record with
     * this priority or overwrites the priority of the existing one.
     */
    public static void saveSummary(int priority, long taskId) {
        PomodoroSummaryService pomodoroSummaryService = new PomodoroSummaryService();
        String sid = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().getSid();
        // The lookup and the following insert or update run under the class lock, so two
        // saveSummary calls cannot both find no record and insert twice.
        synchronized (PomodoroSummaryService.class) {
            ItemSnapshot summary = pomodoroSummaryService.getSummaryByTaskIdAndUser(taskId, sid);
            if (summary == null) {
                ItemSnapshot pomodoroSummary = new ItemSnapshot();
                pomodoroSummary.sortOrder = taskId;
                pomodoroSummary.name = sid;
                pomodoroSummary.count = 0;
                pomodoroSummary.timestamp = 0L;
                pomodoroSummary.priority = priority;
                pomodoroSummaryService.insert(pomodoroSummary);
            } else {
                summary.priority = priority;
                pomodoroSummaryService.update(summary);
            }
        }
    }

    /**
     * Returns 0 for a null task or one whose id is still null.
     */
    public final int getPriority(Task2 task2) {
        if (task2 == null || task2.getId() == null) {
            return 0;
        }
        String sid = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().getSid();
        ItemSnapshot summary = getSummaryByTaskIdAndUser(task2.getId().longValue(), sid);
        if (summary != null) {
            // resetPomodoroSummaries runs on the task only when a summary was found, before its
            // priority is returned.
            task2.resetPomodoroSummaries();
            return summary.priority;
        }
        return 0;
    }

    /**
     * Unlike getPriority, task must not be null; an id that is null or 0 gives 0 without a query.
     */
    public final int getPomodoroCount(Task2 task) {
        if (task.getId() == null || task.getId().longValue() == 0) {
            return 0;
        }
        String sid = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().getSid();
        ItemSnapshot summary = getSummaryByTaskIdAndUser(task.getId().longValue(), sid);
        return summary != null ? summary.count : 0;
    }

    public final long getTimestamp(Task2 task) {
        if (task.getId() == null || task.getId().longValue() == 0) {
            return 0L;
        }
        String sid = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().getSid();
        ItemSnapshot summary = getSummaryByTaskIdAndUser(task.getId().longValue(), sid);
        return summary != null ? summary.timestamp : 0L;
    }
}
