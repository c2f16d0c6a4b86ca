package com.selsatix.task.list.model.counts;

import java.util.Date;

/**
 * The history range row: type 1 is a single day, type 0 a range from start to end. Offset counts
 * the periods back from the current one (0 is the current one, -1 the one before).
 */
public final class DateRangeData {
  public int type;
  public Date startDate;
  public Date endDate;
  public int offset;
}
