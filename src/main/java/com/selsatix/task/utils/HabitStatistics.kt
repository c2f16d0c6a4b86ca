/*
 * Builds a week of daily completion rates for one user. For each of seven days, getWeeklyRates
 * queries that day's non-deleted check-ins through HabitCheckInManager's store. It divides their
 * count by countCheckIns, which counts the active habits from HabitService that apply to that day.
 */
package com.selsatix.task.utils

import com.selsatix.task.cache.QueryHelper
import com.selsatix.task.date.SimpleDate
import com.selsatix.task.date.fromDate
import com.selsatix.task.greendao.HabitCheckInDao
import com.selsatix.task.habit.HabitCheckInManager
import com.selsatix.task.habit.HabitService
import java.util.Calendar
import java.util.Date

object HabitStatistics {

    /**
     * Seven entries, from six days before endDate to endDate, one day apart. Each entry is that
     * day's check-ins over the habits counted for that day.
     */
    fun getWeeklyRates(userId : String, endDate: Date): Map<Date, Float> {
        val dates = LinkedHashMap<Date, Float>()
        val calendar = Calendar.getInstance()
        calendar.time = endDate
        DateUtils.setToStartOfDay(calendar)
        // The date is set to midnight, then stepped back six days, so for an endDate on the 10th
        // the loop covers the 4th through the 10th.
        calendar.add(Calendar.DAY_OF_YEAR, -6)

        for (i in 0..6) {
            // Calendar months start at zero, hence the +1 for SimpleDate.
            val simpleDate = SimpleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH))
            val habitCheckInManager = HabitCheckInManager.obtain()
            val habitCheckInDaoWrapper = habitCheckInManager.checkInStore
            val habitCheckInsForDay = QueryHelper.buildAndQuery(habitCheckInDaoWrapper.habitCheckInDao,
                    HabitCheckInDao.Properties.UserId.eq(userId),
                    HabitCheckInDao.Properties.CheckInStamp.eq(simpleDate.format().toInt()),
                    HabitCheckInDao.Properties.Deleted.eq(0)).build().list()

            val habitCheckInsCount: Int = habitCheckInsForDay.size

            val totalCheckInCount = countCheckIns(userId, simpleDate)

            // Either count at zero gives 0, so there is no division by zero; for example, 3
            // check-ins over 4 counted habits gives 0.75.
            val rate = if (habitCheckInsCount == 0 || totalCheckInCount == 0) 0.0f else (habitCheckInsCount.toFloat()) / totalCheckInCount
            dates[calendar.time] = rate
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }

        return dates
    }

    private fun countCheckIns(userId: String, simpleDate: SimpleDate): Int {
        var totalCheckInCount = 0
        for (habit in HabitService.getSharedInstance().getActiveHabits(userId)) {
            val createdTime = habit.startDate
            // A habit counts when its start date is on or before the day, or else when its latest
            // check-in stamp is on or before the day's stamp.
            val hasStarted = createdTime.fromDate().compareDate(simpleDate) <= 0
            if (hasStarted) {
                totalCheckInCount++
            } else {
                val checkInStamp = com.selsatix.task.habit.HabitCheckInManager.obtain().getLatestCheckInStamp(habit.userId, habit.sid)
                if (checkInStamp != null && checkInStamp <= simpleDate.format().toInt()) {
                    totalCheckInCount++
                }
            }
        }
        return totalCheckInCount
    }
}
