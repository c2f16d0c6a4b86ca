/*
 * Applies date, repeat and reminder edits to tasks for the Editor interface, and also completes
 * tasks and moves them to later dates. Most edits follow one path: build a DueDataModifyModel from
 * the task, merge new due data into it through DragEditorTracker, copy the model onto a task
 * derived by the task service, settle the repeat fields, store the copy, and then reschedule the
 * original task. Reminders are scheduled from the stored copy, so they follow its new dates. The
 * task service is reached through the application singleton. The companion object holds the shared
 * helpers for clearing repeats and rescheduling.
 */
package com.selsatix.task.duedate.scope

import android.text.TextUtils
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.DueData
import com.selsatix.task.data.Task2
import com.selsatix.task.data.taskchange.DueDataSetModel
import com.selsatix.task.data.taskchange.DueDateRange
import com.selsatix.task.data.taskchange.TaskDateDiff
import com.selsatix.task.duedate.DragEditorTracker
import com.selsatix.task.duedate.DueDateCalculator
import com.selsatix.task.duedate.ReminderUtils
import com.selsatix.task.model.DueDataModifyModel
import com.selsatix.task.model.QuickDateDeltaValue
import com.selsatix.task.model.RecurringTask
import com.selsatix.task.service.ChecklistItemService
import com.selsatix.task.undo.BatchUndoModel
import com.selsatix.task.undo.TaskDeletedEntity
import com.selsatix.task.undo.TaskFullUndoEntity
import com.selsatix.task.undo.TaskUpdateUndoEntity
import com.selsatix.task.utils.DateUtils
import com.selsatix.task.utils.RepeatUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no fields of its own, so instances carry no state between calls and every method reads the
 * task service afresh.
 */
class CurrentEditor : Editor {

    override fun saveTasks(tasks: List<Task2>) {
        // Each task gets a derived copy with its start time cleared, and that copy is stored
        // before the original is rescheduled.
        for (task in tasks) {
            val derive = SelsaTixApplicationBase.getInstance().taskService.deriveTask(task)
            derive.clearStartTime()
            SelsaTixApplicationBase.getInstance().taskService.updateTask(derive)
            rescheduleTask(task)
        }
    }

    override fun removeTasks(tasks: List<Task2>) {
        // No derived copy is written here, so each task's stored dates change only through
        // rescheduleTask.
        for (task in tasks) {
            rescheduleTask(task)
        }
    }

    override fun setTaskFlag(task: Task2, isFlagged: Boolean) {
        rescheduleTask(task)
    }

    /**
     * Differs from applyTaskExtra in three ways: it passes false as the last applyDueData flag, it
     * leaves completion state alone, and it also calls updateReminderTime.
     */
    override fun applyTaskExtraNow(task: Task2, dueData: DueData, hasTime: Boolean) {
        val model = DueDataModifyModel.build(task)
        DragEditorTracker.applyDueData(model, dueData, hasTime, false, true, false)
        val derive = SelsaTixApplicationBase.getInstance().taskService.deriveTask(task)
        DragEditorTracker.applyModelToTask(derive, model)
        // The repeat fields are stripped from the copy when the model's repeat flag and repeatFrom
        // still match the task's. When they differ, whatever applyModelToTask wrote is kept.
        if (!repeatDiffers(model, task)) {
            clearRepeat(derive)
        }
        // The flag is recomputed from the final repeatFrom and start date, and this runs even
        // after clearRepeat has set the flag to null.
        derive.repeatFlag =
            ReminderUtils.resolveRepeatFlag(derive.repeatFlag, derive.repeatFrom, derive.startDate)
        SelsaTixApplicationBase.getInstance().taskService.updateTask(derive)
        // The copy is stored first; only then is the original, which applyModelToTask never
        // touched, passed to rescheduleTask.
        rescheduleTask(task)
        ReminderUtils.scheduleReminders(derive)
        ReminderUtils.updateReminderTime(derive.modifiedTime, derive.startDate)
    }

    /**
     * Repeat is chosen by setResult.isRepeatChanged rather than repeatDiffers. The flag is not
     * passed through resolveRepeatFlag, so the diff's value is stored as given.
     */
    override fun saveTask(task: Task2, setResult: TaskDateDiff) {
        val diff = setResult.revised
        val model = DueDataModifyModel.build(task)
        DragEditorTracker.applyDueData(
            model, diff.getDueData(), setResult.isDateChanged(), true, false, false
        )
        val derive = SelsaTixApplicationBase.getInstance().taskService.deriveTask(task)
        DragEditorTracker.applyModelToTask(derive, model)
        // A new list is built, so later changes to the copy's reminder list do not alter the
        // diff's list.
        derive.reminders = ArrayList(diff.reminders)
        if (setResult.isRepeatChanged()) {
            derive.repeatFlag = diff.repeatFlag
            derive.repeatFrom = diff.repeatFrom
        } else {
            clearRepeat(derive)
        }
        SelsaTixApplicationBase.getInstance().taskService.updateTask(derive)
        rescheduleTask(task)
        ReminderUtils.scheduleReminders(derive)
    }

    /**
     * Completes the task and returns an undo batch. The batch holds the task's full prior state
     * and, for a task that has a next repeat date, the id of the completed clone.
     */
    override fun getTaskDetail(task: Task2): BatchUndoModel {
        val taskService = SelsaTixApplicationBase.getInstance().taskService
        val batchUndoModel = BatchUndoModel()
        val fullUndoEntity = TaskFullUndoEntity.TaskFullUndoFactory.fromTask(task)
        batchUndoModel.addUpdateEntity(fullUndoEntity)
        val userId = SelsaTixApplicationBase.getInstance().accountManager.currentUserSyncTime
        task.completedUserId = userId
        task.completedTime = Date()
        // A null next date means the task itself is given status 2 and persisted, with no clone
        // made.
        val nextRepeatDate = RepeatUtils.getNextRepeatDate(task)
        if (nextRepeatDate == null) {
            task.taskStatus = 2
            taskService.persistTask(task)
        } else {
            // The sort order is computed from the task's project and id before the clone is made,
            // and it is then given to the clone.
            val sortOrder = taskService.calculateSortOrder(task.projectId, task.id, true)
            val derive = taskService.cloneTask(task, true)
            derive.completedTime = Date()
            derive.taskStatus = 2
            derive.sortOrder = sortOrder
            // The clone is cut from the repeat in the same way as part of clearRepeat, but
            // repeatTaskId, repeatReminderTime and repeatFirstDate stay as cloned.
            derive.repeatFlag = null
            derive.repeatFrom = "2"
            derive.exDate.clear()
            // A recurring instance's clone takes that occurrence's start and due dates instead of
            // the dates cloned from the task.
            if (task is RecurringTask) {
                derive.startDate = task.recurringStartDate
                derive.dueDate = task.recurringDueDate
            }
            taskService.persistTask(derive)
            batchUndoModel.addTaskId(derive.id)
            // The original goes back to status 0 and is rescheduled, while the clone keeps status
            // 2 and its completion time.
            task.taskStatus = 0
            rescheduleTask(task)
        }
        return batchUndoModel
    }

    override fun getTaskGroup(tasks: List<Task2>): TaskDeletedEntity {
        val deletedTasks = TaskDeletedEntity()
        // Each undo entity is built from its task before rescheduleTask runs on that task.
        for (task in tasks) {
            val undoEntity = TaskUpdateUndoEntity.TaskUpdateUndoFactory.fromTask(task)
            deletedTasks.addUpdate(undoEntity)
            rescheduleTask(task)
        }
        return deletedTasks
    }

    override fun prepareTask(task: Task2, setResult: TaskDateDiff): Task2 {
        val diff = setResult.revised
        val model = DueDataModifyModel.build(task)
        // Returns the stored derived copy when isDueDateChanged reports a change against the
        // revised diff. Otherwise it returns the same task object untouched, so callers can tell
        // the two cases apart by identity.
        if (DragEditorTracker.isDueDateChanged(model, diff)) {
            val derive = SelsaTixApplicationBase.getInstance().taskService.deriveTask(task)
            DragEditorTracker.applyModelToTask(derive, model)
            if (setResult.isRepeatChanged()) {
                derive.repeatFlag = diff.repeatFlag
                derive.repeatFrom = diff.repeatFrom
            } else {
                clearRepeat(derive)
            }
            derive.repeatFlag = ReminderUtils.resolveRepeatFlag(
                derive.repeatFlag,
                derive.repeatFrom,
                derive.startDate
            )
            SelsaTixApplicationBase.getInstance().taskService.updateTask(derive)
            rescheduleTask(task)
            ReminderUtils.scheduleReminders(derive)
            ReminderUtils.updateReminderTime(derive.modifiedTime, derive.startDate)
            return derive
        }
        return task
    }

    override fun saveTasksWithChange(tasks: List<Task2>, setResult: TaskDateDiff) {
        val diff = setResult.revised
        val dueData = diff.getDueData()
        val isRepeatChanged = setResult.isRepeatChanged()
        // Nothing happens when setResult carries repeatInfo. Otherwise all-day edits and timed
        // edits take separate loops.
        if (setResult.repeatInfo == null) {
            // The all-day loop picks the repeat for each task with repeatDiffers and rebuilds the
            // reminders from the diff's reminder texts. The timed loop below uses the single
            // isRepeatChanged value and leaves reminders as derived.
            if (setResult.isAllDay) {
                for (task in tasks) {
                    val model = DueDataModifyModel.build(task)
                    DragEditorTracker.applyDueData(
                        model, dueData, setResult.isDateChanged(), true, false, false
                    )
                    val derive = SelsaTixApplicationBase.getInstance().taskService.deriveTask(task)
                    DragEditorTracker.applyModelToTask(derive, model)
                    if (repeatDiffers(model, task)) {
                        derive.repeatFlag = diff.repeatFlag
                        derive.repeatFrom = diff.repeatFrom
                    } else {
                        clearRepeat(derive)
                    }
                    // Existing reminders are dropped first, so the copy ends up with only the
                    // reminders added from the diff.
                    ReminderUtils.clearAllReminders(derive)
                    for (reminder in diff.reminders) {
                        ReminderUtils.addReminder(reminder.reminderText, derive)
                    }
                    derive.repeatFlag = ReminderUtils.resolveRepeatFlag(
                        derive.repeatFlag,
                        derive.repeatFrom,
                        derive.startDate
                    )
                    SelsaTixApplicationBase.getInstance().taskService.updateTask(derive)
                    rescheduleTask(task)
                    // Reminders are scheduled only for a single-task edit. With two or more tasks,
                    // none are scheduled here.
                    if (tasks.size == 1) {
                        ReminderUtils.scheduleReminders(derive)
                    }
                }
            } else {
                for (task in tasks) {
                    val model = DueDataModifyModel.build(task)
                    DragEditorTracker.applyDueData(
                        model, dueData, setResult.isDateChanged(), false, true, false
                    )
                    val derive = SelsaTixApplicationBase.getInstance().taskService.deriveTask(task)
                    DragEditorTracker.applyModelToTask(derive, model)
                    if (isRepeatChanged) {
                        derive.repeatFlag = diff.repeatFlag
                        derive.repeatFrom = diff.repeatFrom
                    } else {
                        clearRepeat(derive)
                    }
                    derive.repeatFlag = ReminderUtils.resolveRepeatFlag(
                        derive.repeatFlag,
                        derive.repeatFrom,
                        derive.startDate
                    )
                    SelsaTixApplicationBase.getInstance().taskService.updateTask(derive)
                    rescheduleTask(task)
                    if (tasks.size == 1) {
                        ReminderUtils.scheduleReminders(derive)
                    }
                }
            }
        }
    }

    override fun applyTaskExtra(task: Task2, dueData: DueData, hasTime: Boolean) {
        val model = DueDataModifyModel.build(task)
        DragEditorTracker.applyDueData(model, dueData, hasTime, false, true, true)
        val derive = SelsaTixApplicationBase.getInstance().taskService.deriveTask(task)
        DragEditorTracker.applyModelToTask(derive, model)
        if (!repeatDiffers(model, task)) {
            clearRepeat(derive)
        }
        derive.repeatFlag =
            ReminderUtils.resolveRepeatFlag(derive.repeatFlag, derive.repeatFrom, derive.startDate)
        SelsaTixApplicationBase.getInstance().taskService.updateTask(derive)
        // The completion check runs on the stored copy, so giving a completed task new due data
        // also reopens it.
        if (derive.isCompleted) {
            SelsaTixApplicationBase.getInstance().taskService.setTaskCompleted(derive, false)
        }
        rescheduleTask(task)
        ReminderUtils.scheduleReminders(derive)
    }

    override fun removeTask(task: Task2, setResult: TaskDateDiff) {
        val revised = setResult.revised
        val model = DueDataModifyModel.build(task)
        // Matches saveTask except for two things: every applyDueData flag is false, and the repeat
        // is chosen by repeatDiffers.
        DragEditorTracker.applyDueData(
            model, revised.getDueData(), setResult.isDateChanged(), false, false, false
        )
        val derive = SelsaTixApplicationBase.getInstance().taskService.deriveTask(task)
        DragEditorTracker.applyModelToTask(derive, model)
        derive.reminders = ArrayList(revised.reminders)
        if (repeatDiffers(model, task)) {
            derive.repeatFlag = revised.repeatFlag
            derive.repeatFrom = revised.repeatFrom
        } else {
            clearRepeat(derive)
        }
        SelsaTixApplicationBase.getInstance().taskService.updateTask(derive)
        rescheduleTask(task)
        ReminderUtils.scheduleReminders(derive)
    }

    override fun calculateDueDates(
        tasks: List<Task2>, protocolDeltaValue: QuickDateDeltaValue
    ): List<DueDateRange> {
        val input = ArrayList<DueDataSetModel>()
        for (task in tasks) {
            input.add(DueDataSetModel.ReminderStateBuilder.fromTask(task))
        }
        // The result is read by index alongside tasks, so result[i] must belong to tasks[i], and
        // the result needs at least as many entries as there are tasks.
        val result = DueDateCalculator.calculateDueDates(input, protocolDeltaValue)
        val size = tasks.size
        for (i in 0 until size) {
            val task = tasks[i]
            val dueDate = result[i]
            val model = DueDataModifyModel.build(task)
            DragEditorTracker.applyDueData(
                model, dueDate.toDueDataModel(), dueDate.allDay, false, true, true
            )
            val derive = SelsaTixApplicationBase.getInstance().taskService.deriveTask(task)
            DragEditorTracker.applyModelToTask(derive, model)
            // Repeat is always cleared here, whatever the task's repeat was before the shift.
            clearRepeat(derive)
            SelsaTixApplicationBase.getInstance().taskService.updateTask(derive)
            rescheduleTask(task)
            // As in saveTasksWithChange, reminders are scheduled only when exactly one task is
            // moved.
            if (size == 1) {
                ReminderUtils.scheduleReminders(derive)
            }
        }
        return result
    }

    companion object {
        /**
         * Exposed as a static method for Java callers. It stores a copy carrying the occurrence's
         * recurring start and due dates, reschedules the original, and returns the copy.
         */
        @JvmStatic
        fun deriveRecurringTask(task: RecurringTask): Task2 {
            val derive =
                SelsaTixApplicationBase.getInstance().taskService.deriveTask(task)
            derive.startDate = task.recurringStartDate
            derive.dueDate = task.recurringDueDate
            SelsaTixApplicationBase.getInstance().taskService.updateTask(derive)
            rescheduleTask(task)
            return derive
        }

        // Detaches the task from its repeat rule.
        private fun clearRepeat(task: Task2) {
            task.repeatFlag = null
            // repeatFrom is reset to "2" rather than null, the same value getTaskDetail gives a
            // completed clone.
            task.repeatFrom = "2"
            task.repeatTaskId = null
            task.repeatReminderTime = null
            task.repeatFirstDate = null
            // The exclusion list is emptied in place, so the task keeps the same list object.
            task.exDate.clear()
        }

        private fun repeatDiffers(model: DueDataModifyModel, task: Task2): Boolean {
            // TextUtils.equals treats two nulls as equal and null against a value as different. So
            // a task without a repeat and a model without one count as unchanged.
            if (!TextUtils.equals(model.repeatFlag, task.repeatFlag)) {
                return true
            }
            return !TextUtils.equals(model.repeatFrom, task.repeatFrom)
        }

        /**
         * A recurring instance that qualifies only has its series schedule updated and returns
         * early. A later occurrence is left out of its series, whose other dates stay. Any other
         * task is moved to its next repeat date.
         */
        private fun rescheduleTask(task: Task2) {
            // For a qualifying instance, the series schedule is stored from the instance's
            // recurring start date, converted to a timestamp, together with the instance's repeat
            // flag.
            if (task is RecurringTask && ReminderUtils.shouldRescheduleRecurring(task)) {
                ReminderUtils.prepareRecurringTask(task)
                SelsaTixApplicationBase.getInstance().taskService.updateRecurringSchedule(
                    task.id,
                    DateUtils.toTimestamp(task.recurringStartDate),
                    task.repeatFlag
                )
                return
            }
            // Only instances that did not qualify above reach this check. An instance with no
            // recurring start date falls through to applyNextRepeatDate, like a plain task.
            if (task is RecurringTask && task.recurringStartDate != null) {
                excludeOccurrence(task)
                return
            }
            applyNextRepeatDate(task)
        }

        /**
         * Adds the occurrence's day (yyyyMMdd) to the excluded dates of its stored series.
         */
        private fun excludeOccurrence(task: RecurringTask) {
            val taskService = SelsaTixApplicationBase.getInstance().taskService
            // If no stored series is found for the id, the exclusion is dropped without any error.
            val series = taskService.getTaskById(task.id) ?: return
            // Needs a non-null recurringStartDate, which rescheduleTask checks before calling.
            // Locale.US keeps the digits ASCII whatever the device locale, and the day is taken in
            // the formatter's default time zone.
            series.exDate.add(SimpleDateFormat("yyyyMMdd", Locale.US).format(task.recurringStartDate!!))
            taskService.updateTask(series)
        }

        // Moves the task to its next repeat date, shifting checklist dates by the same offset.
        private fun applyNextRepeatDate(task: Task2) {
            val next = RepeatUtils.getNextRepeatDate(task)
            // A null next date leaves the task untouched and unsaved.
            if (next != null) {
                val oldStart = task.startDate
                val newStart = next
                val model = DueDataModifyModel.build(task)
                // Stops without writing when isDueDateChanged reports no change for the next date
                // truncated to the start of its day.
                if (!DragEditorTracker.isDueDateChanged(
                        model, DateUtils.startOfDay(newStart)
                    )
                ) {
                    return
                }
                DragEditorTracker.applyModelToTask(task, model)
                if (task.isChecklistMode) {
                    // The checklist shifts by the same number of days as the start. For example,
                    // if getDaysBetween returns 7, every checklist date moves 7 days in the task's
                    // time zone, and then all item statuses are reset.
                    val offset = DateUtils.getDaysBetween(oldStart, newStart)
                    ChecklistItemService().shiftChecklistDates(task.checklistItems, offset, task.timeZone)
                    ChecklistItemService().resetChecklistStatus(task.checklistItems)
                }
                // Progress restarts at 0 before the moved task is stored.
                task.progress = 0
                SelsaTixApplicationBase.getInstance().taskService.updateTask(task)
            }
        }
    }
}
