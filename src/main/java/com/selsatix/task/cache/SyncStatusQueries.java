/*
 * Looks up and edits SyncStatus rows, each keyed by user, entity and an integer type and holding a
 * string value. The five query fields are built lazily, once each, under a lock on this instance
 * and then reused. Every public helper first gets one of these queries with its arguments bound
 * and lists its rows. It then turns the rows into a map, set or list, or hands them back to the
 * DAO to delete, update or insert.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.SyncStatus;
import com.selsatix.task.greendao.SyncStatusDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.Query;

public final class SyncStatusQueries extends QueryHelper<SyncStatus> {
    private Query<SyncStatus> cachedUserEntityTypeQuery;
    private Query<SyncStatus> userEntityQuery;
    private Query<SyncStatus> userEntityTypeQuery;
    private Query<SyncStatus> userQuery;
    private Query<SyncStatus> userTypeQuery;
    public SyncStatusDao syncStatusDao;

    public SyncStatusQueries(SyncStatusDao syncStatusDao) {
        this.syncStatusDao = syncStatusDao;
    }

    /**
     * Matches rows with the given user, entity and type; the arguments are bound in the order the
     * three conditions were built.
     */
    public final Query<SyncStatus> queryByUserEntityType(String userId, String entityId, int
            type) {
        synchronized (this) {
            if (userEntityTypeQuery == null) {
                userEntityTypeQuery = buildQuery
                        (syncStatusDao, SyncStatusDao.Properties.UserId.eq((Object) null),
                                SyncStatusDao.Properties.EntityId.eq((Object) null),
                                SyncStatusDao.Properties.Type.eq(0)).build();
            }

        }
        return bindQueryParams(userEntityTypeQuery, userId, entityId, type);
    }

    /**
     * Deletes the matching rows in one DAO transaction and skips the DAO call entirely when
     * nothing matches.
     */
    public final void deleteByUserEntityType(String userId, String entityId, int type) {
        List<SyncStatus> syncStatusList = queryByUserEntityType(userId, entityId, type)
                .list();
        if (!syncStatusList.isEmpty()) {
            syncStatusDao.deleteInTx(syncStatusList);
        }
    }

    public final Query<SyncStatus> queryByUserEntity(String userId, String entityId) {
        synchronized (this) {
            if (userEntityQuery == null) {
                userEntityQuery = buildQuery
                        (syncStatusDao, SyncStatusDao.Properties.UserId.eq((Object) null),
                                SyncStatusDao.Properties.EntityId.eq((Object) null)).build();
            }

        }
        return bindQueryParams(userEntityQuery, userId, entityId);
    }

    /**
     * Its type condition is notEq, so this matches rows of the user and entity whose type differs
     * from the given one; deleteCachedByUserEntityType removes those rows.
     */
    private Query<SyncStatus> queryCachedByUserEntityType(String userId, String entityId, int
            type) {
        synchronized (this) {
            if (cachedUserEntityTypeQuery == null) {
                cachedUserEntityTypeQuery = buildQuery
                        (syncStatusDao, SyncStatusDao.Properties.UserId.eq((Object) null),
                                SyncStatusDao.Properties.EntityId.eq((Object) null),
                                SyncStatusDao.Properties.Type.notEq(0)).build();
            }

        }
        return bindQueryParams(cachedUserEntityTypeQuery, userId, entityId, type);
    }

    public final void deleteCachedByUserEntityType(String userId, String entityId, int type) {
        List<SyncStatus> syncStatusList = queryCachedByUserEntityType(userId, entityId, type)
                .list();
        if (!syncStatusList.isEmpty()) {
            syncStatusDao.deleteInTx(syncStatusList);
        }
    }

    /**
     * Matches on user and type across all entities.
     */
    public final Query<SyncStatus> queryByUserType(String userId, int type) {
        synchronized (this) {
            if (userTypeQuery == null) {
                userTypeQuery = buildQuery
                        (syncStatusDao, SyncStatusDao.Properties.UserId.eq((Object) null),
                                SyncStatusDao.Properties.Type.eq(0)).build();
            }

        }
        return bindQueryParams(userTypeQuery, userId, type);
    }

    /**
     * Maps entity id to value. If two rows share an entity id, the later one in the list wins, and
     * an empty map comes back when nothing matches.
     */
    public final Map<String, String> toValueMapByUserType(String userId, int type) {
        Query<SyncStatus> query = queryByUserType(userId, type);
        List<SyncStatus> statuses = query.list();
        Map<String, String> map = new HashMap<>();
        if (statuses != null) {
            for (SyncStatus status : statuses) {
                map.put(status.entityId, status.value);
            }
        }
        return map;
    }

    /**
     * Takes entityId before userId, the reverse of queryByUserEntity. It sets the value on every
     * matching row whatever its type, and returns false with no write when none match.
     */
    public final boolean updateValueByUserEntity(String entityId, String userId, String value) {
        Query<SyncStatus> query = queryByUserEntity(userId, entityId);
        List<SyncStatus> statuses = query.list();
        if (statuses != null && !statuses.isEmpty()) {
            for (SyncStatus status : statuses) {
                status.value = value;
            }
            updateAll(statuses, syncStatusDao);
            return true;
        }
        return false;
    }

    /**
     * Inserts only when no row already has the same user, entity and type; otherwise the argument
     * is ignored.
     */
    public final void insertIfAbsent(SyncStatus syncStatus) {
        List<SyncStatus> syncStatusList = queryByUserEntityType(syncStatus.userId,
                syncStatus.entityId, syncStatus.type)
                .list();
        if (syncStatusList.isEmpty()) {
            syncStatusDao.insert(syncStatus);
        }
    }

    /**
     * Returns a set, so an entity id repeated across rows appears once.
     */
    public final Set<String> collectEntityIdsByUserType(String userId, int type) {
        Query<SyncStatus> query = queryByUserType(userId, type);
        List<SyncStatus> statuses = query.list();
        Set<String> set = new HashSet<>();
        if (statuses != null) {
            for (SyncStatus status : statuses) {
                set.add(status.entityId);
            }
        }
        return set;
    }

    /**
     * Keys each row of the user and entity by its type; when two rows share a type, the later one
     * in the list wins.
     */
    public final Map<Integer, SyncStatus> indexByUserEntity(String userId, String entityId) {
        Query<SyncStatus> query = queryByUserEntity(userId, entityId);
        List<SyncStatus> syncStatusList = query.list();
        Map<Integer, SyncStatus> syncStatusMap = new HashMap<>();
        if(syncStatusList != null && !syncStatusList.isEmpty()) {
            for(SyncStatus syncStatus: syncStatusList) {
                syncStatusMap.put(syncStatus.type, syncStatus);
            }
        }

        return syncStatusMap;
    }

    private Query<SyncStatus> queryCachedByUser(String userId) {
        synchronized (this) {
            if (userQuery == null) {
                userQuery = buildQuery
                        (syncStatusDao, SyncStatusDao.Properties.UserId.eq((Object) null)).build();
            }

        }
        return bindQueryParams(userQuery, userId);
    }

    /**
     * Unlike collectEntityIdsByUserType, this keeps duplicates and list order, giving one id per
     * row of the user across all types.
     */
    public final List<String> listEntityIdsByUser(String userId) {
        Query<SyncStatus> query = queryCachedByUser(userId);
        List<SyncStatus> statusList = query.list();
        List<String> entityIds = new ArrayList<>();
        Iterator<SyncStatus> iterator = statusList.iterator();

        while (iterator.hasNext()) {
            SyncStatus status = iterator.next();
            entityIds.add(status.entityId);
        }

        return entityIds;
    }
}
