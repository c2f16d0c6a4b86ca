/*
 * Lists quick-date choices as single-choice radio rows and saves a tapped choice into
 * QuickDateConfigManager as the basic delta model. Each bind sets the radio from selectedPosition
 * and installs a click handler. A tap stores the position, builds a model from the item's value
 * and replaces the manager's model. It then rebinds every row so only one radio shows as checked.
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
import com.selsatix.task.model.QuickDateDeltaValue
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.model.QuickDateType
import com.selsatix.task.resources.R

internal class QuickDateSelectionAdapter(private val items: MutableList<QuickDateItem>) : RecyclerView.Adapter<QuickDateSelectionAdapter.ItemViewHolder>() {

    /**
     * -1 leaves every row unchecked until the first accepted tap.
     */
    private var selectedPosition = -1


    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]

        holder.selectionRB.isChecked = selectedPosition == position
        holder.labelTV.text = item.label
        holder.root.setOnClickListener {
            if (selectedPosition != position) {
                // Row 0 can be picked only when validateEnabledOptions passes; otherwise the tap
                // is ignored and nothing changes.
                if (position == 0 && !QuickDateConfigManager.validateEnabledOptions())
                    return@setOnClickListener
                selectedPosition = position
                // An empty value saves a NONE model with no value. Any other text is parsed,
                // converted to its protocol form and saved as DELTA_TIME text.
                val toSaveModel = if (items[position].quickDateValue == "") {
                    QuickDateModel(QuickDateType.NONE, null)
                } else {
                    QuickDateModel(QuickDateType.DELTA_TIME, QuickDateDeltaValue
                            .createFromText(items[position].quickDateValue).convertToProtocolValue().toText())
                }

                QuickDateConfigManager.replaceBasicModel(toSaveModel, QuickDateItemType.BASIC_DELTA)
                // A full refresh is needed so the previously checked row is unchecked too.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_quick_date_basic_selection, parent, false))
    }

    override fun getItemCount(): Int = items.size

    inner class ItemViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val selectionRB by lazy {
            root.findViewById<AppCompatRadioButton>(R.id.selection_radio_btn)!!
        }

        val labelTV by lazy {
            root.findViewById<TextView>(R.id.tv_label)!!
        }
    }
}
