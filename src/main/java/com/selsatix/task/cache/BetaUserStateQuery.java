/*
 * Keeps one beta-feature state row per user id, creating a default row the first time a user is
 * looked up. The DAO comes from the application's session when the object is constructed.
 */
package com.selsatix.task.cache;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.BetaUserState;
import com.selsatix.task.greendao.BetaUserStateDao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public final class BetaUserStateQuery extends QueryHelper<BetaUserState> {
  private BetaUserStateDao dao = SelsaTixApplicationBase.getInstance().getDaoSession().getBetaUserStateDao();

  public final BetaUserState getOrCreateByUser(String str) {
    // Unlike the cached queries in the other helpers, this builds and runs a fresh query on every
    // call.
    List list = this.dao.queryBuilder().where(BetaUserStateDao.Properties.UserId.eq((Object) str), new WhereCondition[0]).build().list();
    if (list.isEmpty()) {
      BetaUserState betaUserState = new BetaUserState();
      betaUserState.userId = str;
      betaUserState.joinEnable = false;
      betaUserState.showBanner = false;
      // The id is left null so the insert assigns the key.
      betaUserState.id = null;
      this.dao.insert(betaUserState);
      return betaUserState;
    }
    // If several rows share the user id, only the first one returned is used.
    return (BetaUserState) list.get(0);
  }

  public final void updateState(BetaUserState betaUserState) {
    this.dao.update(betaUserState);
  }
}
