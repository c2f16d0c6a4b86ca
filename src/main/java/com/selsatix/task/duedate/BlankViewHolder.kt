/*
 * A view holder whose bind ignores the model and changes no views.
 */
package com.selsatix.task.duedate

import android.view.View
import com.selsatix.task.model.QuickDateModel

class BlankViewHolder(itemView: View) : QuickDateIconViewHolder(itemView) {
    override fun bind(model: QuickDateModel) {
    }

}
