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
  RepeatInstanceDao repeatInstanceDao;

  public RepeatInstanceQueryCache(RepeatInstanceDao paramRepeatInstanceDao)
  {
    this.repeatInstanceDao = paramRepeatInstanceDao;
  }

  /**
   * When no row matches, nothing is deleted; otherwise the rows are removed in one transaction.
   */
  public final void deleteByEntityId(String entityId)
  {
    List<DateRangeEntity> entity = queryByEntityId(entityId).list();
    if (!entity.isEmpty())
      this.repeatInstanceDao.deleteInTx(entity);
  }

  /**
   * Ids are looked up batch by batch through ListUtils.batchLoad, and all matches are then
   * deleted in a single transaction.
   */
  public final void deleteByEntityIds(Set<String> paramSet)
  {
    List localList = ListUtils.batchLoad(paramSet, new ListUtils.BatchLoader<String, DateRangeEntity>()
    {
      @Override
      public final List<DateRangeEntity> load(List<String> paramList)
      {
        return RepeatInstanceQueryCache.this.repeatInstanceDao.queryBuilder().where(RepeatInstanceDao.Properties.EntityId.in(paramList), new WhereCondition[0]).build().list();
      }
    });
    if (!localList.isEmpty())
      this.repeatInstanceDao.deleteInTx(localList);
  }

  /**
   * Rows must carry this entity id and satisfy either of two start/end-time condition groups. Both
   * groups are built from the same old and cur bounds.
   */
  public final List<DateRangeEntity> getInstancesInRange (String entityId, Date old, Date cur)
  {
    AppLog.logRepeatInstance("#getRepeatInstancesByEntityIdWithLimitTime.entityId = " + entityId);
    QueryBuilder<DateRangeEntity> localQueryBuilder = buildQuery(repeatInstanceDao, RepeatInstanceDao.Properties.EntityId.eq(entityId));
    WhereCondition h1 = localQueryBuilder.and(RepeatInstanceDao.Properties.EndTime.isNull(), RepeatInstanceDao.Properties.StartTime.ge(old), RepeatInstanceDao.Properties.StartTime.lt(cur));
    WhereCondition h2 = localQueryBuilder.and(RepeatInstanceDao.Properties.EndTime.isNotNull(), RepeatInstanceDao.Properties.StartTime.lt(cur), RepeatInstanceDao.Properties.EndTime.ge(old));
    localQueryBuilder.whereOr(h1, h2, new WhereCondition[0]).orderAsc(new Property[] { RepeatInstanceDao.Properties.StartTime });
    return localQueryBuilder.build().list();
  }

  private Query<DateRangeEntity> queryByEntityId(String paramString)
  {
    synchronized (this)
    {
      if (this.entityIdQuery == null)
        this.entityIdQuery = buildQuery(this.repeatInstanceDao, RepeatInstanceDao.Properties.EntityId.eq((Object) null)).build();
    }
    return bindQueryParams(this.entityIdQuery, paramString);
  }

  /**
   * Every id is cleared before anything is inserted, so each row gets a fresh key. The passed
   * entities are changed in place.
   */
  public final void saveRepeatInstances(List<DateRangeEntity> paramList)
  {
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        insertAll(paramList, this.repeatInstanceDao);
        // Clears the DAO's identity scope after the bulk insert, so later loads read rows from the
        // database instead of the cached entity objects.
        this.repeatInstanceDao.detachAll();
        return;
      }
      DateRangeEntity localDateRangeEntity = (DateRangeEntity)localIterator.next();
      localDateRangeEntity.id = null;
      AppLog.logRepeatInstance("#saveRepeatInstances.entityId = " + localDateRangeEntity.sid);
    }
  }
}
