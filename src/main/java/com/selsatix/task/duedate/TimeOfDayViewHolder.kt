/*
 * Binds a time-of-day quick option: a custom time entry, a fixed slot, or a smart slot picked from
 * the current hour. Each slot sets its icon, hides the value view and takes its label from the
 * pick_time_default_time string array, which is read once per holder.
 */
package com.selsatix.task.duedate

import android.view.View
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.res.R
import java.util.Calendar

class TimeOfDayViewHolder(itemView: View) : QuickDateIconViewHolder(itemView) {

    /**
     * Indexed by slot: 0 morning, 1 afternoon, 2 evening, 3 tonight, 4 tomorrow morning. The array
     * needs at least five entries, or the matching show call throws.
     */
    private val defaultTimes: Array<String?> = SelsaTixApplicationBase.getInstance().resources.getStringArray(R.array.pick_time_default_time)

    override fun bind(model: QuickDateModel) {
        // A null value, or an unknown string, leaves the views as they were.
        val value = model.value ?: return
        when (value) {
            "someTime" -> {
                iconView.setText(R.string.ic_svg_today_custom_date)
                valueView.visibility = View.GONE
                labelView.setText(R.string.pick_today_time_custom)
            }
            "smartTime" -> {
                // Pick the next time slot based on the current hour
                val now = Calendar.getInstance()
                val currentHour = now[Calendar.HOUR_OF_DAY]
                // Cut-offs use the device clock. For example, at 14:30 the hour is 14, which fails
                // the check against 13 but passes the check against 17, so the evening slot shows.
                // From hour 20 onward, tomorrow morning shows.
                if (currentHour < 9) {
                    showMorning()
                } else if (currentHour < 13) {
                    showAfternoon()
                } else if (currentHour < 17) {
                    showEvening()
                } else if (currentHour < 20) {
                    showTonight()
                } else {
                    showTomorrowMorning()
                }
            }
            "today_morning" -> showMorning()
            "today_afternoon" -> showAfternoon()
            "today_evening" -> showEvening()
            "today_night" -> showTonight()
            "tmr_morning" -> showTomorrowMorning()
        }
    }

    private fun showMorning() {
        iconView.setText(R.string.ic_svg_morning)
        valueView.visibility = View.GONE
        labelView.text = defaultTimes[0]
    }

    private fun showAfternoon() {
        iconView.setText(R.string.ic_svg_afternoon)
        valueView.visibility = View.GONE
        labelView.text = defaultTimes[1]
    }

    private fun showEvening() {
        iconView.setText(R.string.ic_svg_evening)
        valueView.visibility = View.GONE
        labelView.text = defaultTimes[2]
    }

    private fun showTonight() {
        iconView.setText(R.string.ic_svg_tonight)
        valueView.visibility = View.GONE
        labelView.text = defaultTimes[3]
    }

    private fun showTomorrowMorning() {
        // Reuses the morning icon; only the label, taken from index 4, differs.
        iconView.setText(R.string.ic_svg_morning)
        valueView.visibility = View.GONE
        labelView.text = defaultTimes[4]
    }
}
