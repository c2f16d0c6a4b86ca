/*
 * Rewrites a reminder rule into one pinned to a clock time: 9:00 in toDefaultTrigger, or the
 * configured all-day reminder time in toAllDayTrigger. Both run the same ordered checks (on-time,
 * week-only, day-only, hour-only, minute-only), and a rule matching none, such as one mixing
 * fields, gets the anchor time alone. normalizeTriggerProtocols applies toAllDayTrigger across a
 * list of trigger strings.
 */
package com.selsatix.task.reminder.trigger

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.utils.DateUtils
import java.util.Calendar
import java.util.Date

object TriggerConverter {

    @JvmStatic
    fun toDefaultTrigger(trigger: TriggerRule): TriggerRule {

        if (trigger.isOnTime()) {
            return TriggerRule.createFromOffset(9, 0)
        }

        if (trigger.isWeekOnly()) {
            // Weeks become days: week 2 gives 14 days at 9:00.
            return TriggerRule.createFromTime(trigger.week!! * 7, 9, 0)
        }

        if (trigger.isDayOnly()) {
            // A positive day-only rule loses its day count and keeps only 9:00.
            return if (trigger.positive) {
                TriggerRule.createFromOffset(9, 0)
            } else {
                TriggerRule.createFromTime(trigger.day!!, 9, 0)
            }
        }

        if (trigger.isHourOnly()) {
            return fromHourOffset(trigger.hour!!, 9, 0)
        }

        if (trigger.isMinuteOnly()) {
            return fromTimeDifference(trigger.minute!!, 9, 0)
        }

        return TriggerRule.createFromOffset(9, 0)
    }


    @JvmStatic
    fun toAllDayTrigger(trigger: TriggerRule): TriggerRule {
        if (trigger.hasDayAndTime()) {
            return trigger
        }

        val localReminder: Date? =
            DateUtils.parseUTCTime(SelsaTixApplicationBase.getInstance().allDayReminder)

        // An unparsable setting falls back to 9:00, matching toDefaultTrigger.
        localReminder ?: return TriggerRule.createFromOffset(9, 0)

        // Calendar.getInstance uses the default time zone, so hour and minute are the local time
        // of the parsed instant.
        val timeZone = Calendar.getInstance()
        timeZone.time = localReminder
        val hour = timeZone.get(Calendar.HOUR_OF_DAY)
        val minute = timeZone.get(Calendar.MINUTE)

        if (trigger.isOnTime()) {
            return TriggerRule.createFromOffset(hour, minute)
        }

        if (trigger.isWeekOnly()) {
            return TriggerRule.createFromTime(trigger.week!! * 7, hour, minute)
        }

        if (trigger.isDayOnly()) {
            // Here too, positive day-only rules drop their day count; they keep the configured time.
            return if (trigger.positive) {
                TriggerRule.createFromOffset(hour, minute)
            } else {
                TriggerRule.createFromTime(trigger.day!!, hour, minute)
            }
        }

        if (trigger.isHourOnly()) {
            return fromHourOffset(trigger.hour!!, hour, minute)
        }

        if (trigger.isMinuteOnly()) {
            return fromTimeDifference(trigger.minute!!, hour, minute)
        }

        return TriggerRule.createFromOffset(hour, minute)
    }


    private fun fromHourOffset(hours: Int, hour: Int, minute: Int): TriggerRule {
        // Example: 2 hours becomes 120 minutes.
        return fromTimeDifference(hours * 60, hour, minute)
    }

    // Moves the clock time back by the given minutes, spilling into earlier days when needed.
    private fun fromTimeDifference(minutes: Int, hour: Int, minute: Int): TriggerRule {
        val nowMinuteOfDay = hour * 60 + minute
        // The offset fits within the day, so the remainder splits into hours and minutes: 30
        // minutes before 9:00 (540) leaves 510, giving 8 and 30.
        if (minutes <= nowMinuteOfDay) {
            val diff = nowMinuteOfDay - minutes
            val durationHour = diff / 60
            return TriggerRule.createFromOffset(durationHour, diff - durationHour * 60)
        }

        // Otherwise the overshoot past midnight splits into days of 1440 minutes, hours and
        // minutes: 12 hours before 9:00 overshoots by 180, giving 0 days, 3 hours, 0 minutes.
        val diff = minutes - nowMinuteOfDay
        val durationDay = diff / 1440
        val withoutDayDiff = diff - durationDay * 1440
        val durationHour = withoutDayDiff / 60
        return TriggerRule.createAt(durationDay, durationHour, withoutDayDiff - durationHour * 60)
    }


    @JvmStatic
    fun normalizeTriggerProtocols(triggerProtocols: List<String>): List<String> {
        // The list is rebuilt only when some entry lacks day-and-time; otherwise, including for an
        // empty list, the same list is returned. Rebuilt entries go through toTriggerString, so
        // unchanged rules are re-serialized too.
        if (!triggerProtocols.any { TriggerRule.parse(it).hasDayAndTime().not() }) {
            return triggerProtocols
        }

        return triggerProtocols.map {
            toAllDayTrigger(TriggerRule.parse(it)).toTriggerString()
        }
    }

}
