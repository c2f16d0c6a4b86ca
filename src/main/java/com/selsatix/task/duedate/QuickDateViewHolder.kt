/*
 * Base for the quick-date cell holders. It finds the four views once at construction, and !! fails
 * at once if the layout lacks one of the ids. Subclasses call super.bind before setting their
 * content, so bind first undoes any hidden views or background that an earlier bind of this holder
 * left behind.
 */
package com.selsatix.task.duedate

import android.view.View
import android.widget.TextView
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.resources.R.color
import com.selsatix.task.resources.R.id
import com.selsatix.task.view.IconTextView

abstract class QuickDateViewHolder(itemView: View) {
    val container: View = itemView.findViewById<View>(id.ll_dash_box)!!
    val iconView: IconTextView = itemView.findViewById<IconTextView>(id.icon_type)!!
    val valueView: TextView = itemView.findViewById<TextView>(id.tv_icon_value)!!
    val labelView: TextView = itemView.findViewById<TextView>(id.tv_label)!!

    open fun bind(model: QuickDateModel) {
        val instance: SelsaTixApplicationBase = SelsaTixApplicationBase.getInstance()
        // The transparent colour is read through the application instance's resources, not the
        // item view's context.
        container.setBackgroundColor(instance.resources.getColor(color.transparent))
        iconView.visibility = View.VISIBLE
        valueView.visibility = View.VISIBLE
        labelView.visibility = View.VISIBLE
    }
}
