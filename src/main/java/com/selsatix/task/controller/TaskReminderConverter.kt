/*
 * Adds converted reminders to a task after a conversion to ALL_DAY_TO_DURATION, and otherwise
 * clears them all. Each original trigger rule with a day and time is replaced: positive ones by
 * TriggerRule.create(), others by a day-unit rule one day larger. Rules without a day and time
 * pass through unchanged. The resulting rules are deduplicated by their computed millisecond
 * trigger, then added to the task in their original order. An empty original list clears all
 * reminders instead.
 */
package com.selsatix.task.controller

import com.selsatix.task.data.Task2
import com.selsatix.task.data.TaskReminderItem
import com.selsatix.task.duedate.ReminderUtils
import com.selsatix.task.reminder.trigger.hasDayAndTime
import com.selsatix.task.reminder.trigger.toMillis
import com.selsatix.task.reminder.trigger.ReminderUnit
import com.selsatix.task.reminder.trigger.TriggerRule

class TaskReminderConverter(private val task: Task2, private val originTaskReminders: List<TaskReminderItem>, private val taskConvertType: TaskConvertType) {
    fun convertReminders() {
        if (taskConvertType == TaskConvertType.ALL_DAY_TO_DURATION) {
            if (originTaskReminders.isEmpty()) {
                ReminderUtils.clearAllReminders(task)
                return
            }
            val triggerRuleList = originTaskReminders.map {
                var triggerRule = it.reminder
                if (triggerRule.hasDayAndTime()) {
                    triggerRule = if (it.reminder.positive) {
                        TriggerRule.create()
                    } else {
                        // For example, a non-positive rule with day 1 becomes a DAY-unit rule with
                        // value 2.
                        TriggerRule.createForUnit(ReminderUnit.DAY, it.reminder.day!! + 1)
                    }
                }
                triggerRule
            }
            // Keep only the first rule for each distinct trigger time
            val needSaveList = ArrayList<TriggerRule>()
            val longList = mutableListOf<Long>()
            triggerRuleList.forEach {
                val realTrigger = it.toMillis()
                if (!longList.contains(realTrigger)) {
                    longList.add(realTrigger)
                    needSaveList.add(it)
                }
            }
            // Existing reminders are not cleared first on this path; each kept rule is added by
            // its trigger string.
            needSaveList.forEach {
                ReminderUtils.addReminder(it.toTriggerString(), task)
            }
        } else {
            ReminderUtils.clearAllReminders(task)
        }
    }
}
