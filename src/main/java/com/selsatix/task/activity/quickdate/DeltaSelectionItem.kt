/*
 * Pairs a mutable selection flag with one quick-date delta value.
 */
package com.selsatix.task.activity.quickdate

import com.selsatix.task.model.QuickDateDeltaValue

internal data class DeltaSelectionItem(
        var isSelected: Boolean,
        var quickDateDeltaValue: QuickDateDeltaValue
)
