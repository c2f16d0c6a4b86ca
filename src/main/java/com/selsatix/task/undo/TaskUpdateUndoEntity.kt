/*
 * Snapshots a task's status, start, due and snooze dates, repeat exceptions and repeat settings.
 * TaskDeletedEntity collects these, one per task id, and commitUpdates passes them to the task
 * service. fromTask puts exDate into a new set and keeps the task's own Date instances.
 */
package com.selsatix.task.undo

import com.selsatix.task.data.Task2
import java.util.Date
import java.util.HashSet

class TaskUpdateUndoEntity(
        var id: Long,
        var taskStatus: Int,
        var startDate: Date?,
        var dueDate: Date?,
        var snoozeRemindTime: Date?,
        var exDate: MutableSet<String>,
        var repeatFlag: String?,
        var repeatFirstDate: Date?,
) {
    /**
     * Prints every field, so two snapshots of the same task can be told apart in logs.
     */
    override fun toString(): String {
        return "TaskUpdateUndoEntity(id=$id, taskStatus=$taskStatus, startDate=$startDate, dueDate=$dueDate, snoozeRemindTime=$snoozeRemindTime, exDate=$exDate, repeatFlag='$repeatFlag', repeatFirstDate=$repeatFirstDate)"
    }

    companion object TaskUpdateUndoFactory {
        fun fromTask(task: Task2): TaskUpdateUndoEntity {
            return TaskUpdateUndoEntity(
                    task.id,
                    task.taskStatus,
                    task.startDate,
                    task.dueDate,
                    task.snoozeRemindTime,
                    HashSet(task.exDate),
                    task.repeatFlag,
                    task.repeatFirstDate,
            )
        }
    }
}
