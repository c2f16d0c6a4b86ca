/*
 * Builds the postpone options of a slot: an empty option, then one item for each delta string,
 * labelled by PostponeLabelHelper from that same string.
 */
package com.selsatix.task.activity.quickdate

import androidx.recyclerview.widget.RecyclerView
import com.selsatix.task.data.quickdate.QuickDateItemType
import com.selsatix.task.duedate.PostponeLabelHelper
import com.selsatix.task.model.QuickDateType

/** The postpone options of a slot: later by 10 minutes up to 30 days, in the protocol text. */
class QuickDateCustomizeFragment : QuickDateOptionListFragment() {
    override fun createAdapter(): RecyclerView.Adapter<*> {
        val items = (listOf(noneItem()) + DELTAS.map { QuickDateItem(it, PostponeLabelHelper.getPostponeLabel(it)) })
            .toMutableList()
        // On an advance page a tap stores a DELTA_TIME model in the advanced delta slot; otherwise
        // the same items go to a QuickDateSelectionAdapter.
        return if (isAdvance) {
            QuickDateOptionAdapter(items, QuickDateType.DELTA_TIME, QuickDateItemType.ADVANCED_DELTA)
        } else {
            QuickDateSelectionAdapter(items)
        }
    }

    companion object {
        private val DELTAS = listOf("+10M", "+30M", "+60M", "+120M", "+180M", "+1440M", "+2880M", "+4320M", "+10080M", "+43200M")
    }
}
