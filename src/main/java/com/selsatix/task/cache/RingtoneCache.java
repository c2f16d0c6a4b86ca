/*
 * Looks up ringtone rows by URI and inserts new ones through a RingtoneDataDao. The URI query is
 * built lazily under the instance lock and is passed to bindQueryParams with each new URI.
 * getRingtoneByUri returns the first match, or null when there is none.
 */
package com.selsatix.task.cache;

import com.selsatix.task.greendao.RingtoneDataDao;
import com.selsatix.task.send.ShareModel.Ringtone2;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class RingtoneCache extends QueryHelper<Ringtone2> {
  private RingtoneDataDao ringtoneDataDao;
  private Query<Ringtone2> uriQuery;

  public RingtoneCache(RingtoneDataDao ringtoneDataDao)
  {
    this.ringtoneDataDao = ringtoneDataDao;
  }

  public final Ringtone2 getRingtoneByUri(String uri)
  {
    List ringtones = queryByUri(uri).list();
    if (!ringtones.isEmpty())
      return (Ringtone2)ringtones.get(0);
    return null;
  }

  public final Ringtone2 insertRingtone(Ringtone2 ringtone)
  {
    // insert returns the new row id, which is written back so the caller's object carries its key.
    ringtone.id = this.ringtoneDataDao.insert(ringtone);
    return ringtone;
  }

  private Query<Ringtone2> queryByUri(String uri)
  {
    synchronized (this)
    {
      if (this.uriQuery == null)
        this.uriQuery = buildQuery(this.ringtoneDataDao, RingtoneDataDao.Properties.Uri.eq((Object) null)).build();
    }
    return bindQueryParams(this.uriQuery, new Object[] { uri });
  }
}
