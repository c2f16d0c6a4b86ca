package com.selsatix.task.filter.data.model;

/**
 * The project group sids of a list-or-group condition.
 */
public class GroupConditionModel extends CategoryConditionModel {

    public GroupConditionModel() {
        super("group");
    }
}
