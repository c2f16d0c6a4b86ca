/*
 * Reads and updates bound calendar accounts by user, sid, account name or error code. Each filter
 * is a greenDAO query built once into a field under the instance lock and bound per call on a
 * thread-local copy. Single lookups take the first match, list methods return every match, and
 * updateErrorCode loads accounts by sid before writing them in one batch.
 */
package com.selsatix.task.cache;

import com.selsatix.task.greendao.BindCalendarAccountDao;
import com.selsatix.task.network.sync.model.BindCalendarAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class BindCalendarAccountQuery extends QueryHelper<BindCalendarAccount> {

  public BindCalendarAccountDao dao;

  private Query<BindCalendarAccount> accountUserQuery;

  private Query<BindCalendarAccount> userErrorQuery;

  private Query<BindCalendarAccount> userSidQuery;

  private Query<BindCalendarAccount> userSortedQuery;

  public BindCalendarAccountQuery(BindCalendarAccountDao dao) {
    this.dao = dao;
  }

  public final Query<BindCalendarAccount> queryByUserAndSid(String userId, String sid) {
    synchronized (this) {
      if (this.userSidQuery == null) {
        this.userSidQuery = buildQuery(this.dao, BindCalendarAccountDao.Properties.UserId.eq((Object) null), BindCalendarAccountDao.Properties.SId.eq((Object) null)).build();
      }
    }
    // userId binds to index 0 and sid to index 1, matching the order of the UserId and SId
    // conditions.
    return bindQueryParams(this.userSidQuery, userId, sid);
  }

  public final BindCalendarAccount findByUserAndSid(String userId, String sid) {
    List list = queryByUserAndSid(userId, sid).list();
    // Returns the first match, or null when the user has no account with that sid.
    if (!list.isEmpty()) {
      return (BindCalendarAccount) list.get(0);
    }
    return null;
  }

  public final Query<BindCalendarAccount> queryByAccountAndUser(String account, String userId) {
    synchronized (this) {
      if (this.accountUserQuery == null) {
        this.accountUserQuery = buildQuery(this.dao, BindCalendarAccountDao.Properties.Account.eq((Object) null), BindCalendarAccountDao.Properties.UserId.eq((Object) null)).build();
      }
    }
    return bindQueryParams(this.accountUserQuery, account, userId);
  }

  private Query<BindCalendarAccount> querySortedByUser(String userId) {
    synchronized (this) {
      if (this.userSortedQuery == null) {
        // Results come back in ascending CreatedTime order, oldest first.
        this.userSortedQuery = buildQuery(this.dao, BindCalendarAccountDao.Properties.UserId.eq((Object) null)).orderAsc(BindCalendarAccountDao.Properties.CreatedTime).build();
      }
    }
    return bindQueryParams(this.userSortedQuery, userId);
  }

  public final List<BindCalendarAccount> listByUser(String userId) {
    return querySortedByUser(userId).list();
  }

  private Query<BindCalendarAccount> queryByUserAndErrorCode(String userId, int errorCode) {
    synchronized (this) {
      if (this.userErrorQuery == null) {
        this.userErrorQuery = buildQuery(this.dao, BindCalendarAccountDao.Properties.UserId.eq((Object) null), BindCalendarAccountDao.Properties.ErrorCode.eq(Integer.valueOf(0))).build();
      }
    }
    // The built 0 for ErrorCode is a slot; errorCode overwrites it at index 1.
    return bindQueryParams(this.userErrorQuery, userId, Integer.valueOf(errorCode));
  }

  public final List<BindCalendarAccount> listByUserAndErrorCode(String userId, int errorCode) {
    return queryByUserAndErrorCode(userId, errorCode).list();
  }

  public final void updateErrorCode(String userId, Collection<String> sids, int errorCode) {
    List accounts = new ArrayList();
    // Each sid costs one query. The loop expects every sid to match a row for userId, since the
    // found account is used directly.
    if (!sids.isEmpty()) {
      for (String sid : sids) {
        BindCalendarAccount account = findByUserAndSid(userId, sid);
        account.setErrorCode(errorCode);
        accounts.add(account);
      }
    }
    // An empty sids collection reaches here with an empty list, so nothing is written.
    updateAll(accounts, this.dao);
  }
}
