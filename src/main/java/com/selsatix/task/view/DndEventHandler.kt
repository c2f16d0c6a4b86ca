package com.selsatix.task.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.view.MotionEvent
import com.selsatix.task.date.TimeSpan
import com.selsatix.task.date.TimelineItem

/**
 * Runs a drag of a chip of the calendar grid: a long press on a chip picks its item up (if the
 * listener lets it), then the finger's moves over the drop targets (the grid's day columns, and
 * the all-day strip's days) give the time range it would land on, and lifting the finger drops it
 * there.
 */
class DndEventHandler(private val listener: DragListener) :
    GridDayDragListener.DragCallback, TimelyChipDragListener.DragCallback {

  /** A drop target: a day of the grid. */
  interface DndHandler {
    val julianDay: Int

    val width: Int

    /** The day a drag over the all-day strip highlights, -1 for none. */
    var heightDay: Int

    fun getGlobalVisibleRect(r: Rect): Boolean

    fun getLocationInWindow(location: IntArray)

    /** The top of the target's cell at the given left (the all-day strip's rows). */
    fun getTopForLeft(left: Int): Int

    /** Whether the item has a chip on this target; its chip's rect in the target goes to outRect. */
    fun acceptsItem(item: TimelineItem, outRect: Rect): Boolean

    /** Whether the span falls on this target; its rect in the target goes to outRect. */
    fun acceptsTimeSpan(span: TimeSpan, dragging: Boolean, outRect: Rect): Boolean

    /** The time range an item dragged to the window point (x, y) would take; null off the target. */
    fun getTimeRangeAt(x: Int, y: Int, item: TimelineItem): DayTimeRange?

    /** The items being moved, which the target leaves out while they are dragged. */
    fun setItemModifications(itemModifications: ItemModifications?)

    fun dropItem(origin: TimelineItem, item: TimelineItem, chipFactory: DragChipPositioner.DragChipFactory)

    fun endDrop()

    fun resetState()
  }

  /** The grid's side of a drag. */
  interface DragListener {
    fun canPickUp(timelineItem: TimelineItem): Boolean

    fun onHourEntered(gridHourDrawable: GridHourDrawable)

    fun onHourExited(gridHourDrawable: GridHourDrawable)

    fun resolveDrop(dndEventHandler: DndEventHandler, newItem: TimelineItem?, timeRange: DayTimeRange): TimelineItem?

    fun onPickup(dndEventHandler: DndEventHandler, timelineItem: TimelineItem?)

    fun onDragMove(dndEventHandler: DndEventHandler, timeRange: DayTimeRange, x: Int, y: Int, itemWidth: Int)

    fun onDragEnd()

    fun updateTargetVisibleArea(dndTarget: DndHandler)

    fun onDrop(dndEventHandler: DndEventHandler, itemOrigin: TimelineItem?, itemFinal: TimelineItem?)

    fun setDragChipFactory(dragChipFactory: DragChipPositioner.DragChipFactory)

    fun onTargetEntered(dndTarget: DndHandler)

    fun onTargetExited(dndTarget: DndHandler)
  }

  /** The all-day strip's side of a drag. */
  interface Listener {
    val count: Int

    fun canPickUp(timelineItem: TimelineItem): Boolean

    fun onTargetVisibleAreaChanged(dndTarget: DndHandler)

    fun onDragPickup(chipRect: Rect, dndEventHandler: DndEventHandler, item: TimelineItem?)

    fun onTimeRangeChanged(dndEventHandler: DndEventHandler, timeRange: DayTimeRange, width: Int)

    fun onDropped(dndEventHandler: DndEventHandler, item: TimelineItem?, timeRange: DayTimeRange): TimelineItem?

    fun onDragEnter(dndTarget: DndHandler)

    fun onDragExit(dndTarget: DndHandler)

    fun onDragEnded(dndEventHandler: DndEventHandler)
  }

  val targets: MutableList<DndHandler> = ArrayList()

  /**
   * The all-day strip: a handler whose targets are the strip's days, and the listener that takes
   * the drag while the finger is over them. Unset, a drag stays on this handler's targets.
   */
  var allDayHandler: DndEventHandler? = null
  var allDayListener: Listener? = null

  private var item: TimelineItem? = null
  private var target: DndHandler? = null
  private var overAllDay = false
  private var timeRange: DayTimeRange? = null
  private var chipWidth = 0

  override fun onDragStarted(chip: TimelyChip, shadow: DragShadow, item: TimelineItem, y: Int): Boolean {
    if (this.item != null || !listener.canPickUp(item)) {
      return false
    }
    this.item = item
    chipWidth = chip.width
    DragChipOverlay.getInstance(chip.context as Activity)?.timelineItem = item
    listener.onPickup(this, item)
    followFinger(chip)
    return true
  }

  /** The rest of the long press's gesture goes to the chip: it now moves and drops the item. */
  @SuppressLint("ClickableViewAccessibility")
  private fun followFinger(chip: TimelyChip) {
    chip.setOnTouchListener { v, event ->
      val x = event.rawX.toInt()
      val y = event.rawY.toInt()
      when (event.actionMasked) {
        MotionEvent.ACTION_MOVE -> moveTo(x, y)
        MotionEvent.ACTION_UP -> {
          moveTo(x, y)
          drop(v as TimelyChip, timeRange)
        }
        MotionEvent.ACTION_CANCEL -> drop(v as TimelyChip, null)
      }
      true
    }
  }

  private fun moveTo(x: Int, y: Int) {
    val item = this.item ?: return
    val strip = allDayHandler
    for (candidate in targets + (strip?.targets ?: emptyList())) {
      val range = candidate.getTimeRangeAt(x, y, item) ?: continue
      val onStrip = strip != null && candidate in strip.targets
      if (candidate !== target) {
        target?.let { exit(it) }
        if (onStrip != overAllDay) {
          switchSide(item, onStrip)
        }
        target = candidate
        if (onStrip) allDayListener?.onDragEnter(candidate) else listener.onTargetEntered(candidate)
      }
      timeRange = range
      if (onStrip) {
        allDayListener?.onTimeRangeChanged(strip!!, range, chipWidth)
      } else {
        listener.onDragMove(this, range, x, y, chipWidth)
      }
      return
    }
  }

  private fun exit(target: DndHandler) {
    if (overAllDay) allDayListener?.onDragExit(target) else listener.onTargetExited(target)
  }

  /** The drag passes between the grid and the all-day strip: the side it leaves drops its chips. */
  private fun switchSide(item: TimelineItem, toAllDay: Boolean) {
    overAllDay = toAllDay
    if (toAllDay) {
      listener.onDrop(this, item, null)
      listener.onDragEnd()
      allDayListener?.onDragPickup(Rect(), allDayHandler!!, item)
    } else {
      allDayListener?.onDragEnded(allDayHandler!!)
      listener.onPickup(this, item)
    }
  }

  private fun drop(chip: TimelyChip, range: DayTimeRange?) {
    chip.setOnTouchListener(null)
    val origin = item
    if (overAllDay) {
      if (range != null) allDayListener?.onDropped(allDayHandler!!, origin, range)
      target?.let { exit(it) }
      allDayListener?.onDragEnded(allDayHandler!!)
    } else {
      val final = if (range == null) null else listener.resolveDrop(this, origin, range)
      listener.onDrop(this, origin, final)
      listener.onDragEnd()
      target?.let { exit(it) }
    }
    overAllDay = false
    item = null
    target = null
    timeRange = null
  }
}
