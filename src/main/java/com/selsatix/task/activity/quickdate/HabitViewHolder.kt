/*
 * Holds one list row's icon and text views and gives the row a background that matches the current
 * theme. The view lookups run lazily, on first access. A nested click listener passes a fixed
 * position to the callback supplied at construction.
 */
package com.selsatix.task.activity.quickdate

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selsatix.task.utils.ThemeUtils
import com.selsatix.task.resources.R

class HabitViewHolder(view: View, private val onItemClick: (Int) -> Unit) : RecyclerView.ViewHolder(view) {

    /**
     * The `!!` throws on first access if the inflated layout lacks this id.
     */
    private val habitIconIv: ImageView by lazy { view.findViewById<ImageView>(R.id.iv_habit_icon)!! }
    private val habitNameTv: TextView by lazy { view.findViewById<TextView>(R.id.tv_habit_name)!! }
    private val habitEncouragementTv: TextView by lazy { view.findViewById<TextView>(R.id.tv_habit_comment)!! }

    init {
        // True black is checked first, so it wins if both checks hold; if neither holds, the
        // layout's own background stays.
        if (ThemeUtils.isTrueBlackType()) {
            itemView.setBackgroundResource(R.drawable.item_background_holo_true_black)
        } else if (ThemeUtils.isDarkTheme()) {
            itemView.setBackgroundResource(R.drawable.item_background_holo_dark)
        }

    }

    private class ItemClickListener(
        private val holder: HabitViewHolder,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Reports the position captured when the listener was built, even if the row later
            // moves.
            holder.onItemClick(position)
        }

    }
}
