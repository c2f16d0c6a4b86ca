package com.selsatix.task.cache;

import com.selsatix.task.data.RepeatInstanceFetchPoint;
import com.selsatix.task.greendao.RepeatInstanceFetchPointDao;
import com.selsatix.task.utils.ListUtils;

import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

public final class RepeatFetchPointCache extends QueryHelper<RepeatInstanceFetchPoint>
{
  private Query<RepeatInstanceFetchPoint> entityIdQuery;
  RepeatInstanceFetchPointDao repeatFetchPointDao;

  public RepeatFetchPointCache(RepeatInstanceFetchPointDao paramRepeatInstanceFetchPointDao)
  {
    this.repeatFetchPointDao = paramRepeatInstanceFetchPointDao;
  }

  /**
   * When no row matches, nothing is deleted; otherwise the rows are removed in one transaction.
   */
  public final void deleteByEntityId(String paramString)
  {
    List localList = queryByEntityId(paramString).list();
    if (!localList.isEmpty())
      this.repeatFetchPointDao.deleteInTx(localList);
  }

  /**
   * Ids are looked up batch by batch; all matching rows are then deleted together in one
   * transaction.
   */
  public final void deleteByEntityIds(Set<String> paramSet)
  {
    List localList = ListUtils.batchLoad(paramSet, new ListUtils.BatchLoader<String, RepeatInstanceFetchPoint>()
    {
      @Override
      public final List<RepeatInstanceFetchPoint> load(List<String> paramList)
      {
        return RepeatFetchPointCache.this.repeatFetchPointDao.queryBuilder().where(RepeatInstanceFetchPointDao.Properties.EntityId.in(paramList), new WhereCondition[0]).build().list();
      }
    });
    if (!localList.isEmpty())
      this.repeatFetchPointDao.deleteInTx(localList);
  }

  /**
   * Returns null when nothing matches. If several rows share the entity id, only the first row of
   * the result is returned.
   */
  public final RepeatInstanceFetchPoint getFetchPoint(String paramString)
  {
    List localList = queryByEntityId(paramString).list();
    if (localList.isEmpty())
      return null;
    return (RepeatInstanceFetchPoint)localList.get(0);
  }

  private Query<RepeatInstanceFetchPoint> queryByEntityId(String paramString)
  {
    synchronized (this)
    {
      if (this.entityIdQuery == null)
        this.entityIdQuery = buildQuery(this.repeatFetchPointDao, RepeatInstanceFetchPointDao.Properties.EntityId.eq((Object) null)).orderAsc(new Property[] { RepeatInstanceFetchPointDao.Properties._id }).build();
    }
    return bindQueryParams(this.entityIdQuery, paramString);
  }

  /**
   * greenDAO save inserts the entity when it has no key and updates it otherwise.
   */
  public final void saveFetchPoint(RepeatInstanceFetchPoint paramRepeatInstanceFetchPoint)
  {
    this.repeatFetchPointDao.save(paramRepeatInstanceFetchPoint);
  }
}
