/*
 * Builds two unselected DeltaSelectionItem values for one H unit that differ only in the first
 * boolean passed to QuickDateDeltaValue.
 */
package com.selsatix.task.activity.quickdate

import com.selsatix.task.model.QuickDateDeltaValue

internal fun createHourDelta(): DeltaSelectionItem {
    return DeltaSelectionItem(false, QuickDateDeltaValue(false, 1, QuickDateDeltaValue.DeltaUnit.H))
}

internal fun createNegativeHourDelta(): DeltaSelectionItem {
    return DeltaSelectionItem(false, QuickDateDeltaValue(true, 1, QuickDateDeltaValue.DeltaUnit.H))
}
