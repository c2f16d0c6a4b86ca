package com.selsatix.task.data;

/**
 * Entity mapped to table "ASSIGNMENT": a member (assigneeID) a user picked as assignee in a shared
 * project.
 */
public class Assignment2 {

    public Long id;
    public String userId;
    public String projectId;
    public String assigneeID;

    public Assignment2() {
    }

    public Assignment2(Long id, String userId, String projectId, String assigneeID) {
        this.id = id;
        this.userId = userId;
        this.projectId = projectId;
        this.assigneeID = assigneeID;
    }
}
