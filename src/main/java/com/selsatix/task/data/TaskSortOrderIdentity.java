/*
 * Holds the four keys that pick out one sort-order record: local id, user, task server id and
 * entity sid, with no ordering value of its own.
 */
package com.selsatix.task.data;

public class TaskSortOrderIdentity {
    public String entitySid;
    public Long id;
    public String taskServerId;
    public String userId;

    public TaskSortOrderIdentity(Long id, String userId, String taskServerId, String entitySid) {
        this.id = id;
        this.userId = userId;
        this.taskServerId = taskServerId;
        this.entitySid = entitySid;
    }

    public TaskSortOrderIdentity() {
    }
}
