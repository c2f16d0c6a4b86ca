package com.selsatix.task.filter.data.model;

/**
 * A condition on one category of a task (tag, priority, due date, ...), named by conditionName.
 */
public class CategoryConditionModel extends ConditionModel {

    public String conditionName;

    public CategoryConditionModel(String conditionName) {
        this.conditionName = conditionName;
    }
}
