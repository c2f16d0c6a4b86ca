package com.selsatix.task.holiday;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Holiday;
import com.selsatix.task.promotion.HolidayManager;
import com.selsatix.task.resources.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Looks a day up in the stored holiday calendar (HolidayManager): a day off (type 0) or a working
 * day moved onto a weekend (type 1).
 */
public final class HolidayDetector {

  private final Holiday holiday;

  /**
   * @param date the day to look up
   * @param calendar the calendar the day is read in (its time zone); it is left unchanged
   */
  public HolidayDetector(Date date, Calendar calendar) {
    Calendar day = (Calendar) calendar.clone();
    day.setTime(date);
    // The stored days are keyed by their midnight.
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    holiday = new HolidayManager().getHolidays(day.get(Calendar.YEAR)).get(day.getTime());
  }

  /** True when the day is in the holiday calendar, as a day off or as a working day. */
  public boolean isHoliday() {
    return holiday != null;
  }

  /**
   * The label of the day: "Holiday" for a day off, "Workday" for a working day moved onto a
   * weekend; null for a day not in the holiday calendar.
   */
  public String getHolidayName(Calendar calendar) {
    if (holiday == null) {
      return null;
    }
    return SelsaTixApplicationBase.getInstance().getString(
        holiday.type == 1 ? R.string.holiday_work_day : R.string.holiday_rest_day);
  }
}
