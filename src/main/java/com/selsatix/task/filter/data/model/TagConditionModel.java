package com.selsatix.task.filter.data.model;

/**
 * Condition on the tags of a task.
 */
public class TagConditionModel extends CategoryConditionModel {

    public TagConditionModel() {
        super("tag");
    }
}
