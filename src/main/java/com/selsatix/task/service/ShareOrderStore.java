package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.greendao.DisplayResolveInfoDao;
import com.selsatix.task.send.ShareModel.ShareTarget;

import java.util.Date;
import java.util.List;

/**
 * The last time each share target (package and activity) was used, kept in the ResolveInfo table,
 * so that the share list puts the most recently used apps first.
 */
public class ShareOrderStore {

  private DisplayResolveInfoDao getDao() {
    return SelsaTixApplicationBase.getInstance().getDaoSession().getDisplayResolveInfoDao();
  }

  /** Gives each target the time it was last used, or none. */
  public void applyOrder(List<ShareTarget> targets) {
    List<ShareTarget> used = getDao().loadAll();
    for (ShareTarget target : targets) {
      ShareTarget stored = find(used, target);
      target.time = stored == null ? null : stored.time;
    }
  }

  /** Records that the target is used now. */
  public void saveUsage(ShareTarget target) {
    ShareTarget stored = find(getDao().loadAll(), target);
    if (stored == null) {
      stored = new ShareTarget(null, new Date(), target.getClassName(), target.getPackageName());
      getDao().insert(stored);
    } else {
      stored.time = new Date();
      getDao().update(stored);
    }
  }

  private static ShareTarget find(List<ShareTarget> stored, ShareTarget target) {
    for (ShareTarget row : stored) {
      if (row.equals(target)) {
        return row;
      }
    }
    return null;
  }
}
