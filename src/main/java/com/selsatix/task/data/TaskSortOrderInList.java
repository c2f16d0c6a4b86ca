/*
 * Holds one sort-order record that places an entity within a list named by listId, with the same
 * keys as the date and project records. Unlike those, its defaults are entitySid "all" and status
 * 1, alongside entityType 1, sortOrder -1 and modifiedTime at creation.
 */
package com.selsatix.task.data;

import java.util.Date;

public class TaskSortOrderInList {
    public String entitySid = "all";
    public Long id;
    public String listId;
    public Date modifiedTime = new Date(System.currentTimeMillis());
    public String taskServerId;
    public int status = 1;
    public int entityType = 1;
    public long sortOrder = -1;
    public String userId;

    public TaskSortOrderInList() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TaskSortOrderInList{ entitySid='");
        sb.append(this.entitySid);
        sb.append("', listId=");
        sb.append(this.listId);
        sb.append(", id=");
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

    /**
     * Sets every field from its arguments, so a null modifiedTime or entitySid here replaces the
     * default.
     */
    public TaskSortOrderInList(Long id, String userId, String taskServerId, long sortOrder, Date modifiedTime, int status, String listId, int entityType, String entitySid) {
        this.id = id;
        this.userId = userId;
        this.taskServerId = taskServerId;
        this.sortOrder = sortOrder;
        this.modifiedTime = modifiedTime;
        this.status = status;
        this.listId = listId;
        this.entityType = entityType;
        this.entitySid = entitySid;
    }
}
