/*
 * Maps a day choice to its icon, value text and label in the same way as the day holder, but on
 * the icon-only base. That base has no container and no shared bind, so nothing resets background
 * or visibility before the when. The icon and label views keep whatever visibility the layout or
 * an earlier binding gave them.
 */
package com.selsatix.task.duedate

import android.view.View
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.resources.R.string
import java.util.Calendar

class QuickDateDayIconHolder(itemView: View) :
    QuickDateIconViewHolder(itemView) {
    /**
     * No reset runs first. Branches that write valueView text also make it VISIBLE, and the others
     * set it GONE.
     */
    override fun bind(model: QuickDateModel) {
        // A null value returns before any view is touched. All three views then keep the content
        // of any earlier binding, including the visibility of valueView.
        val value = model.value ?: return
        when (value) {
            "today" -> {
                iconView.setText(string.ic_svg_today_date)
                valueView.text = Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
                valueView.visibility = View.VISIBLE
                labelView.setText(string.datepicker_btn_today)
            }
            "tomorrow" -> {
                iconView.setText(string.ic_svg_tomorrow_date)
                valueView.visibility = View.GONE
                labelView.setText(string.datepicker_btn_tomorrow)
            }
            "nextMon" -> {
                iconView.setText(string.ic_svg_today_date)
                // The weekday codes are fixed literals, the same as in the day holder, so they
                // read the same in every locale.
                valueView.text = "MO"
                valueView.visibility = View.VISIBLE
                labelView.setText(string.next_monday)
            }
            "sat" -> {
                iconView.setText(string.ic_svg_today_date)
                valueView.text = "SA"
                valueView.visibility = View.VISIBLE
                labelView.setText(string.this_saturday)
            }
            "sun" -> {
                iconView.setText(string.ic_svg_today_date)
                valueView.text = "SU"
                valueView.visibility = View.VISIBLE
                labelView.setText(string.this_sunday)
            }
            "other" -> {
                iconView.setText(string.ic_svg_other_date)
                valueView.visibility = View.GONE
                labelView.setText(string.pick_date_custom)
            }
            "clear" -> {
                iconView.setText(string.ic_svg_clear_date)
                valueView.visibility = View.GONE
                labelView.setText(string.pick_date_clear_date)
            }
            else -> {
            }
        }
    }
}
