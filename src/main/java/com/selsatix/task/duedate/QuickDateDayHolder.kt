/*
 * Fills one quick-date day cell. The base bind first clears the background and shows all three
 * views, then the model value picks the icon glyph, the label and whether the small value text
 * appears. "today" shows the current day of the month, the weekday choices show a two-letter code,
 * and the other choices hide the value text.
 */
package com.selsatix.task.duedate

import android.view.View
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.resources.R.string
import java.util.Calendar

class QuickDateDayHolder(itemView: View) :
    QuickDateViewHolder(itemView) {
    override fun bind(model: QuickDateModel) {
        super.bind(model)
        // A null value returns right after the base reset, so the three views stay visible and
        // keep the text from any earlier binding. Unknown values in the else branch do the same.
        val value: String = model.value ?: return
        when (value) {
            "today" -> {
                iconView.setText(string.ic_svg_today_date)
                valueView.visibility = View.VISIBLE
                // The day is read from the default Calendar when bind runs, so on the 7th the
                // value text reads 7. It only changes on the next bind.
                valueView.text = Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
                labelView.setText(string.datepicker_btn_today)
            }
            "tomorrow" -> {
                iconView.setText(string.ic_svg_tomorrow_date)
                valueView.visibility = View.GONE
                labelView.setText(string.datepicker_btn_tomorrow)
            }
            "nextMon" -> {
                iconView.setText(string.ic_svg_today_date)
                valueView.visibility = View.VISIBLE
                valueView.text = "MO"
                labelView.setText(string.next_monday)
            }
            "sat" -> {
                iconView.setText(string.ic_svg_today_date)
                valueView.visibility = View.VISIBLE
                valueView.text = "SA"
                labelView.setText(string.this_saturday)
            }
            "sun" -> {
                iconView.setText(string.ic_svg_today_date)
                valueView.visibility = View.VISIBLE
                valueView.text = "SU"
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
