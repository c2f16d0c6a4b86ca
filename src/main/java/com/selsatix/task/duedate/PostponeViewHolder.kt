/*
 * Shows the postpone icon and a label built from the model's value, hiding the value view; a null
 * value throws.
 */
package com.selsatix.task.duedate

import android.view.View
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.res.R

class PostponeViewHolder(itemView: View) : QuickDateIconViewHolder(itemView) {
    override fun bind(model: QuickDateModel) {
        iconView.setText(R.string.ic_svg_postpone)
        valueView.visibility = View.GONE
        labelView.text = PostponeLabelHelper.getPostponeLabel(model.value!!)
    }
}
