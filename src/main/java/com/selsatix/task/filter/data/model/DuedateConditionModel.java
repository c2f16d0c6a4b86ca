package com.selsatix.task.filter.data.model;

/**
 * Condition on the due date of a task ("today", "7days", "nodue", ...).
 */
public class DuedateConditionModel extends CategoryConditionModel {

    public DuedateConditionModel() {
        super("dueDate");
    }
}
