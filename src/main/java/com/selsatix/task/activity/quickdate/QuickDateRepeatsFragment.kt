package com.selsatix.task.activity.quickdate

import androidx.recyclerview.widget.RecyclerView
import com.selsatix.task.data.quickdate.QuickDateItemType
import com.selsatix.task.model.QuickDateType
import com.selsatix.task.resources.R

/** The repeat options of a basic slot: set a repeat, or skip the current one. */
class QuickDateRepeatsFragment : QuickDateOptionListFragment() {
    override fun createAdapter(): RecyclerView.Adapter<*> = QuickDateOptionAdapter(listOf(
        noneItem(),
        QuickDateItem("repeat", getString(R.string.repeats_label)),
        QuickDateItem("skip", getString(R.string.skip_current_recurrence))
    ), QuickDateType.REPEAT, QuickDateItemType.BASIC_REPEAT)
}
