package com.selsatix.task.duedate.scope

import com.google.ical.values.DateValueImpl
import com.google.ical.values.RRule
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.DueData
import com.selsatix.task.data.Task2
import com.selsatix.task.data.taskchange.DueDateRange
import com.selsatix.task.data.taskchange.TaskDateDiff
import com.selsatix.task.duedate.ReminderUtils
import com.selsatix.task.model.QuickDateDeltaValue
import com.selsatix.task.model.RecurringTask
import com.selsatix.task.undo.BatchUndoModel
import com.selsatix.task.undo.TaskDeletedEntity
import com.selsatix.task.undo.TaskUpdateUndoEntity
import java.text.ParseException
import java.util.Calendar
import java.util.Date

/**
 * Edits an occurrence of a repeating task and the ones after it. For a later occurrence the series
 * is split there: the task's rule ends the day before the occurrence, and a stored copy of the
 * task, starting at the occurrence with the same rule, takes the edit. The first occurrence, or a
 * task that is not an occurrence, is edited as a whole, as ALL does.
 */
class FromCurrentEditor : Editor {

    private val normalEditor = NormalEditor()

    override fun applyTaskExtra(task: Task2, applyDueData: DueData, overwrite: Boolean) {
        normalEditor.applyTaskExtra(splitAtOccurrence(task), applyDueData, overwrite)
    }

    override fun prepareTask(task: Task2, dateDiff: TaskDateDiff): Task2 {
        return normalEditor.prepareTask(splitAtOccurrence(task), dateDiff)
    }

    override fun calculateDueDates(task: List<Task2>, delta: QuickDateDeltaValue): List<DueDateRange> {
        return normalEditor.calculateDueDates(task.map { splitAtOccurrence(it) }, delta)
    }

    override fun getTaskDetail(task: Task2): BatchUndoModel {
        return normalEditor.getTaskDetail(splitAtOccurrence(task))
    }

    /**
     * A later occurrence ends its series before it, the undo entry keeping the task as it was;
     * otherwise the whole task is deleted.
     */
    override fun getTaskGroup(task: List<Task2>): TaskDeletedEntity? {
        val deleted = TaskDeletedEntity()
        val whole = ArrayList<Task2>()
        for (t in task) {
            if (isLaterOccurrence(t)) {
                deleted.addUpdate(TaskUpdateUndoEntity.TaskUpdateUndoFactory.fromTask(t))
                endSeriesBefore(t as RecurringTask)
            } else {
                whole.add(t)
            }
        }
        if (whole.isNotEmpty()) {
            normalEditor.getTaskGroup(whole)?.let { deleted.merge(it) }
        }
        return deleted
    }

    override fun saveTasks(tasks: List<Task2>) {
        normalEditor.saveTasks(tasks.map { splitAtOccurrence(it) })
    }

    override fun removeTasks(task: List<Task2>) {
        normalEditor.removeTasks(task.map { splitAtOccurrence(it) })
    }

    override fun applyTaskExtraNow(task: Task2, applyDueData: DueData, overwriteFlag: Boolean) {
        normalEditor.applyTaskExtraNow(splitAtOccurrence(task), applyDueData, overwriteFlag)
    }

    /**
     * A later occurrence ends its series before it; otherwise the task is deleted.
     */
    override fun setTaskFlag(task: Task2, isAdd: Boolean) {
        if (isLaterOccurrence(task)) {
            endSeriesBefore(task as RecurringTask)
        } else {
            normalEditor.setTaskFlag(task, isAdd)
        }
    }

    override fun saveTasksWithChange(tasks: List<Task2>, dateDiff: TaskDateDiff) {
        normalEditor.saveTasksWithChange(tasks.map { splitAtOccurrence(it) }, dateDiff)
    }

    override fun saveTask(task: Task2, dateDiff: TaskDateDiff) {
        normalEditor.saveTask(splitAtOccurrence(task), dateDiff)
    }

    override fun removeTask(task: Task2, dateDiff: TaskDateDiff) {
        normalEditor.removeTask(splitAtOccurrence(task), dateDiff)
    }

    private fun isLaterOccurrence(task: Task2): Boolean {
        return task is RecurringTask && task.recurringStartDate != null && !task.isFirstRecursion()
    }

    /**
     * The task to edit: for a later occurrence the new series starting there, else the task.
     */
    private fun splitAtOccurrence(task: Task2): Task2 {
        if (!isLaterOccurrence(task)) {
            return task
        }
        val occurrence = task as RecurringTask
        val taskService = SelsaTixApplicationBase.getInstance().taskService
        val derive = taskService.deriveTask(occurrence)
        derive.startDate = occurrence.recurringStartDate
        derive.dueDate = occurrence.recurringDueDate
        // The new series is counted from its own start, where the edit may move it.
        derive.repeatFirstDate = null
        ReminderUtils.applyReminders(occurrence.validReminders, derive)
        taskService.updateTask(derive)
        ReminderUtils.scheduleReminders(derive)
        endSeriesBefore(occurrence)
        return derive
    }

    /**
     * The series' rule gets an end on the day before the occurrence (and no count), and is saved.
     */
    private fun endSeriesBefore(occurrence: RecurringTask) {
        val start = occurrence.recurringStartDate ?: return
        val flag = occurrence.repeatFlag ?: return
        val rule = try {
            RRule(if (flag.startsWith("RRULE")) flag else "RRULE:$flag")
        } catch (e: ParseException) {
            return
        }
        val calendar = Calendar.getInstance()
        calendar.time = Date(start.time)
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        rule.count = 0
        rule.until = DateValueImpl(
            calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH]
        )
        occurrence.repeatFlag = rule.toIcal()
        val taskService = SelsaTixApplicationBase.getInstance().taskService
        taskService.updateTask(occurrence)
        ReminderUtils.scheduleReminders(occurrence)
    }
}
