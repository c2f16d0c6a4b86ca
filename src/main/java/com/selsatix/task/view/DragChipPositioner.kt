/*
 * Tracks the window area covered by drag-and-drop targets, builds pooled frames that say where
 * each drag chip belongs, and moves the overlay's chips onto those frames. updateDragChipArea
 * takes its bounds from the targets and saves the horizontal edges, which
 * updateDragChipAreaFromFrames later reuses. createFrame turns a target-local rect into a
 * window-space frame from a pool that all instances share, and setFrames hands the previous list
 * back to that pool. animateFrames adds or removes at most one edge chip, sets each chip's Y at
 * once and animates its X over 20 ms. visibleRect and location are scratch buffers that several
 * methods overwrite.
 */
package com.selsatix.task.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import com.google.common.base.Function
import com.selsatix.task.date.TimeSpan
import com.selsatix.task.date.TimelineItem
import com.selsatix.task.resources.R
import com.selsatix.task.utils.ObjectPool
import kotlin.math.abs

/**
 * Manage how we animate and position drag chip overlays
 */
class DragChipPositioner(val chipOverlay: DragChipOverlay) : DisplayArea.Area {
    /**
     * Horizontal edges saved by updateDragChipArea, so updateDragChipAreaFromFrames keeps the
     * targets' width while taking its vertical extent from the frames.
     */
    private var areaRight = 0
    private var areaLeft = 0
    val frameRect = Rect()
    private val dragChipArea = Rect()
    val visibleRect = Rect()
    var frames: List<DragChipFrame>? = ArrayList()
        private set
    var skipAnimation = false
    private val location = IntArray(2)
    val dayInfo = DayInfo()

    /** The window area the drag chips stay in, whose edges scroll the grid. */
    override val rect: Rect
        get() = dragChipArea

    /**
     * Rect.union skips empty rects, and targets with no visible part are skipped too, so the area
     * stays empty when nothing is visible. This must run before updateDragChipAreaFromFrames,
     * which reads the edges saved here.
     */
    fun updateDragChipArea(targets: Iterable<DndEventHandler.DndHandler>) {
        dragChipArea.setEmpty()
        for (target in targets) {
            if (target.getGlobalVisibleRect(visibleRect)) {
                dragChipArea.union(visibleRect)
            }
        }
        areaLeft = dragChipArea.left
        areaRight = dragChipArea.right
        chipOverlay.setDragChipArea(dragChipArea)
    }

    /**
     * Example: frame visible rects (100,50,200,300) and (200,40,300,280) with saved edges 0 and
     * 400 give (0,40,400,300). Frames whose visible rect is empty add nothing to the union.
     */
    fun updateDragChipAreaFromFrames(list: List<DragChipFrame>) {
        require(list.isNotEmpty())
        dragChipArea.setEmpty()
        for (frame in list) {
            dragChipArea.union(frame.visibleRect)
        }
        dragChipArea.left = areaLeft
        dragChipArea.right = areaRight
        chipOverlay.setDragChipArea(dragChipArea)
    }

    /**
     * Every frame of the current list goes back to the shared pool before the list is replaced, so
     * callers must stop using those frames because the pool can hand them out again. Passing null
     * clears the list.
     */
    fun setFrames(list: List<DragChipFrame>?) {
        val oldFrames = frames
        if (oldFrames != null) {
            for (frame in oldFrames) {
                framePool.release(frame)
            }
        }
        frames = list
    }

    fun createFrame(dndTarget: DndEventHandler.DndHandler, rect: Rect): DragChipFrame {
        // The caller's rect is changed in place: it is offset into window coordinates before being
        // copied into the frame.
        require(!rect.isEmpty)
        dndTarget.getLocationInWindow(location)
        rect.offset(location[0], location[1])
        // A target with no visible part gets an empty visible rect, so a value from an earlier
        // call is not kept.
        if (!dndTarget.getGlobalVisibleRect(visibleRect)) {
            visibleRect.setEmpty()
        }

        val frame = framePool.acquire()
        frame.julianDay = dndTarget.julianDay
        frame.visibleRect.set(visibleRect)
        frame.frameRect.set(rect)
        return frame
    }

    /**
     * The two lists may differ in size by at most one. The chip count is fixed at the edge shown
     * by comparing the first frames' julian days, then each remaining chip is moved to its new
     * frame.
     */
    fun animateFrames(oldFrames: List<DragChipFrame>, newFrames: List<DragChipFrame>) {
        require(oldFrames.isNotEmpty()) { "oldFrames is empty" }
        require(newFrames.isNotEmpty()) { "newFrames is empty" }
        if (abs(oldFrames.size - newFrames.size) > 1) {
            throw IllegalStateException(
                "Difference between oldFrames and newFrames more than 1. " +
                        "|oldFrames|=" + oldFrames.size + ", |newFrames|=" + newFrames.size
            )
        }

        var start: Int
        var end: Int
        // Example: with 3 old and 4 new frames, an earlier first day adds a chip at 0 and moves
        // 1..3, otherwise it adds one at 3 and moves 0..2. The chip added here is skipped because
        // addChip is given its frame directly.
        if (newFrames.size <= oldFrames.size) {
            start = 0
            end = newFrames.size - 1
        } else {
            // We added a new chip at either leading or trailing position, tell which it is
            // from the julian day of the first frame, and then snap it to that position
            if (newFrames[0].julianDay < oldFrames[0].julianDay) {
                //Extra chip at start
                chipOverlay.addChip(0, newFrames[0].frameRect)
                start = 1
                end = newFrames.size - 1
            } else {
                //Extra chip at end
                chipOverlay.addChip(
                    newFrames.size - 1, newFrames[newFrames.size - 1].frameRect
                )
                start = 0
                end = newFrames.size - 2
            }
        }

        if (newFrames.size < oldFrames.size) {
            // A later first day means the leading chip went away. Otherwise the last chip is
            // removed.
            if (newFrames[0].julianDay > oldFrames[0].julianDay) {
                //We removed a frame at preceding edge
                chipOverlay.removeChip(0)
            } else {
                //We removed a frame at trailing edge
                chipOverlay.removeChip(oldFrames.size - 1)
            }
        }

        // The new frames' left and right are replaced by the old ones, so chips keep their
        // horizontal placement and only their vertical placement follows the new frames.
        if (skipAnimation) {
            copyFrameBounds(oldFrames, newFrames)
        }

        // check every returned frame and correlate to a child and animate it
        var childIndex = start
        while (childIndex <= end) {
            val frame = newFrames[childIndex]
            val targetFrame = frame.frameRect
            // chipRect is a shared scratch rect: it is filled with the target, used to measure the
            // chip, then constrained before its left and top are read.
            chipOverlay.chipRect.set(targetFrame)
            val child = chipOverlay.getChildAt(childIndex) as TimelyChip?
            if (child == null) {
                childIndex++
                continue
            }
            val view: View = child
            DragChipOverlay.measureChip(
                view,
                chipOverlay.chipRect.width(),
                chipOverlay.chipRect.height()
            )
            chipOverlay.constrainChipRect(chipOverlay.chipRect)
            // Only X is animated, so Y jumps straight to the new top.
            child.setTranslationY(chipOverlay.chipRect.top.toFloat())
            val newTranslationX = chipOverlay.chipRect.left
            // The tags keep the running animator and the X it is heading to, so a repeat call with
            // the same target leaves that animation running.
            val currentAnimator = child.getTag(R.id.drag_chip_overlay_animator_tag)
            val animatingTo = child.getTag(R.id.drag_chip_overlay_animating_to_tag)
            if (currentAnimator is Animator) {
                if (skipAnimation) {
                    currentAnimator.cancel()
                } else if ((animatingTo as Int) != newTranslationX) {
                    currentAnimator.cancel()
                }
            }

            // A chip already moving to this X, with animation on, is left alone.
            if (!skipAnimation && currentAnimator != null && (animatingTo as Int) == newTranslationX) {
                // already animating to the right place
                childIndex++
                continue
            }

            val tx = ObjectAnimator.ofFloat(
                child, View.TRANSLATION_X, child.translationX,
                newTranslationX.toFloat()
            )
            // 20 ms, linear.
            tx.setDuration(20)
            tx.setInterpolator(LinearInterpolator())
            child.setTag(R.id.drag_chip_overlay_animator_tag, tx)
            child.setTag(R.id.drag_chip_overlay_animating_to_tag, newTranslationX)
            ViewHelper.attachToView(tx, view).start()
            // With skipAnimation the X is also set directly right after the animator starts.
            if (skipAnimation) {
                child.setTranslationX(newTranslationX.toFloat())
            }
            childIndex++
        }
    }

    class DragChipException(message: String) : RuntimeException(message)

    /**
     * Instances come only from the pool, and createFrame overwrites all three fields on each use.
     */
    class DragChipFrame internal constructor() {
        var julianDay: Int = 0
        val frameRect: Rect = Rect()
        val visibleRect: Rect = Rect()
    }

    /**
     * The first overlay chip's left and right are captured at construction as the start bounds,
     * and stay 0 if the overlay has no child.
     */
    class DragChipFactory(private val chipOverlay: DragChipOverlay) : Function<TimelyChip, Animator> {
        private var chipLeft = 0
        private var chipRight = 0

        init {
            val childAt = chipOverlay.getChildAt(0) as TimelyChip?
            if (childAt != null) {
                chipLeft = ChipBoundsProperties.LEFT[childAt]
                chipRight = ChipBoundsProperties.RIGHT[childAt]
            }
        }

        /**
         * Clears the overlay if it has a child, moves the chip to the captured start bounds, sets
         * its elevation, and returns an animator from the start bounds back to the chip's own
         * bounds.
         */
        override fun apply(chip: TimelyChip): Animator {
            if ((chipOverlay.getChildAt(0) as TimelyChip?) != null) {
                chipOverlay.removeAllViews()
            }

            val settings = chipOverlay.animatorFactory
            val endLeft = ChipBoundsProperties.LEFT[chip]
            val endRight = ChipBoundsProperties.RIGHT[chip]
            ChipBoundsProperties.LEFT[chip] = chipLeft
            ChipBoundsProperties.RIGHT[chip] = chipRight
            if (chip != null) {
                ViewCompat.setElevation(chip, settings.elevation)
            }
            return DragChipAnimatorFactory.createAnimator(
                chip, ChipBoundsProperties.LEFT, ChipBoundsProperties.RIGHT, chipLeft, endLeft,
                chipRight, endRight, settings.elevation
            )
        }
    }

    /**
     * Each time getter reads timeRange with !!, so timeRange must be set before any of them is
     * called, or a NullPointerException is thrown.
     */
    class DayInfo : TimeSpan {
        var timeRange: DayTimeRange? = null

        private var itemWith: Int = 0

        override fun getStartDay(): Int = timeRange!!.startDay

        override fun getEndDay(): Int = timeRange!!.endDay

        override fun getStartMillis(): Long = timeRange!!.startMillis

        override fun getEndMillis(): Long = timeRange!!.endMillis

        override fun getStartTime(): Int = timeRange!!.startTime

        override fun getEndTime(): Int = timeRange!!.endTime

        // A single day always has exactly one partition; setting it is ignored
        override fun getMaxPartitions(): Int = 1

        override fun setMaxPartitions(value: Int) {}

        override fun getPartition(): Int = 0

        override fun setPartition(value: Int) {}

        /**
         * The value is stored and returned unchanged.
         */
        override fun getItemWith(): Int = itemWith

        override fun setItemWith(value: Int) {
            itemWith = value
        }

        override fun isAllDay(): Boolean = false

        override fun getTimelineItem(): TimelineItem? = null
    }

    /**
     * Nothing is reset on acquire or release, so a pooled frame keeps its old values until
     * createFrame overwrites them.
     */
    class FramePoolCallback internal constructor() : ObjectPool.Callback<DragChipFrame> {
        override fun createInstance(): DragChipFrame {
            return DragChipFrame()
        }

        override fun onAcquire(frame: DragChipFrame) {
            //No-op
        }

        override fun onRelease(frame: DragChipFrame) {
            //No-op
        }
    }

    companion object {
        private val TAG: String = DragChipPositioner::class.java.simpleName
        /**
         * Shared by all instances, so frames released by one positioner can be reused by another.
         */
        private val framePool: ObjectPool<DragChipFrame> = ObjectPool(FramePoolCallback())

        /**
         * Same sizes copy index by index. Otherwise only one frame is copied. Example: old days
         * 10,11,12 and new 11,12 copy old[1] into new[0]. Old 10,11 and new 9,10,11 copy old[0]
         * into new[1], because new[1] is not after 10.
         */
        private fun copyFrameBounds(
            oldFrames: List<DragChipFrame>,
            newFrames: List<DragChipFrame>
        ) {
            val oldLength = oldFrames.size
            val newLength = newFrames.size
            if (oldLength == newLength) {
                for (i in newFrames.indices) {
                    copyBounds(oldFrames[i], newFrames[i])
                }
            } else if (oldFrames.size > newFrames.size) {
                //Items were removed from the beginning or end
                if (newFrames[0].julianDay > oldFrames[0].julianDay) {
                    copyBounds(oldFrames[1], newFrames[0])
                } else {
                    copyBounds(oldFrames[0], newFrames[0])
                }
            } else {
                //Items were added from the beginning or end
                if (newFrames[1].julianDay > oldFrames[0].julianDay) {
                    copyBounds(oldFrames[0], newFrames[0])
                } else {
                    copyBounds(oldFrames[0], newFrames[1])
                }
            }
        }

        /**
         * Only left and right are copied, and top and bottom keep the target's values.
         */
        private fun copyBounds(source: DragChipFrame, target: DragChipFrame) {
            target.frameRect.left = source.frameRect.left
            target.frameRect.right = source.frameRect.right
        }
    }
}
