/*
 * Stores JSON records in a temporary table per user and entity type, backed by NetTempDataCache
 * over the shared DaoSession. Records enter through saveNetTempData, which drops empty ones and
 * gives keyless ones a generated key. replaceNetTempData swaps a user's records of one type for a
 * new set inside one transaction.
 */
package com.selsatix.task.service;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.NetTempDataCache;
import com.selsatix.task.data.JsonRecord;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetTempDataService {
    protected DaoSession daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();
    NetTempDataCache netTempDataRepository = new NetTempDataCache(this.daoSession.getNetTempDataDao());

    public final void saveNetTempData(JsonRecord jsonRecord) {
        // Empty records are dropped silently.
        if (!jsonRecord.isEmpty()) {
            if (TextUtils.isEmpty(jsonRecord.key)) {
                jsonRecord.key = DensityUtils.generateSid();
            }
            this.netTempDataRepository.insertNetTempData(jsonRecord);
        }
    }

    public final void deleteNetTempData(JsonRecord jsonRecord) {
        // Records without a key are ignored; keyed records are passed to the cache's
        // updateNetTempData.
        if (!TextUtils.isEmpty(jsonRecord.key)) {
            this.netTempDataRepository.updateNetTempData(jsonRecord);
        }
    }

    protected final List<JsonRecord> getNetTempData(String userId, String entityType, int entityId) {
        return this.netTempDataRepository.getNetTempDataList(userId, entityType, entityId);
    }

    protected final void replaceNetTempData(final ArrayList<JsonRecord> records, final String userId, final int type) {
        this.daoSession.runInTx(new Runnable() {
            @Override
            public final void run() {
                NetTempDataCache netTempDataCache = NetTempDataService.this.netTempDataRepository;
                // Existing rows for this user and type are deleted before the new ones are saved.
                // For example, three stored rows and two incoming records leave only the incoming
                // ones that are not empty. Inside runInTx, a failure keeps the old rows.
                List list = netTempDataCache.getEntityTypeQuery(userId, type).list();
                if (!list.isEmpty()) {
                    netTempDataCache.netTempDataDao.deleteInTx(list);
                }
                Iterator it = records.iterator();
                while (it.hasNext()) {
                    NetTempDataService.this.saveNetTempData((JsonRecord) it.next());
                }
            }
        });
    }

    public final void removeNetTempData(String userId, String entityType) {
        this.netTempDataRepository.deleteNetTempDataByUser(userId, entityType);
    }
}
