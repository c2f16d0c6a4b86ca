package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.RankInfo;
import com.selsatix.task.greendao.RankInfoDao;

import java.util.List;

/**
 * The user's day statistics kept in the database: the rank figures the server last sent (days of
 * use, tasks, score).
 */
public class DayStatisticsService {

  private final RankInfoDao rankInfoDao =
      SelsaTixApplicationBase.getInstance().getDaoSession().getRankInfoDao();

  /**
   * The user's rank figures, or null when none were stored.
   */
  public RankInfo getRankInfo(String userId) {
    List<RankInfo> infos = rankInfoDao.queryBuilder()
        .where(RankInfoDao.Properties.Sid.eq(userId)).limit(1).list();
    return infos.isEmpty() ? null : infos.get(0);
  }
}
