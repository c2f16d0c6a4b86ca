/*
 * Binds a postpone cell after the base reset. It shows the postpone glyph, hides the value text
 * and gets the label from PostponeLabelHelper. The model value must be non-null, or !! throws.
 */
package com.selsatix.task.duedate

import android.view.View
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.resources.R.string

class QuickDatePostponeHolder(itemView: View) :
    QuickDateViewHolder(itemView) {
    override fun bind(model: QuickDateModel) {
        super.bind(model)
        iconView.setText(string.ic_svg_postpone)
        valueView.visibility = View.GONE
        labelView.setText(PostponeLabelHelper.getPostponeLabel(model.value!!))
    }
}
