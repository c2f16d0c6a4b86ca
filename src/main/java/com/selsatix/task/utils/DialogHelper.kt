package com.selsatix.task.utils

import android.app.Activity
import com.selsatix.task.data.Task2
import com.selsatix.task.resources.R
import com.selsatix.task.view.GTasksDialog

/**
 * Confirmation dialogs shown before a swipe removes a task that others depend on. OK runs the
 * confirm action; Cancel, Back or a tap outside runs the cancel action, so the list can put the
 * swiped row back.
 */
object DialogHelper {

    /**
     * Asks before the task is taken away from the people who attend it.
     */
    fun showClearAttendDialog(activity: Activity, task: Task2, onConfirm: () -> Any?, onCancel: () -> Any?) {
        showConfirm(activity, task, R.string.clear_attend_dialog_message, onConfirm, onCancel)
    }

    /**
     * Asks before a repeating task is finished for good.
     */
    fun showRepeatCompleteDialog(activity: Activity, task: Task2, onConfirm: () -> Any?, onCancel: () -> Any?) {
        showConfirm(activity, task, R.string.repeat_complete_dialog_message, onConfirm, onCancel)
    }

    private fun showConfirm(activity: Activity, task: Task2, messageRes: Int, onConfirm: () -> Any?, onCancel: () -> Any?) {
        val dialog = GTasksDialog(activity)
        dialog.setTitle(task.title)
        dialog.setMessageResId(messageRes)
        var confirmed = false
        dialog.setPositiveButton(android.R.string.ok) {
            confirmed = true
            dialog.dismiss()
            onConfirm()
        }
        dialog.setNegativeButton(android.R.string.cancel, null)
        dialog.setOnDismissListener {
            if (!confirmed) {
                onCancel()
            }
        }
        dialog.show()
    }
}
