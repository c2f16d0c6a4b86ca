/*
 * Tracks the chips shown while dragging an all-day item across drop targets. It turns
 * handler-local rectangles into window-coordinate frames taken from a shared pool, measures the
 * horizontal area the visible targets span, and animates overlay chips when the frame list grows
 * or shrinks by at most one. measureDragChipArea stores areaLeft/areaRight, which
 * updateDragChipArea later reuses, so it must run first. visibleRect is scratch space that
 * obtainFrame and measureDragChipArea both overwrite.
 */
package com.selsatix.task.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.View
import android.view.animation.LinearInterpolator
import com.google.common.base.Preconditions
import com.selsatix.task.date.TimeSpan
import com.selsatix.task.date.TimelineItem
import com.selsatix.task.resources.R
import com.selsatix.task.utils.ObjectPool
import kotlin.math.abs

class AllDayDragChipManager(
        val mDragChipOverlay: DragChipOverlay
) {
    /**
     * onAcquire and onRelease do nothing, so a reused frame keeps its old values until obtainFrame
     * overwrites them.
     */
    class DragChipFrameFactory : ObjectPool.Callback<DragChipFrame> {
        override fun onAcquire(dragChipFrame: DragChipFrame) {}
        override fun createInstance(): DragChipFrame {
            return DragChipFrame()
        }

        override fun onRelease(dragChipFrame: DragChipFrame) {}
    }

    /**
     * Adapts a DayTimeRange to TimeSpan with one fixed partition, not all-day and no timeline
     * item; the day, time and millis getters throw if timeRange is still null.
     */
    class ChipTimeRange : TimeSpan {

        var timeRange: DayTimeRange? = null
        private var itemWith: Int = 0

        override fun getPartition(): Int {
            return 0
        }

        override fun getItemWith(): Int {
            return itemWith
        }

        override fun setItemWith(itemWidth: Int) {
            itemWith = itemWidth
        }

        /**
         * The partition is ignored; getPartition always reports 0.
         */
        override fun setPartition(partition: Int) {

        }

        override fun getMaxPartitions(): Int {
            return 1
        }

        override fun setMaxPartitions(maxPartitions: Int) {
        }

        override fun getStartDay(): Int {
            return timeRange!!.startDay
        }

        override fun getEndDay(): Int {
            return timeRange!!.endDay
        }

        override fun getStartTime(): Int {
            return timeRange!!.startTime
        }

        override fun getEndTime(): Int {
            return timeRange!!.endTime
        }

        override fun getStartMillis(): Long {
            return timeRange!!.startMillis
        }

        override fun getEndMillis(): Long {
            return timeRange!!.endMillis
        }

        override fun isAllDay(): Boolean {
            return false
        }

        override fun getTimelineItem(): TimelineItem? {
            return null
        }
    }

    val visibleRect: Rect = Rect()
    var currentFrames: List<DragChipFrame>? = ArrayList()
    private val areaRect: Rect = Rect()
    val tempRect: Rect = Rect()
    val chipTimeRange = ChipTimeRange()
    private val location = IntArray(2)
    /**
     * Set by measureDragChipArea and read by updateDragChipArea, so the area keeps the measured
     * horizontal span.
     */
    private var areaLeft = 0
    private var areaRight = 0
    /**
     * While true, animateFrameChanges keeps old horizontal bounds and snaps chips to their X
     * position instead of only animating.
     */
    var isDragging = false

    class DragChipFrame {
        val chipRect = Rect()
        val visibleRect = Rect()
        /**
         * Vertical top that the drop target reports for the chip's window-coordinate left edge;
         * animateFrameChanges compares it to tell whether a frame was added or dropped at the
         * front or at the end.
         */
        var position: Int = 0
    }

    /**
     * Every frame in the previous list goes back to the shared pool, so callers must not keep
     * using old frames; a null previous list is skipped.
     */
    fun setFrames(newFrames: List<DragChipFrame>?) {
        currentFrames?.let { oldFrames ->
            var i = 0
            while (i < oldFrames.size) {
                framePool.release(oldFrames[i])
                i += 1
            }
        }
        currentFrames = newFrames
    }

    /**
     * Needs a non-empty list. The vertical extent comes from the frames' visible rects and the
     * horizontal extent from the stored area, e.g. visible rects (10,50,90,80) and (10,80,90,120)
     * give (10,50,90,120), then left and right become areaLeft and areaRight.
     */
    fun updateDragChipArea(list: List<DragChipFrame>) {
        Preconditions.checkArgument(list.isNotEmpty())
        areaRect.setEmpty()
        list.forEach { frame ->
            areaRect.union(frame.visibleRect)
        }
        areaRect.left = areaLeft
        areaRect.right = areaRight
        mDragChipOverlay.setDragChipArea(areaRect)
    }

    /**
     * The passed rect is shifted in place into window coordinates and must be non-empty; a handler
     * that is not visible yields a frame with an empty visibleRect.
     */
    fun obtainFrame(dndTarget: DndEventHandler.DndHandler, rect: Rect): DragChipFrame {
        Preconditions.checkArgument(!rect.isEmpty)
        dndTarget.getLocationInWindow(location)
        rect.offset(location[0], location[1])
        if (!dndTarget.getGlobalVisibleRect(visibleRect)) {
            visibleRect.setEmpty()
        }
        return framePool.acquire().let { frame ->
            frame.position = dndTarget.getTopForLeft(rect.left)
            frame.visibleRect.set(visibleRect)
            frame.chipRect.set(rect)
            frame
        }
    }

    /**
     * Measure min left & max right coordinates (Area).
     */
    fun measureDragChipArea(targets: Iterable<DndEventHandler.DndHandler>) {
        // Only visible targets join the union; if none is visible the area stays empty and
        // areaLeft and areaRight both become 0.
        areaRect.setEmpty()
        targets.forEach { target ->
            val globalVisibleRect = visibleRect
            val visible = target.getGlobalVisibleRect(globalVisibleRect)
            if (visible) areaRect.union(globalVisibleRect)
        }
        areaLeft = areaRect.left
        areaRight = areaRect.right
        mDragChipOverlay.setDragChipArea(areaRect)
    }

    /**
     * Frame counts may differ by at most one, otherwise error throws IllegalStateException. When
     * growing, a new first position earlier than the old one adds a chip at index 0, otherwise at
     * the end, and that chip is skipped by the loop. Example: old 3, new 4 with an earlier first
     * position gives addChip(0) and animates indices 1 to 3. When shrinking, overlay child 0 is
     * removed if the first position moved later, otherwise the last child.
     */
    fun animateFrameChanges(oldFrames: List<DragChipFrame>, newFrames: List<DragChipFrame>) {
        Preconditions.checkArgument(oldFrames.isNotEmpty(), "oldFrames is empty")
        Preconditions.checkArgument(newFrames.isNotEmpty(), "newFrames is empty")
        if (abs(oldFrames.size - newFrames.size) <= 1) {
            var firstIndex = 0
            var lastIndex = newFrames.size - 1
            if (newFrames.size > oldFrames.size) {
                if (newFrames[0].position < oldFrames[0].position) {
                    mDragChipOverlay.addChip(firstIndex, newFrames[firstIndex].chipRect)
                    firstIndex++
                } else {
                    mDragChipOverlay.addChip(lastIndex, newFrames[lastIndex].chipRect)
                    lastIndex--
                }
            } else if (newFrames.size < oldFrames.size) {
                if (newFrames[0].position > oldFrames[0].position) {
                    mDragChipOverlay.removeChip(0)
                } else {
                    mDragChipOverlay.removeChip(oldFrames.size - 1)
                }
            }
            // While dragging, new frames take the old left and right edges, so chips keep their
            // horizontal place.
            if (isDragging) {
                syncHorizontalBounds(oldFrames, newFrames)
            }
            var i = firstIndex
            while (i <= lastIndex) {
                val frame = newFrames[i]
                val nodeBounds = frame.chipRect
                mDragChipOverlay.chipRect.set(nodeBounds)
                // Overlay child i is taken to match new frame i; a missing child is skipped.
                val child = mDragChipOverlay.getChildAt(i)
                if (child != null) {
                    val node = child as TimelyChip
                    val width = mDragChipOverlay.chipRect.width()
                    val height = mDragChipOverlay.chipRect.height()

                    DragChipOverlay.measureChip(node, width, height)
                    // The rect is constrained before top and left are read, so both translations
                    // use the constrained values.
                    mDragChipOverlay.constrainChipRect(mDragChipOverlay.chipRect)
                    node.translationY = mDragChipOverlay.chipRect.top.toFloat()
                    val newTranslationX = mDragChipOverlay.chipRect.left

                    // These tags hold the running animator and the X it heads to; when not
                    // dragging and the target is unchanged, the running animation is left alone.
                    val animator = node.getTag(R.id.drag_chip_overlay_animator_tag)
                    val animatingToX = node.getTag(R.id.drag_chip_overlay_animating_to_tag)
                    if (animator is Animator) {
                        if (!isDragging) {
                            // if where we heading isn't equals to the most recent destination then
                            // cancel.
                            if ((animatingToX as Int) != newTranslationX) animator.cancel()
                        } else {
                            // we're starting dragging, so cancel whatever it was doing.
                            animator.cancel()
                        }
                    }

                    // A new animation starts when dragging, when no animator is stored, or when
                    // the target X changed.
                    if (isDragging || animator == null || (animatingToX as Int) != newTranslationX) {
                        ViewHelper.attachToView(ObjectAnimator.ofFloat(
                                node,
                                View.TRANSLATION_X,
                                node.translationX,
                                newTranslationX.toFloat()
                        ).apply {
                            // A 20 ms linear move from the current translationX to the new left
                            // edge.
                            duration = 20L
                            interpolator = LinearInterpolator()
                            node.setTag(
                                    R.id.drag_chip_overlay_animator_tag,
                                    this
                            )
                            node.setTag(
                                    R.id.drag_chip_overlay_animating_to_tag,
                                    newTranslationX
                            )
                        }, node).start()
                    }

                    // While dragging the chip is also placed at its target X at once.
                    if (isDragging) {
                        node.translationX = newTranslationX.toFloat()
                    }
                }
                i++
            }
        } else {
            val oldSize = oldFrames.size
            val newSize = newFrames.size
            error("Difference between oldFrames and newFrames more than 1." +
                    " |oldFrames|=$oldSize, |newFrames|=$newSize")
        }
    }

    class ArgumentNullException(str: String) : RuntimeException(str)

    companion object {
        private val TAG = AllDayDragChipManager::class.java.simpleName
        /**
         * One pool serves every instance of this class.
         */
        private val framePool = ObjectPool(DragChipFrameFactory())

        // Copies the horizontal bounds of old frames onto the matching new frames.
        fun syncHorizontalBounds(oldFrames: List<DragChipFrame>, newFrames: List<DragChipFrame>) {
            val oldSize = oldFrames.size
            val newSize = newFrames.size
            if (oldSize == newSize) {
                for (i in 0 until newFrames.size) {
                    copyHorizontalBounds(oldFrames[i], newFrames[i])
                }
            } else if (oldFrames.size > newFrames.size) {
                if (newFrames[0].position > oldFrames[0].position) {
                    copyHorizontalBounds(oldFrames[1], newFrames[0])
                } else {
                    copyHorizontalBounds(oldFrames[0], newFrames[0])
                }
            } else {
                if (newFrames[1].position > oldFrames[0].position) {
                    copyHorizontalBounds(oldFrames[0], newFrames[0])
                } else {
                    copyHorizontalBounds(oldFrames[0], newFrames[1])
                }
            }
        }

        /**
         * Only left and right are copied; the target's top and bottom stay as they were.
         */
        private fun copyHorizontalBounds(from: DragChipFrame, to: DragChipFrame) {
            to.chipRect.left = from.chipRect.left
            to.chipRect.right = from.chipRect.right
        }
    }
}
