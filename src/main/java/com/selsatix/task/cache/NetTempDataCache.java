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

    public NetTempDataCache(NetTempDataDao netTempDataDao2) {
        this.netTempDataDao = netTempDataDao2;
    }
    public final void insertNetTempData(JsonRecord netTempData) {
        this.netTempDataDao.insert(netTempData);
    }

    public final void updateNetTempData(JsonRecord netTempData) {
        this.netTempDataDao.update(netTempData);
    }

    private Query<JsonRecord> getEntityUserTypeQuery(String str, String str2, int i) {
        synchronized (this) {
            if (this.entityUserQuery == null) {
                // Built once under the lock. Bound values follow the condition order: entity id,
                // user id, data type.
                this.entityUserQuery = buildQuery(this.netTempDataDao, Properties.EntityId.eq((Object) null), Properties.User_id.eq((Object) null), Properties.DataType.eq((Object) Integer.valueOf(0))).build();
            }
        }
        return bindQueryParams(this.entityUserQuery, str, str2, Integer.valueOf(i));
    }

    public final List<JsonRecord> getNetTempDataList(String str, String str2, int i) {
        return getEntityUserTypeQuery(str, str2, i).list();
    }

    private Query<JsonRecord> getUserEntityQuery(String str, String str2) {
        synchronized (this) {
            if (this.userIdQuery == null) {
                // Bound order: user id first, then _id.
                this.userIdQuery = buildQuery(this.netTempDataDao, Properties.User_id.eq((Object) null), Properties._id.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.userIdQuery, str, str2);
    }

    public final void deleteNetTempDataByUser(String str, String str2) {
        // Loads the matching rows, then removes them in one transaction. It skips the delete when
        // none match.
        List records = getUserEntityQuery(str, str2).list();
        if (!records.isEmpty()) {
            this.netTempDataDao.deleteInTx(records);
        }
    }

    public final Query<JsonRecord> getEntityTypeQuery(String str, int i) {
        synchronized (this) {
            if (this.entityTypeQuery == null) {
                // Returns the bound query without running it. Bound values go entity id first,
                // then data type.
                this.entityTypeQuery = buildQuery(this.netTempDataDao, Properties.EntityId.eq((Object) null), Properties.DataType.eq((Object) Integer.valueOf(0))).build();
            }
        }
        return bindQueryParams(this.entityTypeQuery, str, Integer.valueOf(i));
    }
}
