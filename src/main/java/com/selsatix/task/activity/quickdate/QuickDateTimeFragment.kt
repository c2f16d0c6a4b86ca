package com.selsatix.task.activity.quickdate

import androidx.recyclerview.widget.RecyclerView
import com.selsatix.task.data.quickdate.QuickDateItemType
import com.selsatix.task.duedate.PreferencesHelper2
import com.selsatix.task.model.QuickDateType
import com.selsatix.task.resources.R

/**
 * The time options of a slot. Basic: the smart time, a time of day of the smart times, or a time
 * picked each time. Advance: the smart times of day as "HH:mm", or no time.
 */
class QuickDateTimeFragment : QuickDateOptionListFragment() {
    override fun createAdapter(): RecyclerView.Adapter<*> {
        if (isAdvance) {
            val preferences = PreferencesHelper2.getInstance()
            val times = listOf(preferences.morningHM, preferences.afternoonHM, preferences.eveningHM, preferences.nightHM)
                .map { String.format("%02d:%02d", it.hour, it.minute) }
            return QuickDateOptionAdapter(listOf(noneItem()) + times.map { QuickDateItem(it, it) } +
                    QuickDateItem("none", getString(R.string.no_time)),
                QuickDateType.TIME, QuickDateItemType.ADVANCED_TIME)
        }
        val defaults = resources.getStringArray(R.array.pick_time_default_time)
        return QuickDateOptionAdapter(listOf(
            noneItem(),
            QuickDateItem("smartTime", getString(R.string.smart_time)),
            QuickDateItem("today_morning", defaults[0]),
            QuickDateItem("today_afternoon", defaults[1]),
            QuickDateItem("today_evening", defaults[2]),
            QuickDateItem("today_night", defaults[3]),
            QuickDateItem("tmr_morning", defaults[4]),
            QuickDateItem("someTime", getString(R.string.pick_today_time_custom))
        ), QuickDateType.SMART_TIME, QuickDateItemType.BASIC_SMART_TIME)
    }
}
