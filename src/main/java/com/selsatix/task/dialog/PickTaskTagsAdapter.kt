/*
 * Shows a list of tag strings, each with a text-glyph checkbox in one of three states: checked,
 * half-selected or unchecked. The two sets passed in are shared with the caller and changed by
 * checkbox taps. Tapping a checked tag removes it from the selected set. Tapping any other tag
 * puts it into the selected set and takes it out of the half-selected set. So no tap ever makes a
 * tag half-selected again. Taps elsewhere on the row go to onTagClickListener. The caller sets
 * tags and that listener before the rows are bound.
 */
package com.selsatix.task.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.selsatix.task.utils.ThemeUtils
import com.selsatix.task.res.R

/**
 * Both sets are kept by reference with no copy, so every toggle made here shows up in the caller's
 * sets.
 */
class PickTaskTagsAdapter(mContext: Context, mSelectedTags: MutableSet<String>, private val mHalfSelectedTags: MutableSet<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context: Context = mContext
    private val mSelectedTags: MutableSet<String> = mSelectedTags

    var tags: List<String>? = null
    var onTagClickListener: View.OnClickListener? = null

    private fun showUnchecked(holder: PickTaskTagsAdapter.TagViewHolder) {
        holder.checkbox.setText(R.string.ic_svg_unchecked_checkbox)
        holder.checkbox.setTextColor(ThemeUtils.getUncheckedColor(context))
    }

    private fun showChecked(holder: PickTaskTagsAdapter.TagViewHolder) {
        holder.checkbox.setText(R.string.ic_svg_check_checkbox)
        holder.checkbox.setTextColor(ThemeUtils.getCheckedColor(context))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.pick_task_tags_list_item, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position outside tags gives null, and then the row is left as it was.
        val tag = if (position >= 0 && position < tags!!.size) tags!![position] else null
        if (tag != null) {
            holder as PickTaskTagsAdapter.TagViewHolder
            // All rows share one onTagClickListener, which can read the clicked tag string back
            // from view.tag.
            holder.itemView.tag = tag
            holder.itemView.setOnClickListener(onTagClickListener)
            holder.tagName.text = tag
            // A tag found in both sets shows as checked, because the selected set is tested first.
            if (mSelectedTags.contains(tag)) {
                showChecked(holder)
            } else if (mHalfSelectedTags.contains(tag)) {
                holder.checkbox.setText(R.string.ic_svg_indeterminate_checkbox)
                // The half state uses the checked color with its alpha set to 138 out of 255, so
                // it looks fainter than a full check.
                holder.checkbox.setTextColor(ColorUtils.setAlphaComponent(ThemeUtils.getCheckedColor(context), 138))
            } else {
                showUnchecked(holder)
            }
            // The checkbox listener is replaced on every bind, so it always refers to this row's
            // current tag and holder.
            holder.checkbox.setOnClickListener {
                if (mSelectedTags.contains(tag)) {
                    mSelectedTags.remove(tag)
                    showUnchecked(holder)
                } else {
                    // A half-selected tag goes straight to checked, and the next tap unchecks it.
                    // After the first tap, the cycle is only checked and unchecked.
                    if (mHalfSelectedTags.contains(tag)) {
                        mHalfSelectedTags.remove(tag)
                        mSelectedTags.add(tag)
                        showChecked(holder)
                    } else {
                        mSelectedTags.add(tag)
                        showChecked(holder)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Until tags is assigned, the list shows no rows.
        return if (tags == null) 0 else tags!!.size
    }

    /**
     * Finds the tag-name and checkbox views once per inflated row. The checkbox is a TextView that
     * shows a glyph string, not a real CheckBox.
     */
    private inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagName: TextView
        val checkbox: TextView

        init {
            tagName = itemView.findViewById<View>(R.id.tag_name) as TextView
            checkbox = itemView.findViewById<View>(R.id.checkbox) as TextView
        }
    }
}
