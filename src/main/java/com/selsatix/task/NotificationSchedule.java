package com.selsatix.task;

/**
 * The notification period and its daily window, as PreferencesHelper reads them from the
 * settings: the period from "prefkey_notification_period", and the start and end times ("HH:mm")
 * from "prefkey_notification_time".
 */
public final class NotificationSchedule {

  public long period;
  public String startTime;
  public String endTime;
}
