package com.selsatix.task.service;

import com.selsatix.task.cache.SortOrderInDateQuery;
import com.selsatix.task.data.TaskSortOrderInDate;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.TaskSortOrderInDateDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sort orders of tasks inside a date section (today, tomorrow, a tag on a day, ...), keyed by
 * date string, entity sid and task server id. Status 1 marks a row to upload, 2 a row deleted
 * locally and waiting for the server.
 */
public class DateOrderDao {
  public DaoSession daoSession;
  public SortOrderInDateQuery sortOrderDao;

  public DateOrderDao(DaoSession daoSession) {
    this.daoSession = daoSession;
    this.sortOrderDao = new SortOrderInDateQuery(daoSession.getTaskSortOrderInDateDao());
  }

  /**
   * Rows waiting for upload (status 1 or 2), grouped date -> entity sid -> rows.
   */
  public Map<String, Map<String, Set<TaskSortOrderInDate>>> getDateOrderSetsByDate(String userId) {
    List<TaskSortOrderInDate> orders = daoSession.getTaskSortOrderInDateDao().queryBuilder()
        .where(TaskSortOrderInDateDao.Properties.UserId.eq(userId),
            TaskSortOrderInDateDao.Properties.Status.in(1, 2))
        .list();
    Map<String, Map<String, Set<TaskSortOrderInDate>>> result = new HashMap<>();
    for (TaskSortOrderInDate order : orders) {
      Map<String, Set<TaskSortOrderInDate>> byEntity = result.get(order.date);
      if (byEntity == null) {
        byEntity = new HashMap<>();
        result.put(order.date, byEntity);
      }
      Set<TaskSortOrderInDate> set = byEntity.get(order.entitySid);
      if (set == null) {
        set = new HashSet<>();
        byEntity.put(order.entitySid, set);
      }
      set.add(order);
    }
    return result;
  }

  /**
   * Every row of the date for the given entities, whatever the status, as entity sid -> task
   * server id -> row. An entity with no rows has no key.
   */
  public Map<String, Map<String, TaskSortOrderInDate>> getDateOrders(String userId, String date,
                                                                     Set<String> entitySids) {
    Map<String, Map<String, TaskSortOrderInDate>> result = new HashMap<>();
    for (TaskSortOrderInDate order : sortOrderDao.listByUserDateAndEntities(userId, date, entitySids)) {
      Map<String, TaskSortOrderInDate> byTask = result.get(order.entitySid);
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
  public void saveSortOrders(List<TaskSortOrderInDate> sortOrders) {
    if (sortOrders == null || sortOrders.isEmpty()) {
      return;
    }
    daoSession.getTaskSortOrderInDateDao().insertOrReplaceInTx(sortOrders);
  }
}
