package com.selsatix.task.data.taskchange

import android.text.TextUtils
import com.selsatix.task.data.TaskReminderItem
import com.selsatix.task.taskdefault.Clock
import com.selsatix.task.utils.DensityUtils

/**
 * Reminders of the dates that the date dialogs edit.
 */
object ReminderHelper {

    /**
     * The model's reminders become the user's default reminders for its kind of date: the all-day
     * defaults for an all-day date, the timed defaults otherwise. A model without a date gets
     * none.
     */
    @JvmStatic
    fun updateDueReminder(model: DueDataSetModel) {
        val reminders = ArrayList<TaskReminderItem>()
        if (model.startDate != null) {
            val param = Clock().getDefaultTaskParam()
            val triggers =
                if (model.isAllDay) param.getDefaultADReminders() else param.getDefaultRemindBefore()
            for (trigger in triggers) {
                if (!TextUtils.isEmpty(trigger)) {
                    val item = TaskReminderItem()
                    item.setReminder(trigger)
                    item.sid = DensityUtils.generateSid()
                    reminders.add(item)
                }
            }
        }
        model.setReminders(reminders)
    }
}
