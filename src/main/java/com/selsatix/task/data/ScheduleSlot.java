/*
 * Field-only holder of a time span, given as dates and as millis, with an all-day flag and two
 * ids.
 */
package com.selsatix.task.data;

import java.util.Date;

public final class ScheduleSlot {
  public Date endDate;
  public long endMillis;
  public boolean isAllDay;
  public Date startDate;
  public long startMillis;
  public long id;
  public long entityId;
}
