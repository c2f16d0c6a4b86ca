package com.selsatix.task.model;

/**
 * The date text of a list row and whether the row is overdue.
 */
public class ListItemDateTextModel {

    private final String text;
    private final boolean overdue;

    public ListItemDateTextModel(String text, boolean overdue) {
        this.text = text;
        this.overdue = overdue;
    }

    public String getText() {
        return text;
    }

    public boolean isOverdue() {
        return overdue;
    }
}
