/*
 * Stores JsonRecord rows through a greenDAO NetTempDataDao and looks them up by entity id, user id
 * and data type. Three lookups are built once under a lock on this object with placeholder values,
 * and take each call's values through bindQueryParams.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.JsonRecord;
import com.selsatix.task.greendao.NetTempDataDao;
import com.selsatix.task.greendao.NetTempDataDao.Properties;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class NetTempDataCache extends QueryHelper<JsonRecord> {
    public NetTempDataDao netTempDataDao;
    private Query<JsonRecord> entityTypeQuery;
    private Query<JsonRecord> entityUserQuery;
    private Query<JsonRecord> userIdQuery;

    public NetTempDataCache(NetTempDataDao netTempDataDao) {
        this.netTempDataDao = netTempDataDao;
    }
    public final void insertNetTempData(JsonRecord netTempData) {
        this.netTempDataDao.insert(netTempData);
    }

    public final void updateNetTempData(JsonRecord netTempData) {
        this.netTempDataDao.update(netTempData);
    }

    private Query<JsonRecord> getEntityUserTypeQuery(String entityId, String userId, int dataType) {
        synchronized (this) {
            if (this.entityUserQuery == null) {
                this.entityUserQuery = buildQuery(this.netTempDataDao, Properties.EntityId.eq((Object) null), Properties.User_id.eq((Object) null), Properties.DataType.eq((Object) Integer.valueOf(0))).build();
            }
        }
        // Values are passed in the same order as the conditions above: entity id, user id, then
        // data type.
        return bindQueryParams(this.entityUserQuery, entityId, userId, Integer.valueOf(dataType));
    }

    public final List<JsonRecord> getNetTempDataList(String entityId, String userId, int dataType) {
        return getEntityUserTypeQuery(entityId, userId, dataType).list();
    }

    private Query<JsonRecord> getUserEntityQuery(String userId, String id) {
        synchronized (this) {
            if (this.userIdQuery == null) {
                // Matches on user_id and the record's _id field, so deleteNetTempDataByUser
                // removes rows for one user and one id.
                this.userIdQuery = buildQuery(this.netTempDataDao, Properties.User_id.eq((Object) null), Properties._id.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.userIdQuery, userId, id);
    }

    public final void deleteNetTempDataByUser(String userId, String id) {
        List records = getUserEntityQuery(userId, id).list();
        // Skips the DAO call when nothing matches; otherwise all matches are deleted in one
        // deleteInTx transaction.
        if (!records.isEmpty()) {
            this.netTempDataDao.deleteInTx(records);
        }
    }

    public final Query<JsonRecord> getEntityTypeQuery(String entityId, int dataType) {
        synchronized (this) {
            if (this.entityTypeQuery == null) {
                // Unlike getEntityUserTypeQuery, this has no user condition, so it spans all
                // users; it is returned unexecuted.
                this.entityTypeQuery = buildQuery(this.netTempDataDao, Properties.EntityId.eq((Object) null), Properties.DataType.eq((Object) Integer.valueOf(0))).build();
            }
        }
        return bindQueryParams(this.entityTypeQuery, entityId, Integer.valueOf(dataType));
    }
}
