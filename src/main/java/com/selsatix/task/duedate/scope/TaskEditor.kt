/*
 * Routes due-date edits, postpones, deletions, completions, skips and clears of tasks to one
 * editor object chosen by a RepeatEditScope. The object's init block fills a private map once with
 * four editors, one per scope. Each public entry point follows the same sequence: log the scope
 * when AppLog.enabled is set, look up the editor, then forward its arguments to one editor method.
 * When the scope has no editor, the methods that return a value give null and the rest do nothing.
 */
package com.selsatix.task.duedate.scope

import com.selsatix.task.common.AppLog
import com.selsatix.task.data.DueData
import com.selsatix.task.data.Task2
import com.selsatix.task.data.taskchange.DueDateRange
import com.selsatix.task.data.taskchange.TaskDateDiff
import com.selsatix.task.model.QuickDateDeltaValue
import com.selsatix.task.undo.BatchUndoModel
import com.selsatix.task.undo.TaskDeletedEntity

object TaskEditor {
    /**
     * Only written in init, so after first use it always holds exactly these four entries; a scope
     * missing here makes getEditor return null.
     */
    private val editorMap = mutableMapOf<RepeatEditScope, Editor>()

    init {
        editorMap[RepeatEditScope.NORMAL] = NormalEditor()
        editorMap[RepeatEditScope.ALL] = AllEditor()
        editorMap[RepeatEditScope.FROM_CURRENT] = FromCurrentEditor()
        editorMap[RepeatEditScope.CURRENT] = CurrentEditor()
    }

    @JvmStatic
    fun getEditor(editorType: RepeatEditScope): Editor? {
        return editorMap[editorType]
    }

    @JvmStatic
    fun updateDueDataInDetail(task: Task2, setResult: TaskDateDiff, editorType: RepeatEditScope): Task2? {
        if(AppLog.enabled){
            AppLog.logRepeatEditor("#TaskEditor.updateDueDataInDetail, editorType = ${editorType}")
        }
        val editor = getEditor(editorType)
        if (editor != null) {
            return editor.prepareTask(task, setResult)
        }
        return null
    }

    @JvmStatic
    fun updateDueDataByNineBox(tasks: List<Task2>, setResult: TaskDateDiff, editorType: RepeatEditScope) {
        if(AppLog.enabled){
            AppLog.logRepeatEditor("#TaskEditor.updateDueDataByNineBox, editorType = ${editorType}")
        }
        val editor = getEditor(editorType)
        if (editor != null) {
            editor.saveTasksWithChange(tasks, setResult)
        }
    }

    @JvmStatic
    fun updateDueDataByDrag(task: Task2, dueData: DueData, replace: Boolean, editorType: RepeatEditScope) {
        if(AppLog.enabled){
            AppLog.logRepeatEditor("#TaskEditor.updateDueDataByDrag, editorType = ${editorType}")
        }
        val editor = getEditor(editorType)
        if (editor != null) {
            editor.applyTaskExtra(task, dueData, replace)
        }
    }

    @JvmStatic
    fun postponeByNineBox(tasks: List<Task2>, editorType: RepeatEditScope, protocolDeltaValue: QuickDateDeltaValue): List<DueDateRange>? {
        if(AppLog.enabled){
            AppLog.logRepeatEditor("#TaskEditor.postponeByNineBox, editorType = ${editorType}")
        }
        val editor = getEditor(editorType)
        if (editor != null) {
            return editor.calculateDueDates(tasks, protocolDeltaValue)
        }
        return null
    }

    @JvmStatic
    fun deleteTask(task: Task2, editorType: RepeatEditScope): TaskDeletedEntity? {
        if(AppLog.enabled){
            AppLog.logRepeatEditor("#TaskEditor.delete, editorType = ${editorType}")
        }
        val editor = getEditor(editorType)
        if (editor != null) {
            return editor.getTaskGroup(listOf(task))
        }
        return null
    }

    @JvmStatic
    fun deleteTasks(tasks: List<Task2>, editorType: RepeatEditScope): TaskDeletedEntity? {
        if(AppLog.enabled){
            AppLog.logRepeatEditor("#TaskEditor.delete, editorType = ${editorType}")
        }
        val editor = getEditor(editorType)
        if (editor != null) {
            return editor.getTaskGroup(tasks)
        }
        return null
    }

    @JvmStatic
    fun checkTask(task: Task2, editorType: RepeatEditScope): BatchUndoModel? {
        if(AppLog.enabled){
            AppLog.logRepeatEditor("#TaskEditor.checkTask, editorType = ${editorType}")
        }
        val editor = getEditor(editorType)
        if (editor != null) {
            return editor.getTaskDetail(task)
        }
        return null
    }

    @JvmStatic
    fun updateDueDataByDailyPlan(task: Task2, dueData: DueData, replace: Boolean, editorType: RepeatEditScope) {
        if(AppLog.enabled){
            AppLog.logRepeatEditor("#TaskEditor.updateDueDataByDailyPlan, editorType = ${editorType}")
        }
        val editor = getEditor(editorType)
        if (editor != null) {
            editor.applyTaskExtraNow(task, dueData, replace)
        }
    }

    @JvmStatic
    fun customDueDataByDailyPlan(task: Task2, setResult: TaskDateDiff, editorType: RepeatEditScope) {
        if(AppLog.enabled){
            AppLog.logRepeatEditor("#TaskEditor.customDueDataByDailyPlan, editorType = ${editorType}")
        }
        val editor = getEditor(editorType)
        if (editor != null) {
            editor.saveTask(task, setResult)
        }
    }

    @JvmStatic
    fun skipRepeatRecurrence(tasks: List<Task2>, editorType: RepeatEditScope) {
        if(AppLog.enabled){
            AppLog.logRepeatEditor("#TaskEditor.skipRepeatRecurrence, editorType = ${editorType}")
        }
        val editor = getEditor(editorType)
        if (editor != null) {
            editor.removeTasks(tasks)
        }
    }

    @JvmStatic
    fun clearDueData(tasks: List<Task2>, editorType: RepeatEditScope) {
        if(AppLog.enabled){
            AppLog.logRepeatEditor("#TaskEditor.clearDueData, editorType = ${editorType}")
        }
        val editor = getEditor(editorType)
        if (editor != null) {
            editor.saveTasks(tasks)
        }
    }
}
