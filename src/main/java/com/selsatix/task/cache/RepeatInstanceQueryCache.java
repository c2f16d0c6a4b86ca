/*
 * Persists and queries date-range rows that belong to a repeating entity id. Single-id lookups and
 * deletes use one cached query, built lazily under the instance lock. getInstancesInRange builds a
 * new query on every call, because its conditions include the dates. saveRepeatInstances clears
 * each instance's id before a bulk insert and then detaches all entities of this DAO from its
 * identity scope.
 */
package com.selsatix.task.cache;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.DateRangeEntity;
import com.selsatix.task.greendao.RepeatInstanceDao;
import com.selsatix.task.utils.ListUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class RepeatInstanceQueryCache extends QueryHelper<DateRangeEntity> {
  private Query<DateRangeEntity> entityIdQuery;
  /**
   * Package-private so that the anonymous loader in deleteByEntityIds can use it.
   */
  RepeatInstanceDao repeatInstanceDao;

  public RepeatInstanceQueryCache(RepeatInstanceDao repeatInstanceDao)
  {
    this.repeatInstanceDao = repeatInstanceDao;
  }

  public final void deleteByEntityId(String entityId)
  {
    List<DateRangeEntity> entity = queryByEntityId(entityId).list();
    // Empty results skip the delete transaction.
    if (!entity.isEmpty())
      this.repeatInstanceDao.deleteInTx(entity);
  }

  /**
   * Ids are looked up batch by batch through ListUtils.batchLoad, and all matches are then
   * deleted in a single transaction.
   */
  public final void deleteByEntityIds(Set<String> entityIds)
  {
    List instances = ListUtils.batchLoad(entityIds, new ListUtils.BatchLoader<String, DateRangeEntity>()
    {
      @Override
      public final List<DateRangeEntity> load(List<String> batch)
      {
        return RepeatInstanceQueryCache.this.repeatInstanceDao.queryBuilder().where(RepeatInstanceDao.Properties.EntityId.in(batch), new WhereCondition[0]).build().list();
      }
    });
    if (!instances.isEmpty())
      this.repeatInstanceDao.deleteInTx(instances);
  }

  public final List<DateRangeEntity> getInstancesInRange (String entityId, Date old, Date cur)
  {
    AppLog.logRepeatInstance("#getRepeatInstancesByEntityIdWithLimitTime.entityId = " + entityId);
    // The entity-id condition is always applied, and the OR below is added alongside it.
    QueryBuilder<DateRangeEntity> queryBuilder = buildQuery(repeatInstanceDao, RepeatInstanceDao.Properties.EntityId.eq(entityId));
    // An instance with no end time counts only if it starts inside [old, cur); with old=10 and
    // cur=20, a start of 10 matches and a start of 20 does not.
    WhereCondition startsInRange = queryBuilder.and(RepeatInstanceDao.Properties.EndTime.isNull(), RepeatInstanceDao.Properties.StartTime.ge(old), RepeatInstanceDao.Properties.StartTime.lt(cur));
    // An instance with an end time counts if it overlaps the range: it starts before cur and ends
    // at or after old. With old=10, an end of 10 matches and an end of 9 does not.
    WhereCondition overlapsRange = queryBuilder.and(RepeatInstanceDao.Properties.EndTime.isNotNull(), RepeatInstanceDao.Properties.StartTime.lt(cur), RepeatInstanceDao.Properties.EndTime.ge(old));
    // Results come back in ascending start time.
    queryBuilder.whereOr(startsInRange, overlapsRange, new WhereCondition[0]).orderAsc(new Property[] { RepeatInstanceDao.Properties.StartTime });
    return queryBuilder.build().list();
  }

  private Query<DateRangeEntity> queryByEntityId(String entityId)
  {
    synchronized (this)
    {
      if (this.entityIdQuery == null)
        this.entityIdQuery = buildQuery(this.repeatInstanceDao, RepeatInstanceDao.Properties.EntityId.eq((Object) null)).build();
    }
    return bindQueryParams(this.entityIdQuery, entityId);
  }

  public final void saveRepeatInstances(List<DateRangeEntity> instances)
  {
    // The loop visits every instance first, clearing its id and logging its sid. insertAll and
    // detachAll run only once the iterator is exhausted, so an empty list goes straight to them.
    Iterator iterator = instances.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        insertAll(instances, this.repeatInstanceDao);
        // Detaching drops the cached entity objects, so later loads read fresh objects from the
        // database instead of these instances.
        this.repeatInstanceDao.detachAll();
        return;
      }
      DateRangeEntity instance = (DateRangeEntity)iterator.next();
      instance.id = null;
      AppLog.logRepeatInstance("#saveRepeatInstances.entityId = " + instance.sid);
    }
  }
}
