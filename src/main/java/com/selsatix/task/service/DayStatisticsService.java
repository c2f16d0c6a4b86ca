package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.RankInfo;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.RankInfoDao;
import com.selsatix.task.greendao.Task2Dao;

import java.util.Date;
import java.util.List;

/**
 * The stored figures the statistics screen reads: the user's rank (score, level, days of use) and
 * the tasks the user completed in a period.
 */
public class DayStatisticsService {
  private final DaoSession daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();

  /** The rank stored for the user, or null while none has been stored. */
  public RankInfo getRankInfo(String userId) {
    List<RankInfo> ranks = daoSession.getRankInfoDao().queryBuilder()
        .where(RankInfoDao.Properties.Sid.eq(userId)).limit(1).list();
    return ranks.isEmpty() ? null : ranks.get(0);
  }

  /** The user's tasks, not deleted, completed at or after start and before end. */
  public List<Task2> getCompletedTasks(String userId, Date start, Date end) {
    return daoSession.getTask2Dao().queryBuilder().where(Task2Dao.Properties.UserId.eq(userId),
        Task2Dao.Properties.TaskStatus.eq(2), Task2Dao.Properties.Deleted.eq(0),
        Task2Dao.Properties.CompletedTime.ge(start), Task2Dao.Properties.CompletedTime.lt(end)).list();
  }
}
