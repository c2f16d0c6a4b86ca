/*
 * Applies date, repeat and reminder edits to tasks and saves them through the application's task
 * service; it also completes, deletes and collects tasks into undo models. Most edit paths follow
 * the same order. They build a DueDataModifyModel from the task, feed it due data through
 * DragEditorTracker.applyDueData, copy it back with applyModelToTask, and then re-resolve the
 * repeat flag against the new start date. The task is then saved with updateTask, and reminders
 * are scheduled after the save. The class keeps no state between calls. Batch methods schedule
 * reminders only when the list holds exactly one task.
 */
package com.selsatix.task.duedate.scope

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
import com.selsatix.task.reminder.ReminderManager
import com.selsatix.task.service.ChecklistItemService
import com.selsatix.task.undo.BatchUndoModel
import com.selsatix.task.undo.TaskDeletedEntity
import com.selsatix.task.undo.TaskFullUndoEntity
import com.selsatix.task.utils.DateUtils
import com.selsatix.task.utils.RepeatUtils
import java.util.Date

/**
 * The class has no fields, so its methods share nothing between calls; every service is looked up
 * on the application singleton at the moment it is used.
 */
class NormalEditor : Editor {

    /**
     * Saves the revised due data with isFloating true and withTime false. Repeat settings and a
     * copied reminder list are set on the task before the model is built, so the model starts from
     * the revised values.
     */
    override fun saveTask(task: Task2, setResult: TaskDateDiff) {
        val data = setResult.revised
        task.setRepeatFlag(data.repeatFlag)
        task.setRepeatFrom(data.repeatFrom)
        task.setReminders(ArrayList(data.reminders))
        val model = DueDataModifyModel.build(task)
        val dueData = data.getDueData()
        DragEditorTracker.applyDueData(
            dueDataModel = model,
            data = dueData,
            isDateChanged = setResult.isDateChanged(),
            isFloating = true,
            withTime = false,
            isDragEdited = false
        )
        DragEditorTracker.applyModelToTask(task, model)
        // Runs after applyModelToTask, so the flag is resolved against the start date that was
        // just applied rather than the old one.
        task.setRepeatFlag(
            ReminderUtils.resolveRepeatFlag(task.getRepeatFlag(), task.getRepeatFrom(), task.getStartDate())
        )
        // If the task has no reminder after the model is applied, the revised reminders are put
        // back. Unlike the step above, this passes the revised list object itself rather than a
        // copy.
        if (!task.hasReminder()) {
            task.setReminders(data.reminders)
        }
        val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
        taskService.updateTask(task)
        ReminderUtils.scheduleReminders(task)
    }

    /**
     * Follows the same steps as saveTask, including the reminder fallback and scheduling; the only
     * difference is that the due data is applied with isFloating false.
     */
    override fun removeTask(task: Task2, setResult: TaskDateDiff) {
        val data = setResult.revised
        task.setRepeatFlag(data.repeatFlag)
        task.setRepeatFrom(data.repeatFrom)
        task.setReminders(ArrayList(data.reminders))
        val model = DueDataModifyModel.build(task)
        val dueData = data.getDueData()
        DragEditorTracker.applyDueData(
            dueDataModel = model,
            data = dueData,
            isDateChanged = setResult.isDateChanged(),
            isFloating = false,
            withTime = false,
            isDragEdited = false
        )
        DragEditorTracker.applyModelToTask(task, model)
        task.setRepeatFlag(
            ReminderUtils.resolveRepeatFlag(task.getRepeatFlag(), task.getRepeatFrom(), task.getStartDate())
        )
        if (!task.hasReminder()) {
            task.setReminders(data.reminders)
        }
        val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
        taskService.updateTask(task)
        ReminderUtils.scheduleReminders(task)
    }

    /**
     * Applies the given due data with time included and not marked as drag-edited, leaving repeat
     * settings and reminders as they are. After saving, it sends the reminder-changed and wear
     * broadcasts and refreshes ReminderManager before scheduling this task's reminders.
     */
    override fun applyTaskExtraNow(task: Task2, dueData: DueData, isDateChanged: Boolean) {
        val model = DueDataModifyModel.build(task)
        DragEditorTracker.applyDueData(
            dueDataModel = model,
            data = dueData,
            isDateChanged = isDateChanged,
            isFloating = false,
            withTime = true,
            isDragEdited = false
        )
        DragEditorTracker.applyModelToTask(task, model)
        task.setRepeatFlag(
            ReminderUtils.resolveRepeatFlag(task.getRepeatFlag(), task.getRepeatFrom(), task.getStartDate())
        )
        val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
        taskService.updateTask(task)
        SelsaTixApplicationBase.getInstance().sendTask2ReminderChangedBroadcast()
        SelsaTixApplicationBase.getInstance().sendWearDataChangedBroadcast()
        ReminderManager.getInstance().refreshReminders()
        ReminderUtils.scheduleReminders(task)
    }

    /**
     * Applies the due data marked as drag-edited and with time, without sending the broadcasts
     * that applyTaskExtraNow sends.
     */
    override fun applyTaskExtra(task: Task2, dueData: DueData, isDateChanged: Boolean) {
        val model = DueDataModifyModel.build(task)
        DragEditorTracker.applyDueData(
            dueDataModel = model,
            data = dueData,
            isDateChanged = isDateChanged,
            isFloating = false,
            withTime = true,
            isDragEdited = true
        )
        DragEditorTracker.applyModelToTask(task, model)
        task.setRepeatFlag(
            ReminderUtils.resolveRepeatFlag(task.getRepeatFlag(), task.getRepeatFrom(), task.getStartDate())
        )
        val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
        taskService.updateTask(task)
        // Checked after updateTask, so the new date is saved first; a task that was completed is
        // then set back to not completed through the task service.
        if (task.isCompleted()) {
            SelsaTixApplicationBase.getInstance().getTaskService().setTaskCompleted(task, false)
        }
        ReminderUtils.scheduleReminders(task)
    }

    /**
     * Builds one DueDataSetModel per task, in list order, and lets DueDateCalculator turn them
     * into ranges. Each range is then applied to the task at the same index and saved, and the
     * ranges are returned.
     */
    override fun calculateDueDates(
        tasks: List<Task2>,
        protocolDeltaValue: QuickDateDeltaValue
    ): List<DueDateRange> {
        val setModels: MutableList<DueDataSetModel> = ArrayList()
        for (task in tasks) {
            setModels.add(
                DueDataSetModel.ReminderStateBuilder.fromTask(task)
            )
        }
        val ranges = DueDateCalculator.calculateDueDates(setModels, protocolDeltaValue)
        val size: Int = tasks.size
        // Relies on ranges lining up with tasks index for index; if there were fewer ranges than
        // tasks, ranges[i] would throw IndexOutOfBoundsException. An empty task list saves
        // nothing.
        for (i in 0 until size) {
            val task = tasks[i]
            val range = ranges[i]
            val model = DueDataModifyModel.build(task)
            val dueData = range.toDueDataModel()
            DragEditorTracker.applyDueData(
                dueDataModel = model,
                data = dueData,
                isDateChanged = range.allDay,
                isFloating = false,
                withTime = true,
                isDragEdited = true
            )
            DragEditorTracker.applyModelToTask(task, model)
            task.setRepeatFlag(
                ReminderUtils.resolveRepeatFlag(task.getRepeatFlag(), task.getRepeatFrom(), task.getStartDate())
            )
            val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
            taskService.updateTask(task)
        }
        // Reminders are scheduled only for a single task; larger batches are saved without
        // scheduling.
        if (tasks.size == 1) {
            val task = tasks[0]
            ReminderUtils.scheduleReminders(task)
        }
        return ranges
    }

    /**
     * The full snapshot is taken before completion, so the undo model holds the task as it was
     * before completeTaskAndGetId changed it.
     */
    override fun getTaskDetail(task: Task2): BatchUndoModel {
        val undo = BatchUndoModel()
        undo.addUpdateEntity(
            TaskFullUndoEntity.TaskFullUndoFactory.fromTask(task)
        )

        val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
        val completedId: Long = taskService.completeTaskAndGetId(task, true, true)
        // When completion returns an id other than the task's own, that id is added to the undo
        // model as an extra task id.
        if (completedId != task.getId()) {
            undo.addTaskId(completedId)
        }

        return undo
    }

    /**
     * Only collects the ids of the given tasks into a deletion entity and calls no service; an
     * empty list yields an entity with no ids.
     */
    override fun getTaskGroup(tasks: List<Task2>): TaskDeletedEntity {
        val undo = TaskDeletedEntity()
        for (t in tasks) {
            undo.deleteIds.add(t.getId())
        }
        return undo
    }

    /**
     * Saves only when isDueDateChanged reports a change between the model and the revised data.
     * Otherwise nothing is written or scheduled. The same task instance is returned in both cases.
     */
    override fun prepareTask(task: Task2, setResult: TaskDateDiff): Task2 {
        val model = DueDataModifyModel.build(task)
        if (DragEditorTracker.isDueDateChanged(model, setResult.revised)) {
            DragEditorTracker.applyModelToTask(task, model)
            task.setRepeatFlag(
                ReminderUtils.resolveRepeatFlag(task.getRepeatFlag(), task.getRepeatFrom(), task.getStartDate())
            )
            val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
            taskService.updateTask(task)

            ReminderUtils.scheduleReminders(task)
            // Runs after scheduling and passes the modified time and start date as the task holds
            // them after the save.
            ReminderUtils.updateReminderTime(task.getModifiedTime(), task.getStartDate())
        }
        return task
    }

    /**
     * Takes one of three paths. If repeat info is present, its switches choose what to copy: the
     * second switch copies repeat settings, the first copies the all-day flag, and the third
     * updates reminders. Otherwise the revised data is applied either as timed or as all-day.
     */
    override fun saveTasksWithChange(tasks: List<Task2>, setResult: TaskDateDiff) {
        val revised = setResult.revised
        val dueData = revised.getDueData()
        val contentChanged = setResult.hasContentChanged()
        val repeatInfo = setResult.repeatInfo
        if (repeatInfo != null) {
            for (t in tasks) {
                if (repeatInfo.secondSwitch) {
                    t.setRepeatFlag(revised.repeatFlag)
                    t.setRepeatFrom(revised.repeatFrom)
                }
                // Computed before setIsAllDay below, so it compares the task's old flag with the
                // revised one.
                val isAllDayChanged = t.isAllDay != dueData.isAllDay()
                if (repeatInfo.firstSwitch) {
                    // Both branches set the flag, but all-day reminders are refreshed only when
                    // the flag actually changes.
                    if (isAllDayChanged) {
                        t.setIsAllDay(dueData.isAllDay())
                        ReminderUtils.refreshAllDayReminder(t)
                    } else {
                        t.setIsAllDay(dueData.isAllDay())
                    }
                }

                if (repeatInfo.thirdSwitch) {
                    if (setResult.isAllDay) {
                        ReminderUtils.applyReminders(revised.reminders, t)
                    } else if (isAllDayChanged || (t.getStartDate() == null && revised.startDate != null)) {
                        ReminderUtils.refreshAllDayReminder(t)
                    }
                }
                val model = DueDataModifyModel.build(t)
                DragEditorTracker.applyDueData(
                    dueDataModel = model,
                    data = dueData,
                    isDateChanged = !repeatInfo.firstSwitch,
                    isFloating = setResult.floating,
                    withTime = !setResult.isAllDay,
                    isDragEdited = false
                )
                DragEditorTracker.applyModelToTask(t, model)
                t.setRepeatFlag(
                    ReminderUtils.resolveRepeatFlag(t.getRepeatFlag(), t.getRepeatFrom(), t.getStartDate())
                )

                val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
                taskService.updateTask(t)
            }
        } else if (!setResult.isAllDay) {
            for (t in tasks) {
                if (contentChanged) {
                    t.setRepeatFlag(revised.repeatFlag)
                    t.setRepeatFrom(revised.repeatFrom)
                }
                // As with repeat info: a first date or a change of all day takes the defaults.
                val takesDefaults = t.isAllDay != dueData.isAllDay() ||
                        (t.getStartDate() == null && revised.startDate != null)
                // takesDefaults is computed just above, before the model is applied, so it
                // reflects the task as it was before this save.
                val model = DueDataModifyModel.build(t)
                DragEditorTracker.applyDueData(
                    dueDataModel = model,
                    data = dueData,
                    isDateChanged = setResult.isDateChanged(),
                    isFloating = false,
                    withTime = true,
                    isDragEdited = false
                )
                DragEditorTracker.applyModelToTask(t, model)
                // Runs after applyModelToTask, so the default reminders are rebuilt against the
                // newly applied dates.
                if (takesDefaults) {
                    ReminderUtils.refreshAllDayReminder(t)
                }
                t.setRepeatFlag(
                    ReminderUtils.resolveRepeatFlag(t.getRepeatFlag(), t.getRepeatFrom(), t.getStartDate())
                )
                val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
                taskService.updateTask(t)
            }
        } else {
            for (t in tasks) {
                if (contentChanged) {
                    t.setRepeatFlag(revised.repeatFlag)
                    t.setRepeatFrom(revised.repeatFrom)
                }
                val takesDefaults = t.isAllDay != dueData.isAllDay() ||
                        (t.getStartDate() == null && revised.startDate != null)
                val model = DueDataModifyModel.build(t)
                DragEditorTracker.applyDueData(
                    dueDataModel = model,
                    data = dueData,
                    isDateChanged = setResult.isDateChanged(),
                    isFloating = true,
                    withTime = false,
                    isDragEdited = false
                )
                DragEditorTracker.applyModelToTask(t, model)

                // Replaces every existing reminder with the revised ones, each rebuilt from its
                // text; the defaults refresh below may then change them again.
                ReminderUtils.clearAllReminders(t)
                for (reminder in revised.reminders) {
                    ReminderUtils.addReminder(reminder.getReminderText(), t)
                }
                if (takesDefaults) {
                    ReminderUtils.refreshAllDayReminder(t)
                }
                t.setRepeatFlag(
                    ReminderUtils.resolveRepeatFlag(t.getRepeatFlag(), t.getRepeatFrom(), t.getStartDate())
                )
                val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
                taskService.updateTask(t)
            }
        }
        if (tasks.size == 1) {
            ReminderUtils.scheduleReminders(tasks[0])
        }
    }

    /**
     * Clears the start time on each task and saves it. The attend id is dropped only when no start
     * date remains and shouldClearAttendId agrees. No reminders are scheduled here.
     */
    override fun saveTasks(tasks: List<Task2>) {
        for (task in tasks) {
            task.clearStartTime()
            if (task.getStartDate() == null && ReminderUtils.shouldClearAttendId(task)) {
                task.setAttendId(null)
            }
            val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
            taskService.updateTask(task)
        }
    }

    override fun removeTasks(tasks: List<Task2>) {
        for (task in tasks) {
            // Tasks without a next repeat date are skipped entirely.
            val nextDueDate: Date? = RepeatUtils.getNextRepeatDate(task)
            if (nextDueDate != null) {
                // The start date is read before applyModelToTask, because the checklist shift
                // below needs the day count from the old start to the next date.
                val start = task.getStartDate()
                val model = DueDataModifyModel.build(task)
                if (DragEditorTracker.isDueDateChanged(model, nextDueDate)) {
                    DragEditorTracker.applyModelToTask(task, model)
                    ReminderUtils.refreshReminders(task)
                    // For checklist tasks, item dates are shifted by that day count in the task's
                    // time zone and the item status is reset. Progress is set to zero for every
                    // advanced task.
                    if (task.isChecklistMode()) {
                        val daySpan: Int = DateUtils.getDaysBetween(start, nextDueDate)
                        ChecklistItemService().shiftChecklistDates(task.getChecklistItems(), daySpan, task.getTimeZone())
                        ChecklistItemService().resetChecklistStatus(task.getChecklistItems())
                    }
                    task.setProgress(0)
                    val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
                    taskService.updateTask(task)
                }
            }
        }
        if (tasks.size == 1) {
            val task = tasks[0]
            ReminderUtils.scheduleReminders(task)
        }
    }

    // Deletes the task, by sid when it has child tasks
    override fun setTaskFlag(task: Task2, hasChildTask: Boolean) {
        // The attend id is cleared before either delete call, so the change happens before the
        // task is removed.
        if (ReminderUtils.shouldClearAttendId(task)) {
            task.setAttendId(null)
        }
        if (hasChildTask) {
            val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
            taskService.deleteTaskBySid(task.getUserId(), task.getSid())
        } else {
            val taskService = SelsaTixApplicationBase.getInstance().getTaskService()
            taskService.deleteTask(task)
        }
        // Runs after both delete paths, so the reminder list no longer holds the deleted task.
        ReminderManager.getInstance().refreshReminders()
    }
}
