package com.selsatix.task.cache;

import com.selsatix.task.greendao.RingtoneDataDao;
import com.selsatix.task.send.ShareModel.Ringtone2;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class RingtoneCache extends QueryHelper<Ringtone2> {
  private RingtoneDataDao ringtoneDataDao;
  private Query<Ringtone2> uriQuery;

  public RingtoneCache(RingtoneDataDao paramRingtoneDataDao)
  {
    this.ringtoneDataDao = paramRingtoneDataDao;
  }

  /**
   * Returns null when no row has this uri; otherwise the first match.
   */
  public final Ringtone2 getRingtoneByUri(String paramString)
  {
    List localList = queryByUri(paramString).list();
    if (!localList.isEmpty())
      return (Ringtone2)localList.get(0);
    return null;
  }

  public final Ringtone2 insertRingtone(Ringtone2 paramRingtone2)
  {
    // The key returned by insert is written back onto the passed object, and that same object is
    // returned.
    paramRingtone2.id = this.ringtoneDataDao.insert(paramRingtone2);
    return paramRingtone2;
  }

  private Query<Ringtone2> queryByUri(String paramString)
  {
    synchronized (this)
    {
      if (this.uriQuery == null)
        this.uriQuery = buildQuery(this.ringtoneDataDao, RingtoneDataDao.Properties.Uri.eq((Object) null)).build();
    }
    return bindQueryParams(this.uriQuery, new Object[] { paramString });
  }
}
