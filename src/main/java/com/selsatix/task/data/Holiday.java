package com.selsatix.task.data;

import java.util.Date;

/**
 * One day of the holiday calendar: type tells whether the day is a holiday or a working day that
 * replaces one.
 */
public class Holiday {

    public Long id;
    public Date date;
    public int type;

    public Holiday() {
    }

    public Holiday(Long id, Date date, int type) {
        this.id = id;
        this.date = date;
        this.type = type;
    }
}
