/*
 * Stores, finds and removes fetch-point rows keyed by an entity id string. Single-id lookups share
 * one query that is built lazily under the instance lock and ordered by _id ascending, so
 * getFetchPoint returns the match with the lowest _id. Bulk deletion gathers matches for a set of
 * ids through ListUtils.batchLoad and removes them all with one deleteInTx call.
 */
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
  /**
   * Package-private so that the anonymous batch loader in deleteByEntityIds can reach it through
   * the outer instance.
   */
  RepeatInstanceFetchPointDao repeatFetchPointDao;

  public RepeatFetchPointCache(RepeatInstanceFetchPointDao repeatFetchPointDao)
  {
    this.repeatFetchPointDao = repeatFetchPointDao;
  }

  public final void deleteByEntityId(String entityId)
  {
    List fetchPoints = queryByEntityId(entityId).list();
    // Skips the transaction when no row has this entity id.
    if (!fetchPoints.isEmpty())
      this.repeatFetchPointDao.deleteInTx(fetchPoints);
  }

  public final void deleteByEntityIds(Set<String> entityIds)
  {
    // Each batch of ids becomes an IN condition on a freshly built query, and batchLoad returns
    // the combined results as one list.
    List fetchPoints = ListUtils.batchLoad(entityIds, new ListUtils.BatchLoader<String, RepeatInstanceFetchPoint>()
    {
      @Override
      public final List<RepeatInstanceFetchPoint> load(List<String> batch)
      {
        return RepeatFetchPointCache.this.repeatFetchPointDao.queryBuilder().where(RepeatInstanceFetchPointDao.Properties.EntityId.in(batch), new WhereCondition[0]).build().list();
      }
    });
    if (!fetchPoints.isEmpty())
      this.repeatFetchPointDao.deleteInTx(fetchPoints);
  }

  public final RepeatInstanceFetchPoint getFetchPoint(String entityId)
  {
    List fetchPoints = queryByEntityId(entityId).list();
    if (fetchPoints.isEmpty())
      return null;
    // Because of the ascending _id order, this is the oldest stored point when several share an
    // id.
    return (RepeatInstanceFetchPoint)fetchPoints.get(0);
  }

  private Query<RepeatInstanceFetchPoint> queryByEntityId(String entityId)
  {
    synchronized (this)
    {
      if (this.entityIdQuery == null)
        this.entityIdQuery = buildQuery(this.repeatFetchPointDao, RepeatInstanceFetchPointDao.Properties.EntityId.eq((Object) null)).orderAsc(new Property[] { RepeatInstanceFetchPointDao.Properties._id }).build();
    }
    return bindQueryParams(this.entityIdQuery, entityId);
  }

  public final void saveFetchPoint(RepeatInstanceFetchPoint fetchPoint)
  {
    // greenDAO save inserts when the entity has no key and updates the existing row otherwise.
    this.repeatFetchPointDao.save(fetchPoint);
  }
}
