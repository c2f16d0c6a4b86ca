package com.selsatix.task.view

import android.graphics.Point
import android.view.HapticFeedbackConstants
import com.selsatix.task.duedate.PreferencesHelper
import com.selsatix.task.date.TimelineItem
import com.selsatix.task.utils.DensityUtils
import com.selsatix.task.resources.R

class TimelyChipDragListener (private val delegate: DragCallback)
    : TimelyChip.OnLongPressListener {

    interface DragCallback {

        /**
         * Called on a long press of [chip], with [shadow] made for [item] and the drag position [y].
         * Returning true triggers haptic feedback.
         */
        fun onDragStarted(chip: TimelyChip, shadow: DragShadow, item: TimelineItem, y: Int): Boolean
    }

    override fun onLongPress(chip: TimelyChip, point: Point) {
        DensityUtils.vibrate()
        CreateNewEventView.hideAll()

        val item = chip.timelineItem

        val shadow = DragShadow(
            chip.resources.getDimensionPixelOffset(R.dimen.drag_chip_elevation))

        shadow.timelineItem = item

        val chipHeight = chip.height
        val chipY = point.y
        // An item's height in the grid is its chip's.
        val gridHeight = chipHeight

        PreferencesHelper.getInstance().saveTaskListSelection(item.selection)

        // The touch y goes to the delegate unchanged, with no dragThreshold shift.
        if (delegate.onDragStarted(chip, shadow, item, chipY)) {
            chip.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        }
    }
}
