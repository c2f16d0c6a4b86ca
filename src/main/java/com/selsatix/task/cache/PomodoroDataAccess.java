/*
 * Reads, writes and deletes reminder records through the pomodoro DAO, building each query with
 * the inherited QueryHelper methods. Conditions on the user id carry a null placeholder, and the
 * real id is bound after the query is built, so parameter order must follow condition order.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.ReminderRecord;
import com.selsatix.task.greendao.PomodoroDao;
import com.selsatix.task.utils.ListUtils;

import java.util.Date;
import java.util.List;

public final class PomodoroDataAccess extends QueryHelper<ReminderRecord> {
  public PomodoroDao dao;

  public PomodoroDataAccess(PomodoroDao dao) {
    this.dao = dao;
  }

  public final void insert(ReminderRecord t) {
    dao.insert(t);
  }

  public final void insertAll(List<ReminderRecord> records) {
    insertAll(records, dao);
  }

  public final List<ReminderRecord> loadByUser(String userId) {
    // The null condition value is a placeholder bound to the user id.
    return bindQueryParams(
      buildQuery(dao, PomodoroDao.Properties.UserId.eq((Object) null),
        PomodoroDao.Properties.StartTime.gt(Integer.valueOf(0))).build(), userId
    ).list();
  }

  /**
   * ListUtils.batchLoad calls this loader with lists of sids, and each list it passes becomes one
   * IN condition.
   */
  public final List<ReminderRecord> loadBySids(List<String> sids) {
    return ListUtils.batchLoad(sids, new ListUtils.BatchLoader<String, ReminderRecord>() {
      @Override
      public List<ReminderRecord> load(List<String> list) {
        return bindQueryParams(
          buildQuery(dao, PomodoroDao.Properties.Sid.in(list)).build()
        ).list();
      }
    });
  }

  /**
   * Only records with status 1 and a positive start time whose end time lies in the half-open
   * range [startDate, endDate) are kept, so a record ending exactly at endDate is excluded.
   */
  public final List<ReminderRecord> loadByDateRange(String userId, Date startDate, Date endDate) {
    return bindQueryParams(
      buildQuery(dao, PomodoroDao.Properties.UserId.eq((Object) null),
        PomodoroDao.Properties.PomoStatus.eq(Integer.valueOf(1)),
        PomodoroDao.Properties.StartTime.gt(Integer.valueOf(0)),
        PomodoroDao.Properties.EndTime.ge(Long.valueOf(startDate.getTime())),
        PomodoroDao.Properties.EndTime.lt(Long.valueOf(endDate.getTime()))).build(), userId
    ).list();
  }

  /**
   * The bulk delete does not detach entities, so records already loaded stay in the DAO's identity
   * scope.
   */
  public final void deleteByUser(String userId) {
    bindStatementParams(
      buildQuery(dao, PomodoroDao.Properties.UserId.eq((Object) null)).buildDelete(), userId
    ).executeDeleteWithoutDetachingEntities();
  }
}
