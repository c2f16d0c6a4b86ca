/*
 * Immutable data class holding three integer counts: total check-ins, longest streak and current
 * streak.
 */
package com.selsatix.task.data

data class HabitStatisticsModel(val totalCheckIns: Int,
                                val maxStreak: Int,
                                val currentStreak: Int);
