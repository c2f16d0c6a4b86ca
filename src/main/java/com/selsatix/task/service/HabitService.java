package com.selsatix.task.service;

import android.util.SparseArray;

import com.selsatix.task.cache.SortOrderInPriorityQuery;
import com.selsatix.task.data.TaskSortOrderInProject;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.TaskSortOrderInPriorityDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sort orders of tasks inside a priority section of a list or tag (the TaskSortOrderInPriority
 * table, whose rows keep the priority in {@code projectId}). Status 1 marks a row to upload, 2 a
 * row deleted locally and waiting for the server.
 */
public class HabitService {
  public DaoSession daoSession;
  public SortOrderInPriorityQuery sortOrderDao;

  public HabitService(DaoSession daoSession) {
    this.daoSession = daoSession;
    this.sortOrderDao = new SortOrderInPriorityQuery(daoSession.getTaskSortOrderInPriorityDao());
  }

  /**
   * Rows waiting for upload (status 1 or 2), grouped priority -> entity sid -> rows.
   */
  public SparseArray<Map<String, Set<TaskSortOrderInProject>>> getPriorityOrderSets(String userId) {
    List<TaskSortOrderInProject> orders = daoSession.getTaskSortOrderInPriorityDao().queryBuilder()
        .where(TaskSortOrderInPriorityDao.Properties.UserId.eq(userId),
            TaskSortOrderInPriorityDao.Properties.Status.in(1, 2))
        .list();
    SparseArray<Map<String, Set<TaskSortOrderInProject>>> result = new SparseArray<>();
    for (TaskSortOrderInProject order : orders) {
      Map<String, Set<TaskSortOrderInProject>> byEntity = result.get(order.projectId);
      if (byEntity == null) {
        byEntity = new HashMap<>();
        result.put(order.projectId, byEntity);
      }
      Set<TaskSortOrderInProject> set = byEntity.get(order.entitySid);
      if (set == null) {
        set = new HashSet<>();
        byEntity.put(order.entitySid, set);
      }
      set.add(order);
    }
    return result;
  }

  /**
   * Every row of the priority for the given entities, whatever the status, as entity sid -> task
   * server id -> row.
   */
  public Map<String, Map<String, TaskSortOrderInProject>> getPriorityOrders(String userId,
                                                                           int priority,
                                                                           Set<String> entitySids) {
    Map<String, Map<String, TaskSortOrderInProject>> result = new HashMap<>();
    for (TaskSortOrderInProject order : sortOrderDao.listByUserPriorityEntities(userId, priority,
        entitySids)) {
      Map<String, TaskSortOrderInProject> byTask = result.get(order.entitySid);
      if (byTask == null) {
        byTask = new HashMap<>();
        result.put(order.entitySid, byTask);
      }
      byTask.put(order.taskServerId, order);
    }
    return result;
  }

  /**
   * Inserts rows without an id and updates the others.
   */
  public void saveSortOrders(List<TaskSortOrderInProject> sortOrders) {
    if (sortOrders == null || sortOrders.isEmpty()) {
      return;
    }
    daoSession.getTaskSortOrderInPriorityDao().insertOrReplaceInTx(sortOrders);
  }

  /**
   * Removes the user's active rows of the entity at every priority.
   */
  public void deleteSortOrders(String userId, String entitySid) {
    sortOrderDao.deleteActiveByUserEntity(userId, entitySid);
  }
}
