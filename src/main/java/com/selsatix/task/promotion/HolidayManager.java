package com.selsatix.task.promotion;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Holiday;
import com.selsatix.task.greendao.HolidayDao;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the stored holidays (days off, and workdays moved onto a weekend) of a year.
 */
public class HolidayManager {

  /**
   * The holidays of the year, keyed by their day at midnight.
   */
  public Map<Date, Holiday> getHolidays(int year) {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(year, Calendar.JANUARY, 1);
    Date start = calendar.getTime();
    calendar.add(Calendar.YEAR, 1);
    Date end = calendar.getTime();
    HolidayDao dao = SelsaTixApplicationBase.getInstance().getDaoSession().getHolidayDao();
    Map<Date, Holiday> holidays = new HashMap<>();
    for (Holiday holiday : dao.queryBuilder()
        .where(HolidayDao.Properties.Date.ge(start), HolidayDao.Properties.Date.lt(end)).list()) {
      holidays.put(holiday.date, holiday);
    }
    return holidays;
  }
}
