/*
 * Pairs a stored quick-date value string with its label; toString prints both.
 */
package com.selsatix.task.activity.quickdate

internal data class QuickDateItem(val quickDateValue: String, val label: String) {
    override fun toString(): String = "Item(quickDateValue=$quickDateValue, label=$label)"
}
