/*
 * Defines what the task input needs from a tag provider: binding tags to an EditText, reading
 * current and selected tags, reacting to edits and recognized text, and clearing or dismissing.
 * The companion's empty instance lets callers skip null checks when tagging is off.
 */
package com.selsatix.task.duedate

import android.widget.EditText

interface TagSource {

    fun isEnabled(): Boolean

    fun bindTags(editText: EditText, tags: List<String?>?)

    fun getSelectedTags(): ArrayList<String?>

    fun onTextRecognized(recognizeText: String)

    fun onTextChanged(editText: EditText, actionStart: Int, actionEnd: Int)

    fun getTags(): ArrayList<String?>

    fun onTagsChanged(checkTags: List<String>?)

    fun clear()

    fun onRecognize(recognizeStrings: List<String?>)

    fun onDismiss()

    companion object {
        // Reports itself disabled and ignores every event. Each getter call returns a new empty
        // ArrayList, so a caller that changes one does not affect the next call.
        val empty: TagSource = object : TagSource {
            override fun isEnabled(): Boolean {
                return false
            }

            override fun bindTags(editText: EditText, tags: List<String?>?) {}

            override fun getTags(): ArrayList<String?> {
                return ArrayList()
            }

            override fun onTagsChanged(checkTags: List<String>?) {}

            override fun getSelectedTags(): ArrayList<String?> {
                return ArrayList()
            }

            override fun onTextRecognized(recognizeText: String) {}

            override fun onTextChanged(editText: EditText, actionStart: Int, actionEnd: Int) {}

            override fun clear() {}

            override fun onRecognize(recognizeStrings: List<String?>) {}

            override fun onDismiss() {}
        }
    }
}
