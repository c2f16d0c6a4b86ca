/*
 * Updates the stored time on share-target rows that match an activity name and a package name. The
 * lookup query is built once under the instance lock with null placeholders and is then handed to
 * bindQueryParams with the two names on each call. updateLastResolveTime gets the matches from it,
 * sets each match's time and writes them all back through updateAll.
 */
package com.selsatix.task.cache;

import com.selsatix.task.greendao.DisplayResolveInfoDao;
import com.selsatix.task.send.ShareModel.ShareTarget;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class DisplayResolveInfoCache extends QueryHelper<ShareTarget> {
  public DisplayResolveInfoDao displayResolveInfoDao;
  /**
   * Stays null until the first lookup builds it, and is reused by every later call.
   */
  private Query<ShareTarget> activityAndPackageQuery;

  public DisplayResolveInfoCache(DisplayResolveInfoDao displayResolveInfoDao)
  {
    this.displayResolveInfoDao = displayResolveInfoDao;
  }

  public final void updateLastResolveTime(String activityName, String packageName, long tiemInMills)
  {
    List<ShareTarget> targets = queryByActivityAndPackage(activityName, packageName).list();
    // When nothing matches, updateAll is not called at all.
    if (!targets.isEmpty())
    {
      for (ShareTarget target : targets)
        target.time = new Date(tiemInMills);
      updateAll(targets, this.displayResolveInfoDao);
    }
  }

  private Query<ShareTarget> queryByActivityAndPackage(String activityName, String packageName)
  {
    synchronized (this)
    {
      // The lock ensures that two threads arriving together build only one query.
      if (this.activityAndPackageQuery == null)
        this.activityAndPackageQuery = buildQuery(this.displayResolveInfoDao, DisplayResolveInfoDao.Properties.ActivityName.eq((Object) null), DisplayResolveInfoDao.Properties.PackageName.eq((Object) null)).build();
    }
    return bindQueryParams(this.activityAndPackageQuery, activityName, packageName);
  }
}
