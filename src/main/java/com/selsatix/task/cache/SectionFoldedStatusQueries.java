/*
 * Reads and updates stored fold settings, kept as SortConfig rows, for one user, entity and sort
 * type. Unlike the cached queries elsewhere, each lookup builds a new query with the values placed
 * directly in its conditions.
 */
package com.selsatix.task.cache;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.SortConfig;
import com.selsatix.task.greendao.SectionFoldedStatusDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public final class SectionFoldedStatusQueries extends QueryHelper<SortConfig> {
    public SectionFoldedStatusDao sectionFoldedStatusDao;

    public SectionFoldedStatusQueries(SectionFoldedStatusDao sectionFoldedStatusDao) {
        this.sectionFoldedStatusDao = sectionFoldedStatusDao;
    }

    public final List<SortConfig> findByUserEntityAndSort(String userId, int entityType, String
            entityId, Constants.SortType sortType) {
        QueryBuilder<SortConfig> queryBuilder = sectionFoldedStatusDao.queryBuilder();
        // The sort type is matched by its enum ordinal, so reordering the SortType constants
        // changes which stored rows match; a null sortType throws here.
        queryBuilder.where(SectionFoldedStatusDao.Properties.UserId.eq
                        ((Object) userId),
                SectionFoldedStatusDao.Properties.EntityType.eq(Integer.valueOf
                        (entityType)),
                SectionFoldedStatusDao.Properties.EntityId.eq((Object) entityId),
                SectionFoldedStatusDao.Properties.SortType.eq(Integer.valueOf
                        (sortType.ordinal())));
        return queryBuilder.build().list();
    }

    /**
     * Writes the row back by its key through the DAO, so the config must already be stored.
     */
    public final void updateFoldedStatus(SortConfig sortConfig) {
        sectionFoldedStatusDao.update(sortConfig);
    }

}
