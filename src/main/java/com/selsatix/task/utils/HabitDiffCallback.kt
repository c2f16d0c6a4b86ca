/*
 * Tells RecyclerView's DiffUtil how an old and a new habit list differ. Rows are the same item
 * when their sid matches, and unchanged only when the two items are equal. For a changed row,
 * getChangePayload packs just the differing name, icon name, color, total days or checked state
 * into a Bundle, so a bind can update those fields alone.
 */
package com.selsatix.task.utils

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.selsatix.task.data.HabitItemModel

class HabitDiffCallback(
  private val oldHabitItems: List<HabitItemModel>,
  private val newHabitItems: List<HabitItemModel>
) : DiffUtil.Callback() {
  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    return oldHabitItems[oldItemPosition].sid == newHabitItems[newItemPosition].sid
  }

  override fun getOldListSize(): Int {
    return oldHabitItems.size
  }

  override fun getNewListSize(): Int {
    return newHabitItems.size
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    return oldHabitItems[oldItemPosition] == newHabitItems[newItemPosition]
  }

  override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
    val oldHabit = oldHabitItems[oldItemPosition]
    val newHabit = newHabitItems[newItemPosition]
    val bundle = Bundle()
    if (oldHabit.name != newHabit.name) {
      bundle.putString("extra_name", newHabit.name)
    }
    if (oldHabit.iconName != newHabit.iconName) {
      bundle.putString("extra_icon_name", newHabit.iconName)
    }
    if (oldHabit.color != newHabit.color) {
      bundle.putString("extra_color", newHabit.color)
    }
    if (oldHabit.totalDays != newHabit.totalDays) {
      bundle.putInt("extra_total_days", newHabit.totalDays)
    }
    if (oldHabit.isChecked != newHabit.isChecked) {
      bundle.putBoolean("extra_is_checked", newHabit.isChecked)
    }
    // The Bundle is returned even when empty, which happens when the items differ only in other
    // fields.
    return bundle
  }

  companion object
}
