/*
 * Value key for a reminder, made of an id, a date and a type number. equals and hashCode both use
 * all three fields, so keys that are equal also hash alike.
 */
package com.selsatix.task.data;

import java.util.Date;

public final class ReminderKey {
  private long id;
  private Date date;
  private int type;

  public ReminderKey(long id, Date date, int type) {
    this.id = id;
    this.date = date;
    this.type = type;
  }

  @Override
  public final boolean equals(Object other) {
    if(this == other) return true;
    if(!(other instanceof ReminderKey)) return false;
    ReminderKey otherKey = (ReminderKey)other;
    if(this.id != otherKey.id) return false;
    if(this.type != otherKey.type) return false;
    Date date = this.date;
    if(date != null) return date.equals(otherKey.date);
    // Two keys whose dates are both null count as equal.
    return otherKey.date == null;
  }

  @Override
  public final int hashCode() {
    // Folds the 64-bit id into an int by XORing its upper and lower halves.
    int hashCode = (int)(id ^ (id >>> 32));
    Date date = this.date;
    int dateHash;
    if(date != null) dateHash = date.hashCode();
    else dateHash = 0;
    return ((hashCode * 31) + dateHash) * 31 + this.type;
  }
}
