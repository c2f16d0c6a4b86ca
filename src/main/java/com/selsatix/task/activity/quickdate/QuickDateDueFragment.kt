/*
 * Supplies the page listing the day options of a basic slot to a QuickDateAdapter.
 */
package com.selsatix.task.activity.quickdate

import androidx.recyclerview.widget.RecyclerView
import com.selsatix.task.resources.R

/** The day options of a basic slot: today, tomorrow, next Monday, Saturday, Sunday, pick, clear. */
class QuickDateDueFragment : QuickDateOptionListFragment() {
    /**
     * The empty item comes first, then each value string paired with its label from the resources.
     * isAdvance is never read here, so an advance argument gives the same list.
     */
    override fun createAdapter(): RecyclerView.Adapter<*> = QuickDateAdapter(listOf(
        noneItem(),
        QuickDateItem("today", getString(R.string.datepicker_btn_today)),
        QuickDateItem("tomorrow", getString(R.string.datepicker_btn_tomorrow)),
        QuickDateItem("nextMon", getString(R.string.next_monday)),
        QuickDateItem("sat", getString(R.string.this_saturday)),
        QuickDateItem("sun", getString(R.string.this_sunday)),
        QuickDateItem("other", getString(R.string.pick_date_custom)),
        QuickDateItem("clear", getString(R.string.pick_date_clear_date))
    ))
}
