/*
 * Reads and updates promotion rows through a greenDAO DAO, with two lazily built queries that are
 * cached once and re-bound on each call. updateStatus uses the status query to move every
 * promotion whose stored status is below a given one up to that status.
 */
package com.selsatix.task.cache;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Promotion2;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.greendao.PromotionDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class PromotionRepository extends QueryHelper<Promotion2> {
    private Query<Promotion2> sidOrderedQuery;
    private Query<Promotion2> statusQuery;
    public PromotionDao promotionDao;

    public PromotionRepository(DaoSession daoSession) {
        this.promotionDao = daoSession.getPromotionDao();
    }

    private Query<Promotion2> queryByStatus(int status) {
        synchronized (this) {
            if (this.statusQuery == null) {
                // The 0 in lt is a placeholder that is replaced by the bound status, so the query
                // matches rows whose status is less than it.
                this.statusQuery = buildQuery(this.promotionDao, PromotionDao.Properties.Status.lt(0)).build();
            }
        }
        return bindQueryParams(this.statusQuery, Integer.valueOf(status));
    }

    public final Query<Promotion2> querySidOrdered(String sid) {
        synchronized (this) {
            if (this.sidOrderedQuery == null) {
                this.sidOrderedQuery = buildQuery(this.promotionDao, PromotionDao.Properties.Sid.eq((Object) null)).orderDesc(PromotionDao.Properties.CreatedTime).build();
            }
        }
        // Returns every promotion with this sid, newest CreatedTime first.
        return bindQueryParams(this.sidOrderedQuery, sid);
    }

    public final void updateStatus(Constants.PromotionStatus promotionStatus) {
        // The status is bound by its enum ordinal. For example, ordinal 2 selects rows at 0 and 1,
        // and both are set to the given status and saved together.
        List<Promotion2> list = queryByStatus(promotionStatus.ordinal()).list();
        if (!list.isEmpty()) {
            for (Promotion2 promotion2 : list) {
                promotion2.status = promotionStatus;
            }
            updateAll(list, this.promotionDao);
        }
    }
}
