package com.selsatix.task.data;

/**
 * Entity mapped to table "SYNC_STATUS": one pending sync action (type) on an entity (entityId, the
 * task sid) of a user. moveFromId keeps the project a task moved from; value carries the action's
 * extra data.
 */
public class SyncStatus {

    public Long id;
    public String userId;
    public String entityId;
    public int type;
    public String moveFromId;
    public String value;

    public SyncStatus() {
    }

    public SyncStatus(String userId, String entityId, int type) {
        this.userId = userId;
        this.entityId = entityId;
        this.type = type;
    }

    public SyncStatus(String userId, String entityId, int type, String value) {
        this.userId = userId;
        this.entityId = entityId;
        this.type = type;
        this.value = value;
    }

    public SyncStatus(Long id, String userId, String entityId, int type, String moveFromId, String value) {
        this.id = id;
        this.userId = userId;
        this.entityId = entityId;
        this.type = type;
        this.moveFromId = moveFromId;
        this.value = value;
    }
}
