/*
 * Declares what a scoped task editor must do: compute new due ranges from a delta, apply due data
 * to tasks, prepare and save tasks along with a TaskDateDiff, remove tasks, set a flag, and build
 * the undo and deleted-group records. The behaviour lives in the implementations, and the
 * interface itself keeps no state.
 */
package com.selsatix.task.duedate.scope

import com.selsatix.task.data.DueData
import com.selsatix.task.data.Task2
import com.selsatix.task.data.taskchange.DueDateRange
import com.selsatix.task.data.taskchange.TaskDateDiff
import com.selsatix.task.model.QuickDateDeltaValue
import com.selsatix.task.undo.BatchUndoModel
import com.selsatix.task.undo.TaskDeletedEntity

/**
 * 按指定范围操作任务
 */
interface Editor {

    fun applyTaskExtra(task: Task2, applyDueData: DueData, overwrite: Boolean)

    fun prepareTask(task: Task2, dateDiff: TaskDateDiff): Task2

    /**
     * 计算任务DDL
     */
    fun calculateDueDates(task: List<Task2>, delta: QuickDateDeltaValue): List<DueDateRange>

    fun getTaskDetail(task: Task2): BatchUndoModel

    /**
     * The result is nullable, so callers must handle the case where no group entity is returned
     * for the given tasks.
     */
    fun getTaskGroup(task: List<Task2>): TaskDeletedEntity?

    /**
     * 保存任务
     */
    fun saveTasks(tasks: List<Task2>)

    /**
     * 移除任务
     */
    fun removeTasks(task: List<Task2>)

    fun applyTaskExtraNow(task: Task2, applyDueData: DueData, overwriteFlag: Boolean)

    fun setTaskFlag(task: Task2, isAdd: Boolean)

    /**
     * 保存任务
     */
    fun saveTasksWithChange(tasks: List<Task2>, dateDiff: TaskDateDiff)

    /**
     * 保存任务
     */
    fun saveTask(task: Task2, dateDiff: TaskDateDiff)

    /**
     * 移除任务
     */
    fun removeTask(task: Task2, dateDiff: TaskDateDiff)
}
