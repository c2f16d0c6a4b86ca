package com.selsatix.task.data;

import java.util.Date;

/**
 * A due-date value of a filter with its weight: when a filter holds several due-date values, the
 * one with the highest priority gives the default date of a new task.
 */
public class DuedatePriority {

    public int priority;
    public Date date;

    public DuedatePriority(int priority, Date date) {
        this.priority = priority;
        this.date = date;
    }
}
