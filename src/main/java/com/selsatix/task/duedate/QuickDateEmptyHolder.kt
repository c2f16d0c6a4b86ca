/*
 * Binds a placeholder cell without calling the base bind. It sets the dashed box background and
 * makes all three views INVISIBLE, so they keep their space and the cell keeps its size.
 */
package com.selsatix.task.duedate

import android.view.View
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.resources.R.drawable

class QuickDateEmptyHolder(itemView: View) :
    QuickDateViewHolder(itemView) {
    override fun bind(model: QuickDateModel) {
        container.setBackgroundResource(drawable.bg_dash_box)
        iconView.visibility = View.INVISIBLE
        valueView.visibility = View.INVISIBLE
        labelView.visibility = View.INVISIBLE
    }
}
