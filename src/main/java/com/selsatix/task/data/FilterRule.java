package com.selsatix.task.data;

/**
 * One value of a filter condition (a due-date key, a priority or an assignee) with the weight it
 * sorts by; a higher priority sorts first.
 */
public class FilterRule {

    public String value;
    public long priority;

    public FilterRule(String value, long priority) {
        this.value = value;
        this.priority = priority;
    }
}
