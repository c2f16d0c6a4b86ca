/*
 * Computes completed days, the longest run, and the run at the end of the needed dates, comparing
 * dates by their start of day.
 */
package com.selsatix.task.utils

import com.selsatix.task.data.HabitStatisticsModel
import java.util.Date

object StreakCalculator {
    fun calculateStreak(needCheckedDates: List<Date>, checkedDates: List<Date>): HabitStatisticsModel {
        val normalizedDates = needCheckedDates.map { DateUtils.startOfDay(it) }
        val normalizedCheckedDates = checkedDates.map { DateUtils.startOfDay(it) }
        var historyStreak = 0
        // A value of -1 means the run from the end of the list has not yet been cut by a missed
        // day.
        var currentStreak = -1
        var localStreak = 0
        var completeDays = 0

        val allDates = normalizedDates.map { date -> date in normalizedCheckedDates }
        val reversedDates = if (allDates.size > 1) allDates.reversed() else allDates

        for (isCompleted in reversedDates) {
            if (isCompleted) {
                localStreak++
                completeDays++
            } else {
                historyStreak = maxOf(historyStreak, localStreak)
                if (currentStreak == -1) {
                    currentStreak = localStreak
                }
                localStreak = 0
            }
        }

        // For example, flags [T,F,T,T] reversed to [T,T,F,T] give 3 complete days, a longest run
        // of 2 and a current run of 2.
        if (currentStreak == -1) {
            currentStreak = localStreak
        }
        historyStreak = maxOf(historyStreak, localStreak)

        return HabitStatisticsModel(completeDays, historyStreak, currentStreak)
    }
}
