package com.selsatix.task.common.analytics

import com.selsatix.task.data.DueData
import com.selsatix.task.data.Task2

/// Remembers the due data of a single repeat task and reports an analytics
/// event when that due data differs on the following finish call.
object RepeatTaskTracker {

    private var hasPendingRepeat = false
    private var pendingRepeatKey: DueData? = null

    // Capture the repeat task's due data before it is changed
    @JvmStatic
    fun captureRepeatTask(task: Task2) {
        // A non-repeat task leaves any earlier capture untouched.
        if (task.isRepeatTask) {
            pendingRepeatKey = DueData.fromTask(task)
            hasPendingRepeat = true
        }
    }

    @JvmStatic
    fun captureRepeatTasks(tasks: List<Task2>) {
        // Lists of any other size are ignored, so changes to several tasks at once are never
        // captured or reported.
        if (tasks.size == 1) {
            captureRepeatTask(tasks[0])
        }
    }

    // Compare against the captured due data after the change
    @JvmStatic
    fun finishRepeatTasks(tasks: List<Task2>, label: String) {
        if (tasks.size == 1) {
            finishRepeatTask(tasks[0], label)
        }
    }

    @JvmStatic
    fun finishRepeatTask(task: Task2, label: String) {
        if (hasPendingRepeat) {
            // Report only when the due data of the task has changed
            if (DueData.fromTask(task) != pendingRepeatKey) {
                AnalyticsHelper.getAnalyticsDispatcher2().finishRepeat(label)
            }
        }
        // Cleared on every finish, even when nothing was captured, so one capture yields at most
        // one event.
        pendingRepeatKey = null
        hasPendingRepeat = false
    }
}
