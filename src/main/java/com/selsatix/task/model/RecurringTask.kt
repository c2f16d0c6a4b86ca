/*
 * Builds one occurrence of a repeating Task2 and answers questions about it. build copies the
 * task's fields onto a new RecurringTask. It then sets the occurrence's own start date and, when
 * it can, derives the occurrence's due date from that start. isFirstRecursion compares the
 * occurrence's start with the task's own start by calendar day. When TaskAdapterModel wraps an
 * occurrence, it reads recurringStartDate and recurringDueDate in place of the task's dates.
 */
package com.selsatix.task.model

import com.selsatix.task.data.Task2
import com.selsatix.task.utils.DateUtils
import java.util.Date

/**
 * One occurrence of a repeating task: the task's own fields, plus the start and due dates of this
 * occurrence. The due date keeps the task's span (due minus start) from the new start.
 */
class RecurringTask : Task2() {

    /**
     * build always sets this from its non-null startDate argument, so it is null only on an
     * instance made some other way; isFirstRecursion counts null as the first occurrence.
     */
    var recurringStartDate: Date? = null
    /**
     * Stays null when the task lacks a start date or a due date, and TaskAdapterModel then shows
     * no due date for the occurrence.
     */
    var recurringDueDate: Date? = null

    /**
     * True when this occurrence is the task's own current one: it falls on the day the task
     * starts.
     */
    fun isFirstRecursion(): Boolean {
        // A missing date on either side counts as the first occurrence, so an occurrence without
        // dates is treated as the task itself.
        val occurrenceStart = recurringStartDate ?: return true
        val taskStart = startDate ?: return true
        return DateUtils.isSameDay(occurrenceStart, taskStart)
    }

    companion object {

        @JvmStatic
        fun build(task: Task2, startDate: Date): RecurringTask {
            val occurrence = RecurringTask()
            occurrence.id = task.id
            occurrence.sid = task.sid
            occurrence.attendId = task.attendId
            occurrence.userId = task.userId
            occurrence.projectId = task.projectId
            occurrence.projectSid = task.projectSid
            occurrence.sortOrder = task.sortOrder
            occurrence.taskStatus = task.taskStatus
            occurrence.completedTime = task.completedTime
            occurrence.title = task.title
            occurrence.content = task.content
            occurrence.dueDate = task.dueDate
            occurrence.serverDueDate = task.serverDueDate
            occurrence.repeatFirstDate = task.repeatFirstDate
            occurrence.reminder = task.reminder
            occurrence.repeatFlag = task.repeatFlag
            occurrence.repeatTaskId = task.repeatTaskId
            occurrence.userCount = task.userCount
            occurrence.priority = task.priority
            occurrence.createdTime = task.createdTime
            occurrence.modifiedTime = task.modifiedTime
            occurrence.etag = task.etag
            occurrence.deleted = task.deleted
            occurrence.status = task.status
            occurrence.priorContent = task.priorContent
            occurrence.priorTitle = task.priorTitle
            occurrence.kind = task.kind
            occurrence.timeZone = task.timeZone
            occurrence.repeatReminderTime = task.repeatReminderTime
            occurrence.repeatFrom = task.repeatFrom
            occurrence.setHasAttachment(task.hasAttachment())
            occurrence.tags = task.tags
            occurrence.commentCount = task.commentCount
            occurrence.assignee = task.assignee
            occurrence.setIsAllDay(task.isAllDay)
            occurrence.desc = task.desc
            occurrence.progress = task.progress
            // startDate and dueDate keep the task's own values; this occurrence's dates live only
            // in the recurring fields, and isFirstRecursion compares the two.
            occurrence.startDate = task.startDate
            occurrence.serverStartDate = task.serverStartDate
            occurrence.creator = task.creator
            occurrence.completedUserId = task.completedUserId
            occurrence.snoozeRemindTime = task.snoozeRemindTime
            occurrence.exDate = task.exDate
            occurrence.project = task.project
            occurrence.recurringStartDate = startDate
            val taskStart = task.startDate
            val taskDue = task.dueDate
            // Without both dates there is no span to carry over, so recurringDueDate is left null
            // rather than guessed.
            if (taskStart != null && taskDue != null) {
                // The span is added in milliseconds: a task from Monday 09:00 to 11:00 spans
                // 7,200,000 ms, so an occurrence starting Wednesday 09:00 is due Wednesday 11:00,
                // and across a daylight-saving change the wall-clock due time shifts by that hour.
                occurrence.recurringDueDate = Date(startDate.time + (taskDue.time - taskStart.time))
            }
            return occurrence
        }
    }
}
