package com.selsatix.task.filter.data.model;

/**
 * The list sids of a list-or-group condition.
 */
public class ListConditionModel extends CategoryConditionModel {

    public ListConditionModel() {
        super("list");
    }
}
