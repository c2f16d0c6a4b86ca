/*
 * Holds one sort-order record that places an entity within a project, keyed by an int projectId
 * plus user, task server id and entity sid. Defaults match the date record: status 0, entityType
 * 1, sortOrder -1, modifiedTime at creation, and entitySid left null.
 */
package com.selsatix.task.data;

import java.util.Date;

public class TaskSortOrderInProject {
    public Long id;
    /**
     * Both argument constructors overwrite this creation-time value, null included.
     */
    public Date modifiedTime = new Date(System.currentTimeMillis());
    /**
     * A primitive int, so a record with no project set holds 0.
     */
    public int projectId;
    public String taskServerId;
    public String userId;
    public int status = 0;
    public int entityType = 1;
    /**
     * Stays -1 until a constructor or caller assigns a position.
     */
    public long sortOrder = -1;
    public String entitySid;

    public TaskSortOrderInProject() {
    }

    /**
     * The only constructor that sets id.
     */
    public TaskSortOrderInProject(Long id, String userId, int projectId, String taskServerId, long sortOrder, Date modifiedTime, int status, int entityType, String entitySid) {
        this.id = id;
        this.userId = userId;
        this.projectId = projectId;
        this.taskServerId = taskServerId;
        this.sortOrder = sortOrder;
        this.modifiedTime = modifiedTime;
        this.status = status;
        this.entityType = entityType;
        this.entitySid = entitySid;
    }

    /**
     * Leaves id null; every other field takes its argument.
     */
    public TaskSortOrderInProject(String userId, int projectId, String taskServerId, long sortOrder, Date modifiedTime, int status, int entityType, String entitySid) {
        this.userId = userId;
        this.projectId = projectId;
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

    public int getProjectId() {
        return projectId;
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
