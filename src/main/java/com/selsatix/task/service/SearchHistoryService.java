package com.selsatix.task.service;

import com.selsatix.task.cache.SearchHistoryQueries;
import com.selsatix.task.data.ReminderRecord2;
import com.selsatix.task.greendao.DaoSession;

import java.util.Date;
import java.util.List;

/**
 * The searches of each user (the SearchHistory entity, stored as {@link ReminderRecord2}: taskId
 * is the user, remindTime the key string, createdDate the time of the last search).
 */
public final class SearchHistoryService {

  public final SearchHistoryQueries searchHistoryQueries;

  public SearchHistoryService(DaoSession daoSession) {
    this.searchHistoryQueries = new SearchHistoryQueries(daoSession.getSearchHistoryDao());
  }

  /**
   * Keeps a search of the user: a key searched before moves to the top, a new one is added. The
   * history shows an entry by its sid, which is its key string.
   */
  public void addSearchHistory(String userId, String keyString) {
    List<ReminderRecord2> found =
        searchHistoryQueries.findByUserAndKey(userId, keyString).list();
    if (!found.isEmpty()) {
      ReminderRecord2 history = found.get(0);
      history.createdDate = new Date();
      searchHistoryQueries.searchHistoryDao.update(history);
      return;
    }
    ReminderRecord2 history = new ReminderRecord2();
    history.sid = keyString;
    history.taskId = userId;
    history.remindTime = keyString;
    history.createdDate = new Date();
    searchHistoryQueries.searchHistoryDao.insert(history);
  }
}
