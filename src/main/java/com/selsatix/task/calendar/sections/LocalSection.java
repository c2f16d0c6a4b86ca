package com.selsatix.task.calendar.sections;

/**
 * The device calendars of one account name.
 */
public class LocalSection extends Section {
}
