package com.selsatix.task.cache.provider;

import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Where and what to read from the system calendar provider (CalendarContract): the instances
 * URI and the projections of the event and instance queries. The cursor readers in
 * cache.CalendarEventCache read the columns by position, so the order here is part of the
 * contract.
 */
public final class CalendarProviderConfig {

  private static Uri instanceUri;
  private static String[] eventProjection;
  private static String[] instanceProjection;

  private CalendarProviderConfig() {
  }

  /**
   * Sets up the URI and the projections on first use; later calls do nothing.
   */
  public static synchronized void init() {
    if (instanceUri != null) {
      return;
    }
    eventProjection = new String[] {
        CalendarContract.Instances._ID, // 0
        CalendarContract.Instances.TITLE, // 1
        CalendarContract.Instances.CALENDAR_ID, // 2
        CalendarContract.Instances.BEGIN, // 3
        CalendarContract.Instances.END, // 4
        CalendarContract.Instances.ALL_DAY, // 5
        CalendarContract.Instances.EVENT_ID, // 6
        CalendarContract.Instances.VISIBLE, // 7
        CalendarContract.Instances.RRULE, // 8
        CalendarContract.Instances.ORIGINAL_ID, // 9
        CalendarContract.Instances.ORIGINAL_INSTANCE_TIME, // 10
    };
    instanceProjection = new String[] {
        CalendarContract.Instances._ID, // 0
        CalendarContract.Instances.BEGIN, // 1
        CalendarContract.Instances.END, // 2
        CalendarContract.Instances.ALL_DAY, // 3
    };
    instanceUri = CalendarContract.Instances.CONTENT_URI;
  }

  /**
   * The instances URI; the begin and end times in ms are appended to it as path segments.
   */
  public static Uri getInstanceUri() {
    return instanceUri;
  }

  /**
   * Columns of an event instance: _id, title, calendar_id, begin, end, allDay, event_id, visible,
   * rrule, original_id, originalInstanceTime.
   */
  public static String[] getEventProjection() {
    return eventProjection;
  }

  /**
   * Columns of an instance of one event: _id, begin, end, allDay.
   */
  public static String[] getInstanceProjection() {
    return instanceProjection;
  }
}
