/*
 * Decides whether an edited Task2 differs from its original and whether a task holds no user
 * content. hasTaskChanged checks fields in a fixed order and returns true at the first difference,
 * passing reminders to hasReminderChanged and repeat settings to hasRepeatChanged.
 * hasChecklistChanged compares checklist items on their own and is not called by hasTaskChanged.
 * The object keeps no state, so its methods can be called in any order.
 */
package com.selsatix.task.duedate

import android.text.TextUtils
import com.selsatix.task.data.ChecklistItem2
import com.selsatix.task.data.Task2
import com.selsatix.task.network.sync.constant.Removed
import com.selsatix.task.utils.DateUtils
import com.selsatix.task.utils.DensityUtils

object TaskDiff {

    @JvmStatic
    fun isEmptyTask(task: Task2): Boolean {
        if (!TextUtils.isEmpty(task.title)) {
            return false
        }
        if (!TextUtils.isEmpty(task.content)) {
            return false
        }
        if (task.startDate != null) {
            return false
        }
        if (task.taskStatus == 2) {
            return false
        }
        // A null priority counts as content, so only a priority of exactly 0 lets the task count
        // as empty.
        if (task.priority == null || task.priority != 0) {
            return false
        }
        if (task.checklistItems.isNotEmpty()) {
            return false
        }
        if (task.hasAttachment()) {
            return false
        }
        // A null progress is treated as 0.
        if ((task.progress ?: 0) > 0) {
            return false
        }
        if (task.tags.orEmpty().isNotEmpty()) {
            return false
        }
        if (task.commentCount > 0) {
            return false
        }
        if (task.hasLocation()) {
            return false
        }
        // Once every other check passes, the assignee decides: the task is empty only when it
        // equals Removed.ASSIGNEE.
        return task.assignee == Removed.ASSIGNEE
    }

    /**
     * Returns true if the checklist items of the two tasks differ.
     */
    @JvmStatic
    fun hasChecklistChanged(originalTask: Task2?, reviseTask: Task2?): Boolean {
        // A missing task on either side reports no change rather than a change.
        if (originalTask == null || reviseTask == null) {
            return false
        }
        var hasChanged = false
        // Lists of different sizes return at once, so the loop below only ever sees lists of equal
        // length.
        if (originalTask.checklistItems.size != reviseTask.checklistItems.size) {
            return true
        }
        //build checklistMap
        val checklistMap = HashMap<Long, ChecklistItem2>()
        // The map is filled only when the original is in checklist mode. Otherwise revised items
        // with non-negative ids find no match and are skipped, and only negative ids can report a
        // change.
        if (originalTask.isChecklistMode) {
            for (item in originalTask.checklistItems) {
                checklistMap[item.id] = item
            }
        }
        for (checklistItem in reviseTask.checklistItems) {
            // negative ids belong to newly added items
            if (checklistItem.id < 0) {
                hasChanged = true
                continue
            }
            if (checklistMap.containsKey(checklistItem.id)) {
                val oldChecklistItem = checklistMap[checklistItem.id]!!
                // compare status, title, dates and order
                if (checklistItem.checked != oldChecklistItem.checked
                        || !TextUtils.equals(checklistItem.title, oldChecklistItem.title)
                        || !DateUtils.isSameDate(
                                checklistItem.serverStartDate,
                                oldChecklistItem.serverStartDate
                        )
                        || !DateUtils.isSameDate(checklistItem.startDate, oldChecklistItem.startDate)
                        || !DateUtils.isSameDate(checklistItem.startDate, oldChecklistItem.startDate)
                        || checklistItem.isAllDay != oldChecklistItem.isAllDay
                        || checklistItem.sortOrder != oldChecklistItem.sortOrder) {
                    hasChanged = true
                }
                // Removing each matched id leaves only the original items that have no counterpart
                // in the revised list. For example, original ids {1, 2} and revised ids {1, 3}: id
                // 3 finds no match, id 2 stays in the map, and the method returns true.
                checklistMap.remove(checklistItem.id)
            }
        }
        return checklistMap.isNotEmpty() || hasChanged
    }

    @JvmStatic
    fun hasTaskChanged(originalTask: Task2, reviseTask: Task2): Boolean {
        // Null text is turned into "" so that a null and an empty title, content or description
        // compare as equal.
        val newTitle = reviseTask.title ?: ""
        val newContent = reviseTask.content ?: ""
        val newDesc = reviseTask.desc ?: ""
        val title = originalTask.title ?: ""
        val content = originalTask.content ?: ""
        val desc = originalTask.desc ?: ""

        if (originalTask.assignee != reviseTask.assignee) {
            return true
        }
        if (newTitle != title) {
            return true
        }
        if (newDesc != desc) {
            return true
        }
        // Content is compared only when the original task is not in checklist mode.
        if (!originalTask.isChecklistMode) {
            if (newContent != content) {
                return true
            }
        }
        if (!DateUtils.isSameDate(originalTask.dueDate, reviseTask.dueDate)
                || !DateUtils.isSameDate(originalTask.startDate, reviseTask.startDate)
                || originalTask.isAllDay != reviseTask.isAllDay) {
            return true
        }
        if (hasReminderChanged(originalTask, reviseTask)) {
            return true
        }

        if (hasRepeatChanged(originalTask, reviseTask)) {
            return true
        }

        if (originalTask.hasAttachment() != reviseTask.hasAttachment()) {
            return true
        }

        if (originalTask.hasLocation() != reviseTask.hasLocation()) {
            return true
        }

        // The presence of a location already matched above, so this compares the displayed
        // locations themselves; a null on only one side counts as a change.
        val oldLocation = originalTask.displayLocation
        val newLocation = reviseTask.displayLocation
        if (oldLocation == null) {
            if (newLocation != null) {
                return true
            }
        } else {
            if (newLocation == null || newLocation.isDifferentFrom(oldLocation)) {
                return true
            }
        }

        if (reviseTask.taskStatus != originalTask.taskStatus) {
            return true
        }

        // Tags are compared by count and then by membership, so order is ignored: [a, b] and [b,
        // a] report no change.
        var count = originalTask.tags.orEmpty().size
        val size = reviseTask.tags.orEmpty().size
        if (count != size) {
            return true
        }
        for (tag in originalTask.tags.orEmpty()) {
            if (!reviseTask.tags.orEmpty().contains(tag)) {
                return true
            }
        }

        // A null priority on either side is compared as a value.
        if (reviseTask.priority != originalTask.priority) {
            return true
        }

        if (!DensityUtils.isSameProgress(originalTask.progress, reviseTask.progress)) {
            return true
        }

        // the kind is only compared when neither task has id 0
        if ((originalTask.id != null && originalTask.id == 0L)
                || (reviseTask.id != null && reviseTask.id == 0L)) {
        } else {
            if (originalTask.kind != reviseTask.kind) {
                return true
            }
        }

        return false
    }

    @JvmStatic
    fun hasRepeatChanged(
            originalTask: Task2,
            reviseTask: Task2
    ): Boolean {
        // A null repeat flag is treated as "", but repeatFrom below is compared as it is, so null
        // against "" counts as a change there.
        val oldRepeat = originalTask.repeatFlag ?: ""
        val newRepeat = reviseTask.repeatFlag ?: ""
        if (!TextUtils.equals(oldRepeat, newRepeat)) {
            return true
        }

        if (!TextUtils.equals(originalTask.repeatFrom, reviseTask.repeatFrom)) {
            return true
        }
        return false
    }

    @JvmStatic
    fun hasReminderChanged(originalTask: Task2, reviseTask: Task2): Boolean {
        val oldDueDates = originalTask.reminders
        val newDueDates = reviseTask.reminders
        // A null list equals only another null list; null against an empty list reports a change.
        if (oldDueDates == null) {
            return newDueDates != null
        }
        if (newDueDates == null) {
            return true
        }
        val oldDueDateSize = oldDueDates.size
        val newDueDateSize = newDueDates.size
        // When both lists are empty, the method returns false before the date checks, so a date
        // change alone does not count as a reminder change.
        if (oldDueDateSize == 0 && newDueDateSize == 0) {
            return false
        }
        // When reminders exist, moving the start or due date counts as a reminder change.
        if (!DateUtils.isSameDate(originalTask.startDate, reviseTask.startDate)) {
            return true
        }
        if (!DateUtils.isSameDate(originalTask.dueDate, reviseTask.dueDate)) {
            return true
        }

        if (oldDueDateSize != newDueDateSize) {
            return true
        }

        // Each new reminder text must match a still-unmatched old text. For example, old [A, B]
        // and new [A, A]: A is removed from {A, B}, the second A finds nothing, and the method
        // returns true.
        val reminders = mutableSetOf<String>()
        for (d in oldDueDates) {
            reminders.add(d.reminderText)
        }
        for (d in newDueDates) {
            if (reminders.contains(d.reminderText)) {
                reminders.remove(d.reminderText)
            } else {
                return true
            }
        }
        // Any text left over belongs to an old reminder that no new one matched.
        if (reminders.isNotEmpty()) {
            return true
        }
        return false
    }
}
