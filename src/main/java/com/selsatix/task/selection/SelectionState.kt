/*
 * Three selection levels: selected, half selected and unselected.
 */
package com.selsatix.task.selection

enum class SelectionState {
    SELECT,
    HALF_SELECT,
    UNSELECTED
}
