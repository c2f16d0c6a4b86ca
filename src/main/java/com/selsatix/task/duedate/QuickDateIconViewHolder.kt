/*
 * Base for icon-only quick-date holders. It looks up the icon, value and label views once at
 * construction, and !! throws if the item layout lacks one of these ids. Subclasses fill the views
 * in bind, with no shared reset step.
 */
package com.selsatix.task.duedate

import android.view.View
import android.widget.TextView
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.resources.R.id
import com.selsatix.task.view.IconTextView

abstract class QuickDateIconViewHolder(itemView: View) {
    val iconView: IconTextView = itemView.findViewById<IconTextView>(id.icon_type)!!
    val valueView: TextView = itemView.findViewById<TextView>(id.tv_icon_value)!!
    val labelView: TextView = itemView.findViewById<TextView>(id.tv_label)!!

    abstract fun bind(model: QuickDateModel)
}
