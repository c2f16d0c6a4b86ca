/*
 * Shows one slot's options as radio rows. A tap turns the chosen item into a QuickDateModel and
 * writes it into QuickDateConfigManager's basic or advance models, as itemType selects. The
 * checked row is kept only in selectedPosition, so a new adapter starts with no row checked.
 */
package com.selsatix.task.activity.quickdate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import com.selsatix.task.data.quickdate.QuickDateConfigManager
import com.selsatix.task.data.quickdate.QuickDateItemType
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.model.QuickDateType
import com.selsatix.task.resources.R

/**
 * The options of one kind for the selected slot, as [QuickDateAdapter] for days: the tapped option
 * replaces the slot's model in the basic or the advance models (by [itemType]); an empty value
 * empties the slot.
 */
internal class QuickDateOptionAdapter(
    private val items: List<QuickDateItem>,
    private val type: QuickDateType,
    private val itemType: QuickDateItemType
) : RecyclerView.Adapter<QuickDateOptionAdapter.ItemViewHolder>() {

    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.selectionRB.isChecked = selectedPosition == position
        holder.labelTV.text = items[position].label
        // The listener keeps the bound position, which holds because items never changes after
        // construction.
        holder.root.setOnClickListener {
            // Tapping the row that is already checked writes nothing.
            if (selectedPosition == position) {
                return@setOnClickListener
            }
            // Emptying a basic slot is refused while validateEnabledOptions() returns false, and
            // the selection stays as it was.
            if (position == 0 && itemType.isBasic() && !QuickDateConfigManager.validateEnabledOptions()) {
                return@setOnClickListener
            }
            selectedPosition = position
            val value = items[position].quickDateValue
            // The empty value from noneItem becomes a NONE model with a null value. For example,
            // "+30M" on a DELTA_TIME adapter becomes QuickDateModel(DELTA_TIME, "+30M").
            val model = if (value == "") QuickDateModel(QuickDateType.NONE, null) else QuickDateModel(type, value)
            if (itemType.isBasic()) {
                QuickDateConfigManager.replaceBasicModel(model, itemType)
            } else {
                QuickDateConfigManager.replaceAdvanceModel(model, itemType)
            }
            // Every row is rebound so that the row checked before turns off, since each row reads
            // selectedPosition when it is bound.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_quick_date_basic_selection, parent, false))

    override fun getItemCount(): Int = items.size

    inner class ItemViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val selectionRB: AppCompatRadioButton by lazy { root.findViewById<AppCompatRadioButton>(R.id.selection_radio_btn)!! }
        val labelTV: TextView by lazy { root.findViewById<TextView>(R.id.tv_label)!! }
    }
}
