/*
 * Captures a fuller snapshot of a task than TaskUpdateUndoEntity: the status, dates, exceptions
 * and repeat settings, plus the checklist, pomodoro summaries, progress and attendId. fromTask
 * copies each checklist item and pomodoro summary through its copy constructor and puts exDate
 * into a new set. The Date fields keep the task's own instances.
 */
package com.selsatix.task.undo

import com.selsatix.task.data.ChecklistItem2
import com.selsatix.task.data.ItemSnapshot
import com.selsatix.task.data.Task2
import java.util.Date
import java.util.HashSet

class TaskFullUndoEntity(
    var id: Long,
    var taskStatus: Int,
    var startDate: Date?,
    var dueDate: Date?,
    var snoozeRemindTime: Date?,
    var exDate: MutableSet<String>,
    var repeatFlag: String?,
    var repeatFirstDate: Date?,
    var completedUserId: Long,
    var checklist: MutableList<ChecklistItem2>,
    var pomodoroSummarys: MutableList<ItemSnapshot>,
    var progress:Int?,
    var attendId:String?
) {
    /**
     * The text covers only the id, status, date and repeat fields; the checklist, pomodoros,
     * progress and attendId are left out.
     */
    override fun toString(): String {
        return "TaskUpdateUndoEntity(id=$id, taskStatus=$taskStatus, startDate=$startDate, dueDate=$dueDate, snoozeRemindTime=$snoozeRemindTime, exDate=$exDate, repeatFlag='$repeatFlag', repeatFirstDate=$repeatFirstDate)"
    }

    companion object TaskFullUndoFactory {
        fun fromTask(task: Task2): TaskFullUndoEntity {
            val checkItems = mutableListOf<ChecklistItem2>()
            // A null checklist or null pomodoro list gives an empty list in the snapshot rather
            // than null.
            if (task.checklistItems != null) {
                for (checklist in task.checklistItems) {
                    checkItems.add(ChecklistItem2(checklist))
                }
            }

            val pomodos = mutableListOf<ItemSnapshot>()
            if (task.pomodoroSummaries != null) {
                for (pomo in task.pomodoroSummaries) {
                    pomodos.add(ItemSnapshot(pomo))
                }
            }

            // Because the collections are copied, later edits to the task's lists or exception set
            // leave this snapshot unchanged.
            return TaskFullUndoEntity(
                task.id,
                task.taskStatus,
                task.startDate,
                task.dueDate,
                task.snoozeRemindTime,
                HashSet(task.exDate),
                task.repeatFlag,
                task.repeatFirstDate,
                task.completedUserId,
                checkItems,
                pomodos,
                task.progress,
                task.attendId
            )
        }
    }
}
