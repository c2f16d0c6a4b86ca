package com.selsatix.task.date;

/**
 * A time of day set by the user, as an hour (0 to 23) and a minute, such as the smart times
 * (morning, afternoon, evening, night) of the quick date dialog.
 */
public final class HourMinuteSetting {
  public final int hour;
  public final int minute;

  public HourMinuteSetting(int hour, int minute) {
    this.hour = hour;
    this.minute = minute;
  }

  @Override
  public String toString() {
    return "HourMinuteSetting{hour=" + hour + ", minute=" + minute + '}';
  }
}
