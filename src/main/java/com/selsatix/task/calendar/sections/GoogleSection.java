package com.selsatix.task.calendar.sections;

/**
 * The visible calendars of one bound calendar account.
 */
public class GoogleSection extends Section {
}
