/*
 * Wraps a greenDAO DAO for push-parameter rows with two cached queries, one for pending rows and
 * one for a user's non-deleted rows. Each query is built once under the instance lock and reused
 * on later calls.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.PushParam;
import com.selsatix.task.greendao.PushParamDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class PushParamRepository extends QueryHelper<PushParam> {
    private Query<PushParam> userActiveQuery;
    private Query<PushParam> pendingQuery;
    public PushParamDao pushParamDao;

    public PushParamRepository(PushParamDao pushParamDao) {
        this.pushParamDao = pushParamDao;
    }

    public final void update(PushParam pushParam) {
        this.pushParamDao.update(pushParam);
    }

    public final Query<PushParam> queryPending() {
        synchronized (this) {
            if (this.pendingQuery == null) {
                // Selects rows whose Status is not 2 and whose Deleted is 1. There are no
                // placeholders, so nothing is bound.
                this.pendingQuery = buildQuery(this.pushParamDao, PushParamDao.Properties.Status.notEq(2), PushParamDao.Properties.Deleted.eq(1)).build();
            }
        }
        // forCurrentThread gives a Query instance for the calling thread, because greenDAO Query
        // objects are tied to one thread.
        return this.pendingQuery.forCurrentThread();
    }

    private Query<PushParam> queryUserActive(String userId) {
        synchronized (this) {
            if (this.userActiveQuery == null) {
                this.userActiveQuery = buildQuery(this.pushParamDao, PushParamDao.Properties.UserId.eq((Object) null), PushParamDao.Properties.Deleted.eq(0)).build();
            }
        }
        return bindQueryParams(this.userActiveQuery, userId);
    }

    /**
     * Returns the first non-deleted row for the user, or null when there is none. No ORDER BY is
     * applied, so which row comes first is up to the database.
     */
    public final PushParam findFirstByUser(String userId) {
        List<PushParam> list = queryUserActive(userId).list();
        return list.isEmpty() ? null : list.get(0);
    }
}
