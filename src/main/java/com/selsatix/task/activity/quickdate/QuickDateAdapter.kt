/*
 * Shows quick-date options as a single-choice list of radio rows and writes each new choice into
 * QuickDateConfigManager as the basic date model. The adapter keeps the chosen index itself. A
 * click updates that index, stores the model, then rebinds every row so only one radio stays
 * checked.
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

internal class QuickDateAdapter(
        private val items: List<QuickDateItem>
) : RecyclerView.Adapter<QuickDateAdapter.QuickDateViewHolder>() {
    /**
     * Starts as NO_POSITION, so no radio is checked until the user picks one.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onBindViewHolder(holder: QuickDateViewHolder, position: Int) {
        val quickDateItem = items[position]
        holder.selectionRadioButton.isChecked = selectedPosition == position

        holder.labelTextView.text = quickDateItem.label
        holder.rootView.setOnClickListener {
            // Clicking the row that is already chosen is ignored, so the same model is not stored
            // twice.
            if (selectedPosition == position) {
                return@setOnClickListener
            }

            // The first row can only be chosen when validateEnabledOptions returns true; otherwise
            // the click is dropped and the old selection stays.
            if (position == 0 && !QuickDateConfigManager.validateEnabledOptions()) {
                return@setOnClickListener
            }

            selectedPosition = position
            // An empty value becomes a NONE model with a null value; any other string becomes a
            // DATE model carrying that string.
            val quickDateModel =
                    when (val quickDateValue = items[selectedPosition].quickDateValue) {
                        "" -> {
                            QuickDateModel(QuickDateType.NONE, null)
                        }
                        else -> {
                            QuickDateModel(QuickDateType.DATE, quickDateValue)
                        }
                    }
            QuickDateConfigManager.replaceBasicModel(
                    quickDateModel,
                    QuickDateItemType.BASIC_DATE)
            // Every row is rebound because the previously checked row must also be cleared.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickDateViewHolder =
            QuickDateViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.item_quick_date_basic_selection, parent, false))

    override fun getItemCount(): Int = items.size

    inner class QuickDateViewHolder(
            val rootView: View
    ) : RecyclerView.ViewHolder(rootView) {
        val selectionRadioButton: AppCompatRadioButton by lazy {
            rootView
                    .findViewById<AppCompatRadioButton>(R.id.selection_radio_btn)!!
        }
        val labelTextView: TextView by lazy {
            rootView
                    .findViewById<TextView>(R.id.tv_label)!!
        }
    }
}
