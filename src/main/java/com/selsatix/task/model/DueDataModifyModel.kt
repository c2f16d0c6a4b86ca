package com.selsatix.task.model

import com.selsatix.task.data.Task2
import java.util.Date

/**
 * The date fields of one task while an edit works on them: start, due, all day and the repeat
 * rule with where it counts from. An editor builds it from the task, changes it through
 * DragEditorTracker and writes it back to the task (or to a copy of it). isFloating is false
 * when the edit fixes the dates to the device's time zone.
 */
class DueDataModifyModel {

    var startDate: Date? = null
    var dueDate: Date? = null
    var isAllDay: Boolean = false
    var isFloating: Boolean = true
    var repeatFlag: String? = null
    var repeatFrom: String? = null

    companion object {

        @JvmStatic
        fun build(task: Task2): DueDataModifyModel {
            val model = DueDataModifyModel()
            model.startDate = task.startDate
            model.dueDate = task.dueDate
            model.isAllDay = task.isAllDay
            model.repeatFlag = task.repeatFlag
            model.repeatFrom = task.repeatFrom
            return model
        }
    }
}
