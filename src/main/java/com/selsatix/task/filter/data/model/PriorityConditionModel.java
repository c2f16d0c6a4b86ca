package com.selsatix.task.filter.data.model;

/**
 * Condition on the priority of a task; its values are integers.
 */
public class PriorityConditionModel extends CategoryConditionModel {

    public PriorityConditionModel() {
        super("priority");
    }
}
