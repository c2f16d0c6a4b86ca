package com.selsatix.task.filter.data.model;

/**
 * Condition on the assignee of a task ("me", "other", "noassignee").
 */
public class AssignConditionModel extends CategoryConditionModel {

    public AssignConditionModel() {
        super("assignee");
    }
}
