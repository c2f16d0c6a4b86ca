package com.selsatix.task.calendar.sections;

/**
 * The calendars subscribed to by URL.
 */
public class SubscribeSection extends Section {
}
