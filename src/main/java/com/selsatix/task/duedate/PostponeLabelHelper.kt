/*
 * Turns a postpone amount written as a string into a localized label taken from the postpone_items
 * string array, by matching the number against a fixed set of values.
 */
package com.selsatix.task.duedate

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.resources.R

object PostponeLabelHelper {
    @JvmStatic
    fun getPostponeLabel(deltaTimeValue: String): String {
        // Keeps only digits before parsing, so "30m" gives 30; input with no digits leaves an
        // empty string, and toInt then throws NumberFormatException.
        val deltaValue = deltaTimeValue.filter { it.isDigit() }.toString().toInt()
        val items = SelsaTixApplicationBase.getInstance().resources.getStringArray(R.array.postpone_items)

        // unknown values fall back to the label at index 5
        val index = when (deltaValue) {
            10 -> 0
            30 -> 1
            60 -> 2
            120 -> 3
            180 -> 4
            1440 -> 5
            2880 -> 6
            4320 -> 7
            10080 -> 8
            43200 -> 9
            else -> 5
        }

        // The array needs at least ten entries, since indexes run up to 9.
        val item = items[index]
        return item
    }
}
