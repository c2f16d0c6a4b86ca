package com.selsatix.task.data;

import android.text.TextUtils;

import com.selsatix.task.utils.DateUtils;

import java.util.Date;

public class DateRangeEntity {
  public Long id;
  public String sid;
  public Date startDate;
  public Date endDate;

  public DateRangeEntity(String sid, Date startDate, Date endDate) {
    this.sid = sid;
    this.startDate = startDate;
    this.endDate = endDate;
  }

  public DateRangeEntity(Long id, String sid, Date startDate, Date endDate) {
    this.id = id;
    this.sid = sid;
    this.startDate = startDate;
    this.endDate = endDate;
  }

  public DateRangeEntity() {}

  public final Date getStartDate() {
    return startDate;
  }

  /**
   * True only when sid and both dates match through TextUtils.equals and DateUtils.isSameDate; id
   * is ignored, and other must not be null.
   */
  public final boolean isSameRange(DateRangeEntity other) {
    if(TextUtils.equals(sid, other.sid)
         && DateUtils.isSameDate(startDate, other.startDate)
         && DateUtils.isSameDate(endDate, other.endDate)) return true;
    else return false;
  }
}
