/*
 * Merges the date, reminder and repeat settings of one or more Task2 items into a single
 * DueDataSetModel, and reports through HabitFlags which of those three settings the tasks share.
 * fillDueDataSetModel first compares every task against the first one on dates, reminder texts and
 * repeat flag. When all three agree, it copies the first task's values straight into the model.
 * Otherwise it builds a DueData that keeps only what agrees and falls back to a default start day
 * for the rest. The private all* helpers and getOrDefaultStartDate feed that choice, while
 * checkAllTasks separately tests that every task counts as a repeat task.
 */
package com.selsatix.task.duedate

import android.text.TextUtils
import com.selsatix.task.data.DueData
import com.selsatix.task.data.Task2
import com.selsatix.task.data.TaskReminderItem
import com.selsatix.task.data.taskchange.DueDataSetModel
import com.selsatix.task.data.taskchange.HabitFlags
import com.selsatix.task.utils.DateUtils
import com.selsatix.task.taskdefault.Clock
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashSet

/**
 * Holds no state: each function works only on its arguments, so calls need no particular order.
 */
object DueDataBuilder {
    /**
     * Writes the merged settings into dueDataSetModel and returns flags where firstSwitch marks
     * shared dates, secondSwitch a shared repeat flag and thirdSwitch shared reminders (set only
     * when dates also agree). A non-null date becomes the start day wherever the tasks disagree on
     * their day. The list must not be empty, because tasks[0] is read before any size check.
     */
    @JvmStatic
    fun fillDueDataSetModel(
        dueDataSetModel: DueDataSetModel,
        tasks: List<Task2>,
        date: Date?,
    ): HabitFlags {
        // The first task is the reference that every other task is compared against.
        val flags = tasks[0]
        val allDay = flags.isAllDay
        val startDate = flags.startDate
        val dueDate = flags.dueDate

        // first check Date consistent or not
        var dateConsistent = true
        // With no start on the reference, dates agree only if no task has a start; due dates and
        // all-day flags are not compared in this case.
        if (startDate == null) {
            for (task in tasks) {
                if (task.startDate != null) {
                    dateConsistent = false
                    break
                }
            }
        } else {
            val calendar = Calendar.getInstance()
            // One Calendar is reused for every comparison, so each check sets its time before
            // reading fields.
            for (i in 1 until tasks.size) {
                val task = tasks[i]
                // All-day reference: each task must also be all-day, and either have a due date on
                // the same calendar day or have none like the reference.
                if (allDay) { // if all day
                    if (!task.isAllDay) {
                        dateConsistent = false
                        break
                    }
                    if (
                        (dueDate == null && task.dueDate != null) ||
                        (dueDate != null && task.dueDate == null) ||
                        (dueDate != null && !DateUtils.isSameDay(calendar, dueDate, task.dueDate))
                    ) {
                        dateConsistent = false
                        break
                    }
                } else { // not all day
                    // Timed reference: each task must be timed, have a start at the same time of
                    // day, and match on having a due date. Example: 09:00 Monday and 09:00 Friday
                    // pass here when neither has a due date.
                    if (task.isAllDay ||
                        task.startDate == null ||
                        !DateUtils.isSameTimeOfDay(task.startDate, startDate) ||
                        (dueDate == null && task.dueDate != null) ||
                        (dueDate != null && task.dueDate == null)
                    ) {
                        dateConsistent = false
                        break
                    }
                    // With due dates, the starts must also fall on the same year and day, and the
                    // dues must match to the minute, so seconds are ignored.
                    if (dueDate != null) {
                        calendar.time = startDate
                        val startYear = calendar[Calendar.YEAR]
                        val startDay = calendar[Calendar.DAY_OF_YEAR]
                        // start date must same day
                        calendar.time = task.startDate
                        if (startYear != calendar[Calendar.YEAR] || startDay != calendar[Calendar.DAY_OF_YEAR]) {
                            dateConsistent = false
                            break
                        }
                        // due date and time must be consistent
                        calendar.time = dueDate
                        val dueYear = calendar[Calendar.YEAR]
                        val dueDay = calendar[Calendar.DAY_OF_YEAR]
                        val dueHour = calendar[Calendar.HOUR_OF_DAY]
                        val dueMinute = calendar[Calendar.MINUTE]
                        calendar.time = task.dueDate
                        if (dueYear != calendar[Calendar.YEAR] ||
                            dueDay != calendar[Calendar.DAY_OF_YEAR] ||
                            dueHour != calendar[Calendar.HOUR_OF_DAY] ||
                            dueMinute != calendar[Calendar.MINUTE]
                        ) {
                            dateConsistent = false
                            break
                        }
                    }
                }
            }
        }

        // reminder consistent
        var reminderConsistent = true
        // A single task is always consistent with itself.
        if (tasks.isEmpty() || tasks.size == 1) {
            reminderConsistent = true
        } else {
            val reminders = tasks[0].validReminders
            val reminderSize = reminders.size
            // A task matches when it has as many valid reminders as the reference and each of its
            // texts is in this set, so order does not matter. Example: reference texts A, B and a
            // task with B, A agree.
            val reminderTexts = HashSet<Any?>()
            for (reminder in reminders) {
                //get all reminder
                reminderTexts.add(reminder.reminderText)
            }
            for (i in 1 until tasks.size) {
                val tempReminders = tasks[i].validReminders
                if (tempReminders.size != reminderSize) {
                    reminderConsistent = false
                    break
                }
                for (reminder in tempReminders) {
                    if (!reminderTexts.contains(reminder.reminderText)) {
                        reminderConsistent = false
                        // This break leaves only the inner loop; the flag is never reset to true,
                        // so later passes cannot change the result.
                        break
                    }
                }
            }
        }

        // repeat cosistent
        val repeatConsistent = allSameRepeatFlag(tasks)

        // build result
        val result = HabitFlags()
        // Any disagreement leads here, where only the agreeing parts are kept.
        if (!dateConsistent || !reminderConsistent || !repeatConsistent) {
            //use reminder && date joint
            val dueData = DueData()
            // Dates agree, so the disagreement is in reminders or repeat, and the reference's date
            // fields can stand for all tasks.
            if (dateConsistent) {
                val flag = tasks[0]
                if (allHaveDueDate(tasks)) {
                    dueData.setStartDate(flag.startDate)
                    dueData.setDueDate(flag.dueDate)
                } else if (allStartSameDay(tasks)) {
                    dueData.setStartDate(flag.startDate)
                    dueData.setDueDate(null)
                } else {
                    // Reached for tasks whose dates agree but whose starts fall on different days;
                    // the day comes from the default start date, joined with the reference start
                    // through DateUtils.combineDateTime for timed tasks.
                    val startDate = getOrDefaultStartDate(date)
                    if (flag.isAllDay) {
                        dueData.setStartDate(startDate)
                    } else {
                        dueData.setStartDate(DateUtils.combineDateTime(flag.startDate, startDate))
                        dueData.setDueDate(null)
                    }
                }
                dueData.setAllDay(flag.getIsAllDay())
                result.firstSwitch = true
                if (reminderConsistent) {
                    // A new ArrayList holds the reference's reminders, so the model does not share
                    // the task's own list object.
                    val resultReminders = ArrayList<TaskReminderItem>(tasks[0].validReminders)
                    dueDataSetModel.setReminders(resultReminders)
                    result.thirdSwitch = true
                } else {
                    val resultReminders = ArrayList<TaskReminderItem>()
                    dueDataSetModel.setReminders(resultReminders)
                    result.thirdSwitch = false
                }
            } else {
                // Dates disagree: the date and reminder switches go off and reminders are cleared,
                // whatever the reminder check said.
                if (allStartSameDay(tasks)) {
                    // Same instant and same all-day flag keep the exact start, shown as timed or
                    // all-day like the reference.
                    if (allStartSameTime(tasks)) {
                        val task = tasks[0]
                        dueData.setStartDate(task.startDate)
                        dueData.setDueDate(null)
                        dueData.setAllDay(task.isAllDay)
                    } else {
                        // all start Same day and start time is not same
                        // show all day but not show time
                        val task = tasks[0]
                        if (task.startDate == null) {
                            val tmpRemindDate = getOrDefaultStartDate(date)
                            dueData.setStartDate(tmpRemindDate)
                        } else {
                            // Same day but different times is shown as an all-day start at
                            // midnight. Example: starts at 09:00 and 14:30 on one day give that
                            // day at 00:00, all-day.
                            dueData.setStartDate(
                                DateUtils.startOfDay(
                                    task.startDate
                                )
                            )
                        }
                        dueData.setAllDay(true)
                    }
                } else {
                    // Starts on different days fall back to the given or default day, shown as
                    // all-day.
                    val tmpRemindDate = getOrDefaultStartDate(date)
                    dueData.setStartDate(tmpRemindDate)
                    dueData.setAllDay(true)
                }
                dueData.setDueDate(null)
                dueDataSetModel.setReminders(ArrayList<TaskReminderItem>())
                result.firstSwitch = false
                result.thirdSwitch = false
            }
            // The repeat result is applied independently of the date and reminder outcome.
            if (repeatConsistent) {
                dueDataSetModel.repeatFlag = tasks[0].repeatFlag
                result.secondSwitch = true
            } else {
                // An empty string stands for no shared repeat rule.
                dueDataSetModel.repeatFlag = ""
                result.secondSwitch = false
            }
            dueDataSetModel.setDueData(dueData)
        } else {
            val flags2 = tasks[0]
            val hasDate = flags2.dueDate != null
            // Everything agrees; a reference with no start, no due and no reminders leaves the
            // model with null due data.
            if (flags2.startDate == null && flags2.dueDate == null && (flags2.validReminders == null || flags2.validReminders.isEmpty())) { // all no date
                dueDataSetModel.setDueData(null)
            } else if (!hasDate && !allStartSameDay(tasks)) { // due date is null & start day is not same
                val tmpRemindDate = getOrDefaultStartDate(date)
                if (flags2.isAllDay) {
                    dueDataSetModel.startDate = tmpRemindDate
                } else {
                    dueDataSetModel.startDate = DateUtils.combineDateTime(
                        flags2.startDate,
                        tmpRemindDate
                    )
                    dueDataSetModel.dueDate = null
                }
                dueDataSetModel.dueDate = null
                dueDataSetModel.isAllDay = flags2.getIsAllDay()
                dueDataSetModel.setReminders(flags2.validReminders)
                dueDataSetModel.repeatFlag = flags2.repeatFlag
            } else  // due date is not null or all start on the same day
            {
                // Due dates exist or starts share one day, so the reference's values apply to all
                // tasks as they are.
                dueDataSetModel.startDate = flags2.startDate
                dueDataSetModel.dueDate = flags2.dueDate
                dueDataSetModel.isAllDay = flags2.getIsAllDay()
                dueDataSetModel.setReminders(flags2.validReminders)
                dueDataSetModel.repeatFlag = flags2.repeatFlag
            }
            result.firstSwitch = true
            result.secondSwitch = true
            result.thirdSwitch = true
        }
        return result
    }

    /**
     * Returns date unchanged when given; otherwise it takes the Clock default start, or now if
     * that is null, truncated to start of day. Only the fallback is truncated.
     */
    private fun getOrDefaultStartDate(date: Date?): Date {
        if (date == null) {
            var tmpRemindDate = Clock().getDefaultStartDate()
            val calendar = Calendar.getInstance()
            if (tmpRemindDate != null) {
                calendar.time = tmpRemindDate
            }
            DateUtils.setToStartOfDay(calendar)
            tmpRemindDate = calendar.getTime()
            return tmpRemindDate
        }
        return date
    }

    /**
     * True when every task has a due date; an empty list gives true.
     */
    private fun allHaveDueDate(tasks: List<Task2>): Boolean {
        var hasDue = true
        for (BeanTask in tasks) {
            if (BeanTask.dueDate == null) {
                hasDue = false
            }
        }
        return hasDue
    }

    /**
     * Compares YEAR and DAY_OF_YEAR in the default Calendar time zone. All-null starts count as
     * the same day, while a mix of null and non-null gives false.
     */
    private fun allStartSameDay(tasks: List<Task2>): Boolean {
        val calendar = Calendar.getInstance()
        val tem = tasks[0]
        if (tem.startDate == null) {
            for (i in 1 until tasks.size) {
                if (tasks[i].startDate != null) {
                    return false
                }
            }
            return true
        }
        calendar.time = tem.startDate
        val year = calendar[Calendar.YEAR]
        val day = calendar[Calendar.DAY_OF_YEAR]
        for (i in 1 until tasks.size) {
            val b = tasks[i]
            if (b.startDate == null) {
                return false
            }
            calendar.time = b.startDate
            if (year != calendar[Calendar.YEAR] || day != calendar[Calendar.DAY_OF_YEAR]) {
                return false
            }
        }
        return true
    }

    /**
     * Stricter than allStartSameDay: starts must be the same millisecond and all-day flags must
     * match; the calendar only holds the reference start time.
     */
    private fun allStartSameTime(tasks: List<Task2>): Boolean {
        val calendar = Calendar.getInstance()
        val tem = tasks[0]
        if (tem.startDate == null) {
            for (i in 1 until tasks.size) {
                if (tasks[i].startDate != null) {
                    return false
                }
            }
            return true
        }
        calendar.time = tem.startDate
        for (i in 1 until tasks.size) {
            val b = tasks[i]
            if (b.isAllDay != tem.isAllDay) {
                return false
            }
            if (b.startDate == null) {
                return false
            }
            if (calendar.timeInMillis != b.startDate.time) {
                return false
            }
        }
        return true
    }

    /**
     * An empty list gives false and a single task true; TextUtils.equals treats two null flags as
     * equal.
     */
    private fun allSameRepeatFlag(tasks: List<Task2>): Boolean {
        if (tasks.isEmpty()) {
            return false
        }
        if (tasks.size == 1) {
            return true
        }
        val repeatFlag = tasks[0].repeatFlag
        for (i in 1 until tasks.size) {
            //get all same repeat
            val currentRepeat = tasks[i].repeatFlag
            if (!TextUtils.equals(repeatFlag, currentRepeat)) {
                return false
            }
        }
        return true
    }

    /**
     * True only when the list is non-empty and ReminderUtils.isRepeatTask accepts every task; the
     * single-task branch gives the same result the loop would.
     */
    @JvmStatic
    fun checkAllTasks(tasks: List<Task2>): Boolean {
        if (tasks.isEmpty()) {
            return false
        }
        if (tasks.size == 1) {
            return ReminderUtils.isRepeatTask(tasks[0])
        } else {
            for (task in tasks) {
                if (!ReminderUtils.isRepeatTask(task)) {
                    return false
                }
            }
            return true
        }
    }
}
