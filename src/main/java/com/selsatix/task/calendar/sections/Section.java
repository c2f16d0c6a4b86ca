package com.selsatix.task.calendar.sections;

import com.selsatix.task.data.CalendarInfo2;

import java.util.List;

/**
 * One titled group of calendars in the calendar sidebar. key identifies the group (an account
 * name, a site and account, or a fixed key for subscriptions); title is the text shown for it.
 * The kind of section is told by its subclass.
 */
public abstract class Section {
    public String key;
    public String title;
    public List<CalendarInfo2> calendars;
}
