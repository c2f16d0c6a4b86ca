package com.selsatix.task.controller

import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.adapter.ColorPickerAdapter
import com.selsatix.task.resources.R
import com.selsatix.task.selection.TagManager
import com.selsatix.task.view.GTasksDialog

import java.util.Locale

/**
 * The tag editor's views in tag_edit_fragment_layout: the name field, the colour grid, the save
 * and delete buttons. In add mode a save creates the tag with the chosen colour. In edit mode the
 * tag named tagName is shown; a colour picked is applied at once, a save with a new name renames
 * the tag and a confirmed delete removes it. The work is the listener's.
 */
class TagEditController(private val activity: AppCompatActivity, val rootView: View, val isAddTag: Boolean,
                        private val tagName: String) {
    var listener: TagEditListener? = null
    private val userId: String = SelsaTixApplicationBase.getInstance().currentUserId
    private val tagManager = TagManager.create()
    private val nameEdit: EditText = rootView.findViewById<EditText>(R.id.edit_text)!!
    private val colorAdapter = ColorPickerAdapter(activity)

    init {
        val title = rootView.findViewById<TextView>(R.id.title)!!
        val deleteButton = rootView.findViewById<View>(R.id.delete)!!
        if (isAddTag) {
            title.setText(R.string.add_tag)
            deleteButton.visibility = View.GONE
        } else {
            title.setText(R.string.edit_tag)
            nameEdit.setText(tagName)
            nameEdit.setSelection(tagName.length)
            colorAdapter.selectedColor = tagManager.getTag(tagName, userId)?.colorInt
            deleteButton.setOnClickListener { confirmDelete() }
        }
        val colorGrid = rootView.findViewById<GridView>(R.id.tasklist_color_picker)!!
        colorGrid.adapter = colorAdapter
        colorGrid.setOnItemClickListener { _, _, position, _ ->
            // The first cell is no colour.
            val color = if (ColorPickerAdapter.isDefaultPosition(position)) null else colorAdapter.getColorValue(position)
            colorAdapter.selectedColor = color
            colorAdapter.notifyDataSetChanged()
            if (!isAddTag) {
                listener?.changeTagColor(tagName, color)
            }
        }
        rootView.findViewById<View>(R.id.confirm_button)!!.setOnClickListener { save() }
    }

    /**
     * Tags are kept trimmed and in lower case, as the task titles' #words are. A name must not be
     * empty, hold a space or a '#', or be another tag's name.
     */
    private fun save() {
        val newName = nameEdit.text.toString().trim().lowercase(Locale.getDefault())
        if (newName.isEmpty()) {
            showError(R.string.msg_fail_name_can_t_be_empty)
            return
        }
        if (newName.any { Character.isWhitespace(it) || it == '#' || it == '\uFF03' }) {
            showError(R.string.tag_name_invalid_character)
            return
        }
        if (!isAddTag && newName == tagName) {
            // Only the colour changed, and it is already kept.
            activity.finish()
            return
        }
        if (tagManager.getTag(newName, userId) != null) {
            showError(R.string.tag_name_exist)
            return
        }
        if (isAddTag) {
            listener?.addTag(newName, colorAdapter.selectedColor)
        } else {
            listener?.editTag(tagName, newName, colorAdapter.selectedColor)
        }
    }

    private fun confirmDelete() {
        val dialog = GTasksDialog(activity)
        dialog.setTitleText("#$tagName")
        dialog.setMessageResId(R.string.delete_tag_message)
        dialog.setPositiveButton(R.string.delete) {
            dialog.dismiss()
            listener?.deleteTag(tagName)
        }
        dialog.setNegativeButton(R.string.btn_cancel, null)
        dialog.show()
    }

    private fun showError(messageId: Int) {
        Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show()
    }

    /**
     * The tag changes the editor asks for. Colours are ARGB values; null is no colour.
     */
    interface TagEditListener {
        fun addTag(tagName: String, color: Int?)

        fun deleteTag(tagName: String)

        fun changeTagColor(tagName: String, color: Int?)

        fun editTag(originTagName: String, newTagName: String, color: Int?)
    }
}
