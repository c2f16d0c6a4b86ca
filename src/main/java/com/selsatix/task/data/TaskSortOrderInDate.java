/*
 * Holds one sort-order record that places an entity within a date, keyed by user, task server id
 * and entity sid. A new object starts with modifiedTime at its creation time, status 0, entityType
 * 1 and sortOrder -1 until a constructor or caller sets them; toString prints every field except
 * the deprecated legacySortOrder.
 */
package com.selsatix.task.data;

import java.util.Date;

public class TaskSortOrderInDate {
    public String date;
    public String entitySid;
    public Long id;
    /**
     * Only the ten-argument constructor sets this; the other constructors leave it 0.
     */
    @Deprecated
    public long legacySortOrder;
    /**
     * Set when the object is created; both argument constructors overwrite it, so passing null
     * there leaves it null.
     */
    public Date modifiedTime = new Date(System.currentTimeMillis());
    public String taskServerId;
    /**
     * Defaults to 0 here and in TaskSortOrderInProject, but to 1 in TaskSortOrderInList.
     */
    public int status = 0;
    public int entityType = 1;
    public long sortOrder = -1;

    public TaskSortOrderInDate() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TaskSortOrderInDate{date='");
        sb.append(this.date);
        sb.append("', entitySid='");
        sb.append(this.entitySid);
        sb.append("', id=");
        sb.append(this.id);
        sb.append(", userId='");
        sb.append(this.userId);
        sb.append("', taskServerId='");
        sb.append(this.taskServerId);
        sb.append("', sortOrder=");
        sb.append(this.sortOrder);
        sb.append(", modifiedTime=");
        sb.append(this.modifiedTime);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", entityType=");
        sb.append(this.entityType);
        sb.append('}');
        return sb.toString();
    }

    public String userId;

    /**
     * Sets every field, including the id and the deprecated legacySortOrder.
     */
    public TaskSortOrderInDate(Long id, String userId, String date, long legacySortOrder, String taskServerId, long sortOrder, Date modifiedTime, int status, int entityType, String entitySid) {
        this.id = id;
        this.userId = userId;
        this.date = date;
        this.legacySortOrder = legacySortOrder;
        this.taskServerId = taskServerId;
        this.sortOrder = sortOrder;
        this.modifiedTime = modifiedTime;
        this.status = status;
        this.entityType = entityType;
        this.entitySid = entitySid;
    }

    /**
     * Leaves id null and legacySortOrder 0; every other field, defaults included, takes the
     * argument given.
     */
    public TaskSortOrderInDate(String userId, String date, String taskServerId, long sortOrder, Date modifiedTime, int status, int entityType, String entitySid) {
        this.userId = userId;
        this.date = date;
        this.taskServerId = taskServerId;
        this.sortOrder = sortOrder;
        this.modifiedTime = modifiedTime;
        this.status = status;
        this.entityType = entityType;
        this.entitySid = entitySid;
    }

    public String getUserId() {
        return userId;
    }

    public String getDate() {
        return date;
    }

    public String getTaskServerId() {
        return taskServerId;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEntityType() {
        return entityType;
    }

    public String getEntitySid() {
        return entitySid;
    }

    public void setEntitySid(String entitySid) {
        this.entitySid = entitySid;
    }
}
