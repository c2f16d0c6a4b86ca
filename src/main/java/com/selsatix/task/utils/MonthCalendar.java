/*
 * Holds one month's grid and maps a selected Time to a row and column cell. setSelectedTime works
 * out that cell once and caches it, using displayTime to place a date from a neighbouring month in
 * the first or last row. isSelectedCell then compares a grid position with the cached cell, and
 * getWeekCount gives the number of rows in use. Set displayTime before the selected time, since
 * only then is the neighbouring-month case taken.
 */
package com.selsatix.task.utils;

import android.text.format.Time;

import java.util.Calendar;

/**
 * 当前月份日历
 */
public final class MonthCalendar extends MonthBase {

    // 显示的时间
    public Time displayTime;
    // 选中的时间
    public Time selectedTime;
    // 计算的临时对象
    private Calendar calendar = Calendar.getInstance();
    // 选中日期的星期
    private int weekRow;
    /**
     * Column of the selected date, kept within 0..6 by setSelectedTime; together with weekRow it
     * is read only by isSelectedCell.
     */
    private int weekdayIndex;

    public MonthCalendar(int year, int month, int startWeekday) {
        super(year, month, startWeekday);
    }

    public final void setSelectedTime(Time time) {
        this.selectedTime = time;
        // A null time clears the selection; the old row and column remain, but isSelectedCell then
        // returns false for every cell.
        if (selectedTime != null) {
            // 判断当前选中日期是否是在同一个月里
            if (displayTime != null
                    && (displayTime.month != time.month || displayTime.year != time.year)) {
                // Comparing year*12+month orders months across years: a selected date in an
                // earlier month goes to row 0 and one in a later month goes to the last row.
                if (displayTime.year * 12 + displayTime.month > time.year * 12 + time.month) {
                    weekRow = 0;
                    weekdayIndex = startWeekday - (daysInMonth - time.monthDay) - 1;
                } else if (displayTime.year * 12 + displayTime.month < time.year * 12 + time.month) {
                    weekRow = getWeekCount() - 1;
                    weekdayIndex = ((startWeekday + dayOffset + time.monthDay) % 7) - 1;
                }
                // In right-to-left layouts the column is mirrored, so index 1 becomes 5.
                if (AppUtils.isRightToLeft()) {
                    weekdayIndex = 7 - weekdayIndex - 1;
                }
            } else {
                // Either the month is the same or no displayTime is set, so the base class maps
                // the day directly to its cell.
                weekRow = getWeekRow(time.monthDay);
                weekdayIndex = getWeekdayIndex(selectedTime.monthDay);
            }
            // Wrap the raw index into 0..6; for example, -2 becomes 5 and 9 becomes 2.
            if (weekdayIndex < 0) {
                weekdayIndex = (weekdayIndex + 7) % 7;
            } else if (weekdayIndex >= 7) {
                weekdayIndex = weekdayIndex % 7;
            }
        }
    }

    public final int getWeekCount() {
        int c;
        // The probe column is 6 in right-to-left layouts and 0 otherwise; the count starts at 5 or
        // 6 from the row 1 check and drops by one for each of rows 5 and 4 that holds no day of
        // this month, giving 3 to 6.
        if (AppUtils.isRightToLeft()) {
            c = getDayOfWeek(1, 6) == 1 ? 5 : 6;
            if (!isCurrentMonthCell(5, 6)) {
                c--;
            }
            if (!isCurrentMonthCell(4, 6)) {
                c--;
            }
        } else {
            c = getDayOfWeek(1, 0) == 1 ? 5 : 6;
            if (!isCurrentMonthCell(5, 0)) {
                c--;
            }
            if (!isCurrentMonthCell(4, 0)) {
                c--;
            }
        }
        return c;
    }
    
    /**
     * 判断当前格子是否是选中的日期
     * 
     * @param row 行
     * @param col 列
     * @return 是否是选中的日期所在的格子
     */
    public final boolean isSelectedCell(int row, int col) {
        if (selectedTime == null) {
            return false;
        }

        if (weekRow == row && weekdayIndex == col) {
            // A matching cell outside this month holds a previous-month day in rows 0 to 2 and a
            // next-month day below them; Calendar.add rolls the year, so month 0 minus one is
            // month 11 of the year before.
            if (!isCurrentMonthCell(row, col)) {
                calendar.set(Calendar.YEAR, getYear());
                calendar.set(Calendar.MONTH, getMonth());
                if (row <= 2) {
                    calendar.add(Calendar.MONTH, -1);
                } else {
                    calendar.add(Calendar.MONTH, 1);
                }
                return selectedTime.year == calendar.get(Calendar.YEAR)
                        && selectedTime.month == calendar.get(Calendar.MONTH);
            }
            return selectedTime.year == getYear() && selectedTime.month == getMonth();
        }

        return false;
    }

}
