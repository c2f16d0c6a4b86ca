/*
 * Binds a time-of-day quick choice after the base reset. The model value picks an icon and a
 * label, and every branch hides the value text. The custom and smart choices use fixed string
 * resources. The five preset times index into an array that is loaded once per holder from the
 * application's resources.
 */
package com.selsatix.task.duedate

import android.view.View
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.resources.R.string
import com.selsatix.task.resources.R.array

class QuickDateTimeHolder(itemView: View) :
    QuickDateViewHolder(itemView) {
    /**
     * 依次为今天上午、下午、傍晚、晚上及明天上午的文案
     */
    private val timeDefaults: Array<String> =
        SelsaTixApplicationBase.getInstance().resources.getStringArray(array.pick_time_default_time)

    override fun bind(model: QuickDateModel) {
        super.bind(model)
        // A null value, or a value that matches no branch, leaves the base state: all views
        // visible, with their old text.
        val value = model.value ?: return
        when (value) {
            "someTime" -> {
                iconView.setText(string.ic_svg_today_custom_date)
                valueView.visibility = View.GONE
                labelView.setText(string.pick_today_time_custom)
            }
            "smartTime" -> {
                iconView.setText(string.ic_svg_smart_time)
                valueView.visibility = View.GONE
                labelView.setText(string.smart_time)
            }
            "today_morning" -> {
                iconView.setText(string.ic_svg_morning)
                valueView.visibility = View.GONE
                // Indices 0 to 4 must follow the array's order. If the array has fewer than five
                // entries, an index past its end throws ArrayIndexOutOfBoundsException on bind.
                labelView.text = timeDefaults[0]
            }
            "today_afternoon" -> {
                iconView.setText(string.ic_svg_afternoon)
                valueView.visibility = View.GONE
                labelView.text = timeDefaults[1]
            }
            "today_evening" -> {
                iconView.setText(string.ic_svg_evening)
                valueView.visibility = View.GONE
                labelView.text = timeDefaults[2]
            }
            "today_night" -> {
                iconView.setText(string.ic_svg_tonight)
                valueView.visibility = View.GONE
                labelView.text = timeDefaults[3]
            }
            "tmr_morning" -> {
                // "tmr_morning" reuses the morning glyph, so only the label at index 4 tells it
                // apart from "today_morning".
                iconView.setText(string.ic_svg_morning)
                valueView.visibility = View.GONE
                labelView.text = timeDefaults[4]
            }
        }
    }
}
