/*
 * Compares an original and a revised due-date setting of a task to tell which kind of edit was
 * made: repeat content, date or reminders. Each check reads only the two DueDataSetModel values
 * and repeatInfo and returns a Boolean, so the checks can be called in any order. isRepeatChanged
 * and isContentCleared build on hasContentChanged. isReminderChanged returns false as soon as the
 * repeat fields, the all-day flag or either calendar date differ.
 */
package com.selsatix.task.data.taskchange

import android.text.TextUtils
import com.selsatix.task.repeat.RepeatRule
import com.selsatix.task.utils.DateUtils

/**
 * A non-null repeatInfo makes isDateChanged return false outright.
 */
class TaskDateDiff(var revised: DueDataSetModel, private var original: DueDataSetModel, var repeatInfo: HabitFlags? = null, var isAllDay: Boolean = false, var floating: Boolean = false) {

    fun hasContentChanged(): Boolean {
        // TextUtils.equals treats two nulls as equal, so a flag that stays null counts as
        // unchanged.
        return !TextUtils.equals(original.repeatFlag, revised.repeatFlag)
                || !TextUtils.equals(original.repeatFrom, revised.repeatFrom)
    }

    fun isContentCleared(): Boolean {
        // True when a repeat field differs and the revised flag is null or empty, i.e. repeat was
        // removed.
        return hasContentChanged() && TextUtils.isEmpty(revised.repeatFlag)
    }

    fun isRepeatChanged(): Boolean {
        if (!hasContentChanged()) {
            return false
        }
        // A changed repeatFrom is always a repeat change; only a flag change under the same
        // repeatFrom goes on to the rule checks.
        if (!TextUtils.equals(original.repeatFrom, revised.repeatFrom)) {
            return true
        }
        // Rules are parsed and compared only when the original repeatFrom is "2"; for any other
        // value a differing flag falls through to true at the end.
        if (TextUtils.equals(original.repeatFrom, "2")) {
            val originRepeatFlag = original.repeatFlag
            val newRepeatFlag = revised.repeatFlag

            // With one side empty the flag was added or removed, which counts as a change without
            // parsing.
            if (TextUtils.isEmpty(originRepeatFlag) || TextUtils.isEmpty(newRepeatFlag)) {
                return true
            }

            // Exceptions and week start days are compared by count only, so rules differing only
            // in those entries count as unchanged; any parse failure counts as a change.
            try {
                val oldRepeatRule = RepeatRule(originRepeatFlag)
                val newRepeatRule = RepeatRule(newRepeatFlag)

                if (oldRepeatRule.frequency() != newRepeatRule.frequency()) {
                    return true
                }

                if (!DateUtils.isSame(oldRepeatRule.byDay(), newRepeatRule.byDay())) {
                    return true
                }

                if (oldRepeatRule.interval() != newRepeatRule.interval()) {
                    return true
                }

                if (oldRepeatRule.exceptions().size != newRepeatRule.exceptions().size) {
                    return true
                }

                if (oldRepeatRule.weekStartDays().size != newRepeatRule.weekStartDays().size) {
                    return true
                }

                return false
            } catch (e: Exception) {
                return true
            }
        }
        return true
    }

    fun isDateChanged(): Boolean {
        if (repeatInfo != null) {
            return false
        }
        val originalAllDay = original.isAllDay
        val revisedAllDay = revised.isAllDay
        // A switch between all-day and timed is not reported as a date change, nor is a task
        // lacking a start date on either side.
        if (originalAllDay != revisedAllDay) {
            return false
        }
        val originalStartDate = original.startDate
        val revisedStartDate = revised.startDate
        if (originalStartDate != null && revisedStartDate != null) {
            val originalDueDate = original.dueDate
            val revisedDueDate = revised.dueDate
            // A due date that was added or removed does not count
            if (originalDueDate == null && revisedDueDate != null || originalDueDate != null && revisedDueDate == null) {
                return false
            }
            if (revisedAllDay && originalAllDay && DateUtils.isDifferentDay(revisedStartDate, originalStartDate)
                    && DateUtils.isDifferentDay(revisedDueDate, originalDueDate)) {
                return true
            }
            // Both start and due on another day is a date change, e.g. start Mon 9:00 → Tue 9:00
            // with due Mon 10:00 → Tue 10:00.
            if (DateUtils.isDifferentDay(revisedStartDate, originalStartDate) && DateUtils.isDifferentDay(revisedDueDate, originalDueDate)) {
                return true
            }
            // For timed tasks a changed time of day on either date gives false, e.g. start 9:00 →
            // 10:00 on the same day.
            if (!revisedAllDay && !originalAllDay
                    && (!DateUtils.isSameTimeOfDay(revisedStartDate, originalStartDate) || !DateUtils.isSameTimeOfDay(revisedDueDate, originalDueDate))) {
                return false
            }
            // Reached when at most one date moved with its time kept; e.g. start Mon 9:00 → Tue
            // 9:00 with due unchanged gives a nonzero day count, so true.
            return DateUtils.getDaysBetween(revisedStartDate, originalStartDate) != 0 || DateUtils.getDaysBetween(revisedDueDate, originalDueDate) != 0
        }
        return false
    }

    fun isReminderChanged(): Boolean {
        // Any change to repeat fields, the all-day flag or either calendar date returns false, so
        // only reminder-only edits can report true.
        if (!TextUtils.equals(original.repeatFlag, revised.repeatFlag)) {
            return false
        }
        if (!TextUtils.equals(original.repeatFrom, revised.repeatFrom)) {
            return false
        }

        if (original.isAllDay != revised.isAllDay) {
            return false
        }

        if (!DateUtils.isSameDate(original.startDate, revised.startDate)) {
            return false
        }

        if (!DateUtils.isSameDate(original.dueDate, revised.dueDate)) {
            return false
        }

        if (original.reminders.size != revised.reminders.size) {
            return true
        }
        // Texts go into a set, so duplicates collapse: original [A, B] against revised [A, A]
        // returns false, while [A, A] against [A, B] returns true for B.
        val originalTrimReminderList = mutableSetOf<String>()

        for (reminder in original.reminders) {
            originalTrimReminderList.add(reminder.reminderText)
        }

        for (reminder in revised.reminders) {
            if (!originalTrimReminderList.contains(reminder.reminderText)) {
                return true
            }
        }
        return false
    }

    /**
     * Leaves repeatInfo null and isAllDay and floating at false.
     */
    constructor(revised: DueDataSetModel, original: DueDataSetModel) : this(revised, original, null)
}
