/*
 * Binds either the repeat entry or the skip-current-recurrence entry, chosen by the model's value
 * string, and hides the value view.
 */
package com.selsatix.task.duedate

import android.view.View
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.res.R

class RepeatSkipViewHolder(
    private val allowSkip: Boolean,
    private val disabled: Boolean,
    itemView: View
) : QuickDateIconViewHolder(itemView) {

    override fun bind(model: QuickDateModel) {
        // A disabled holder leaves its views untouched.
        if (disabled) return

        if (model.value == "repeat") {
            iconView.setText(R.string.ic_svg_pickdate_repeat)
            valueView.visibility = View.GONE
            labelView.setText(R.string.repeats_label)
        } else if (model.value == "skip" && allowSkip) {
            iconView.setText(R.string.ic_svg_skip_to)
            valueView.visibility = View.GONE
            labelView.setText(R.string.skip_current_recurrence)
        }
    }
}
