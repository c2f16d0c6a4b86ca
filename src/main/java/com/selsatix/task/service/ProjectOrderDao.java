package com.selsatix.task.service;

import com.selsatix.task.cache.SortOrderInListQuery;
import com.selsatix.task.data.TaskSortOrderInList;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.TaskSortOrderInListDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sort orders of tasks inside a list (project), keyed by list id and task server id. Status 1
 * marks a row to upload, 2 a row deleted locally and waiting for the server.
 */
public class ProjectOrderDao {
  public DaoSession daoSession;
  public SortOrderInListQuery sortOrderDao;

  public ProjectOrderDao(DaoSession daoSession) {
    this.daoSession = daoSession;
    this.sortOrderDao = new SortOrderInListQuery(daoSession.getTaskSortOrderInListDao());
  }

  /**
   * Rows waiting for upload (status 1 or 2), grouped by list id.
   */
  public Map<String, Set<TaskSortOrderInList>> getProjectOrderSets(String userId) {
    List<TaskSortOrderInList> orders = daoSession.getTaskSortOrderInListDao().queryBuilder()
        .where(TaskSortOrderInListDao.Properties.UserId.eq(userId),
            TaskSortOrderInListDao.Properties.Status.in(1, 2))
        .list();
    Map<String, Set<TaskSortOrderInList>> result = new HashMap<>();
    for (TaskSortOrderInList order : orders) {
      Set<TaskSortOrderInList> set = result.get(order.listId);
      if (set == null) {
        set = new HashSet<>();
        result.put(order.listId, set);
      }
      set.add(order);
    }
    return result;
  }

  /**
   * Every row of the given lists, whatever the status, as list id -> task server id -> row.
   */
  public Map<String, Map<String, TaskSortOrderInList>> getProjectOrders(String userId,
                                                                       Set<String> listIds) {
    Map<String, Map<String, TaskSortOrderInList>> result = new HashMap<>();
    for (TaskSortOrderInList order : sortOrderDao.listByUserListsFiltered(userId, listIds, true)) {
      Map<String, TaskSortOrderInList> byTask = result.get(order.listId);
      if (byTask == null) {
        byTask = new HashMap<>();
        result.put(order.listId, byTask);
      }
      byTask.put(order.taskServerId, order);
    }
    return result;
  }
}
