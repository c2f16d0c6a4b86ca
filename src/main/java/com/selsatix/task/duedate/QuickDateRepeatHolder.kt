/*
 * Binds either the repeat cell or the skip-recurrence cell, chosen by the model value, after the
 * base reset.
 */
package com.selsatix.task.duedate

import android.view.View
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.resources.R.string

class QuickDateRepeatHolder(itemView: View) :
    QuickDateViewHolder(itemView) {
    override fun bind(model: QuickDateModel) {
        super.bind(model)
        // Any value other than "repeat" or "skip" leaves the base state. All views stay visible,
        // with the icon and label text from any earlier binding.
        if (model.value == "repeat") {
            iconView.setText(string.ic_svg_pickdate_repeat)
            valueView.visibility = View.GONE
            labelView.setText(string.repeats_label)
        } else if (model.value == "skip") {
            iconView.setText(string.ic_svg_skip_to)
            valueView.visibility = View.GONE
            labelView.setText(string.skip_current_recurrence)
        }
    }
}
