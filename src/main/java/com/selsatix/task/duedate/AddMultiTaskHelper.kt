/*
 * Turns a newline typed or pasted into a text field into a prompt to add several tasks at once.
 * onTextChanged reacts only when the text holds a newline. It saves the whole text with newlines
 * replaced by spaces, opens a confirmation dialog for the inserted slice, and then calls
 * callback.onEnter. Confirming builds one task per non-empty line and passes the list to
 * onConfirm. The cancel button and dismissing the dialog both pass the saved text to onCancel.
 */
package com.selsatix.task.duedate

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selsatix.task.common.analytics.AnalyticsHelper
import com.selsatix.task.dialog.DismissableDialogFragment.DismissableDialogBuilder
import com.selsatix.task.resources.R.string

class AddMultiTaskHelper(private val activity: AppCompatActivity, val callback: Callback) {

    /**
     * Set by the caller. When it is non-empty it becomes the first task in the confirmed list; the
     * empty default is skipped.
     */
    var firstTask: CharSequence = ""
    /**
     * The latest full text with newlines turned to spaces, so "a\nb" becomes "a b". Both cancel
     * paths hand it back.
     */
    private var displayText: String = ""

    fun onTextChanged(s: CharSequence, start: Int, count: Int) {
        // The check covers the whole text, not just the inserted slice, so any change made while a
        // newline is present opens the dialog again.
        if (!s.contains("\n")) {
            return
        }

        // full text
        displayText = s.toString().replace("\n", " ")

        // Only the inserted slice is split into tasks; text that was already in the field is not.
        showDialog(subText(s, start, count))
        callback.onEnter()
    }

    private fun showDialog(pastedText: CharSequence) {
        androidx.core.app.FragmentDialogUtils.showDialog(DismissableDialogBuilder()
            .setTitle(activity.getString(string.add_multiple_tasks_dialog_title))
            .setMessage(activity.getString(string.add_multiple_tasks_dialog_message))
            .setPositiveButton(activity.getString(string.btn_ok),
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        AnalyticsHelper.getAnalyticsDispatcher2().sendEvent("quick_add_multiple", "add")
                        // Example: with firstTask "Buy" and pasted "milk\n\neggs", the list
                        // becomes ["Buy", "milk", "eggs"], and the empty middle segment is
                        // dropped.
                        val tasks: ArrayList<CharSequence> = ArrayList()
                        if (!TextUtils.isEmpty(firstTask)) {
                            tasks.add(firstTask)
                        }
                        for (s in pastedText.splitToSequence("\n")) {
                            if (!TextUtils.isEmpty(s)) {
                                tasks.add(s)
                            }
                        }
                        callback.onConfirm(tasks.toList())
                    }
                })
            .setNegativeButton(activity.getString(string.btn_cancel),
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        callback.onCancel(displayText)
                    }
                })
            .setCancelable()
            .setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface?) {
                    callback.onCancel(displayText)
                }
            })
            .build(), activity.getSupportFragmentManager(), "AddMultiTask")
        // The "show" event is sent after the dialog is requested. The "add" event is sent only
        // when the user confirms.
        AnalyticsHelper.getAnalyticsDispatcher2().sendEvent("quick_add_multiple", "show")
    }

    private fun subText(request: CharSequence, startIndex: Int, currRequestLength: Int): CharSequence {
        // Returns the inserted text, the slice [start, start + count) of TextWatcher.onTextChanged.
        // start + count must not exceed s.length, or subSequence throws.
        return request.subSequence(startIndex, startIndex + currRequestLength)
    }

    /**
     * Implemented by the owner of the text field to receive the three outcomes described above.
     */
    interface Callback {
        fun onEnter()

        fun onConfirm(tasks: List<CharSequence>?)

        fun onCancel(textInput: String?)
    }
}
