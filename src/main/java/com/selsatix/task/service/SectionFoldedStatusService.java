/*
 * Stores per-user section fold state as SortConfig rows through a greenDAO session taken from the
 * application singleton. Reads go through SectionFoldedStatusQueries, while a save looks for rows
 * with the same user, entity and sort type, then either overwrites a match by reusing its id or
 * inserts a new row.
 */
package com.selsatix.task.service;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.SectionFoldedStatusQueries;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.SortConfig;
import com.selsatix.task.greendao.SectionFoldedStatusDao;
import com.selsatix.task.utils.StringUtils;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public final class SectionFoldedStatusService {
  private SectionFoldedStatusQueries dao;

  public SectionFoldedStatusService() {
    this.dao = new SectionFoldedStatusQueries(SelsaTixApplicationBase.getInstance().getDaoSession().getSectionFoldedStatusDao());
  }

  public final List<SortConfig> getSectionFoldedStatusList(String userId, int entityType, String entityId, Constants.SortType sortType) {
    return this.dao.findByUserEntityAndSort(userId, entityType, entityId, sortType);
  }

  /**
   * The match reads sid, order and name as user id, entity type and entity id, and compares the
   * sort type by its ordinal.
   */
  public final SortConfig saveSectionFoldedStatus(SortConfig sectionFoldedStatus) {
    QueryBuilder<SortConfig> queryBuilder =
            this.dao.sectionFoldedStatusDao.queryBuilder();

    queryBuilder.where(SectionFoldedStatusDao.Properties.UserId.eq(sectionFoldedStatus.sid),
            SectionFoldedStatusDao.Properties.EntityType.eq(sectionFoldedStatus.order),
            SectionFoldedStatusDao.Properties.EntityId.eq(sectionFoldedStatus.name),
            SectionFoldedStatusDao.Properties.SortType.eq(sectionFoldedStatus.sortType.ordinal()));

    List<SortConfig> existStatusList = queryBuilder.build().list();
    // For these two sort types one row per key is kept, so the first match is overwritten. Other
    // sort types may hold several rows told apart by color, and an empty color matches nothing, so
    // it always inserts.
    if (sectionFoldedStatus.sortType == Constants.SortType.USER_ORDER || sectionFoldedStatus.sortType == Constants.SortType.LEXICOGRAPHICAL) {
      if (existStatusList.size() > 0) return this.mergeAndSave(existStatusList.get(0), sectionFoldedStatus);
      sectionFoldedStatus.id = this.dao.sectionFoldedStatusDao.insert(sectionFoldedStatus);
      return sectionFoldedStatus;
    }

    for (SortConfig status : existStatusList) {
      if (!StringUtils.isEmpty(sectionFoldedStatus.color) && TextUtils.equals(status.color, sectionFoldedStatus.color)) return this.mergeAndSave(status, sectionFoldedStatus);
    }
    sectionFoldedStatus.id = this.dao.sectionFoldedStatusDao.insert(sectionFoldedStatus);
    return sectionFoldedStatus;
  }

  /**
   * The new object takes the existing row's id, so the update replaces that row with all of
   * mergeFrom's fields.
   */
  private SortConfig mergeAndSave(SortConfig mergeTo, SortConfig mergeFrom) {
    mergeFrom.id = mergeTo.id;
    this.dao.updateFoldedStatus(mergeFrom);
    return mergeFrom;
  }
}
