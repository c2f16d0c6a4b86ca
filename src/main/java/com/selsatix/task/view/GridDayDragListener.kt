package com.selsatix.task.view

import android.graphics.Point
import android.view.HapticFeedbackConstants
import com.google.common.base.Preconditions
import com.selsatix.task.date.GridChipGeometry
import com.selsatix.task.date.TimelineItem
import com.selsatix.task.duedate.PreferencesHelper
import com.selsatix.task.utils.DensityUtils
import com.selsatix.task.resources.R
import java.util.concurrent.TimeUnit

class GridDayDragListener(
    private val gridDayView: GridDayView,
    delegate: DragCallback,
    gridChipGeometry: GridChipGeometry
) : TimelyChip.OnLongPressListener {

    private var gridChipGeometry: GridChipGeometry? = gridChipGeometry

    /**
     * Throws NullPointerException at construction if Java code passes a null delegate, instead of
     * failing later inside onLongPress.
     */
    private val delegate: DragCallback = Preconditions.checkNotNull(delegate)

    interface DragCallback {

        /**
         * Called on a long press of [chip], with [shadow] made for [item] and the drag position [y].
         * Returning true triggers haptic feedback.
         */
        fun onDragStarted(chip: TimelyChip, shadow: DragShadow, item: TimelineItem, y: Int): Boolean
    }

    /**
     * Items whose grid height is below this threshold get the drag position
     * shifted by the pixel height of their duration minus the chip height.
     */
    var dragThreshold: Int = 0

    override fun onLongPress(chip: TimelyChip, point: Point) {
        DensityUtils.vibrate()
        CreateNewEventView.hideAll()

        var yPos = point.y
        // The grid view is flagged before the callback runs, so it is already set while the drag
        // starts.
        gridDayView.setLongPressInTimelyChip(true)

        val item = GridDayView.getItemForChip(chip)

        val shadow = DragShadow(
            chip.resources.getDimensionPixelOffset(
                R.dimen.drag_chip_elevation))
        shadow.timelineItem = item

        val chipHeight = chip.height
        // Short chips get their drop point moved by duration pixels minus chip height; without a
        // geometry, yPos stays at the touch point.
        if (chip.height < dragThreshold) {
            if (gridChipGeometry != null) {
                val diff = item.dueMillis - item.startMillis
                // Truncates to whole minutes: 5,430,000 ms becomes 90, so partial minutes add no
                // pixels.
                val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                val height = gridChipGeometry!!.toPixels(diffMinutes)
                yPos += height - chipHeight
            }
        }

        // The item's selection is saved before the delegate is told about the drag.
        PreferencesHelper.getInstance().saveTaskListSelection(item.selection)

        if (delegate.onDragStarted(chip, shadow, item, yPos)) {
            chip.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        }
    }
}
