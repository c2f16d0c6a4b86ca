package com.selsatix.task.filter.data.model;

/**
 * Condition on the list of a task; holds a list and a group condition.
 */
public class ListOrGroupConditionModel extends CategoryConditionModel {

    public ListOrGroupConditionModel() {
        super("listOrGroup");
    }
}
