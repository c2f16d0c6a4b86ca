/*
 * Updates pomodoro summary snapshots and looks one up by user sid and task id through the summary
 * DAO, with QueryHelper building queries and binding their placeholders.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.ItemSnapshot;
import com.selsatix.task.greendao.PomodoroSummaryDao;

import java.util.List;

public final class PomodoroSummaryDataAccess extends QueryHelper<ItemSnapshot> {
  public PomodoroSummaryDao dao;

  public PomodoroSummaryDataAccess(PomodoroSummaryDao dao) {
    this.dao = dao;
  }

  public final void updateAll(List<ItemSnapshot> records) {
    dao.updateInTx(records);
  }

  public final void update(ItemSnapshot snapshot) {
    dao.update(snapshot);
  }

  public final ItemSnapshot findByTaskId(long taskId, String userSid) {
    // The null condition values are placeholders bound to the user sid and task id.
    List<ItemSnapshot> snapshots = bindQueryParams(
      buildQuery(dao, PomodoroSummaryDao.Properties.UserSid.eq((Object) null),
        PomodoroSummaryDao.Properties.TaskId.eq((Object) null)).build(),
      userSid, Long.valueOf(taskId)).list();
    // The first match is returned, or null when none exists; values are bound in condition order,
    // user sid then task id.
    return snapshots.isEmpty() ? null : snapshots.get(0);
  }
}
