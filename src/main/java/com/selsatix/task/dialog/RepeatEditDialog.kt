package com.selsatix.task.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle

/**
 * Asks which occurrences of a repeating task an edit applies to: a title and one row per choice.
 * The listener gets the position of the chosen row, or onCancel when the dialog is closed
 * without a choice.
 */
@Suppress("DEPRECATION")
class RepeatEditDialog : DialogFragment() {

    interface ItemSelectListener {
        fun onItemSelected(position: Int)

        fun onCancel()
    }

    var listener: ItemSelectListener? = null

    private var chosen = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments
        val title = args.getString(KEY_TITLE)
        val ids = args.getIntArray(KEY_ITEM_IDS) ?: IntArray(0)
        val items = Array<CharSequence>(ids.size) { activity.getString(ids[it]) }
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(items) { _, which ->
                chosen = true
                listener?.onItemSelected(which)
            }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        if (!chosen) {
            chosen = true
            listener?.onCancel()
        }
    }

    companion object Builder {
        private const val KEY_TITLE = "key_title"
        private const val KEY_ITEM_IDS = "key_item_ids"

        @JvmStatic
        fun create(title: String, ids: List<Int>): RepeatEditDialog {
            val dialog = RepeatEditDialog()
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putIntArray(KEY_ITEM_IDS, ids.toIntArray())
            dialog.arguments = args
            return dialog
        }
    }
}
