/*
 * Coordinates dragging timeline items across an hour grid: it decides whether an item may be
 * picked up, lays out and moves the drag chip frames as the pointer moves, drives edge
 * auto-scrolling, and writes the new start time back to the task or checklist item. The
 * DndEventHandler drives it through canPickUp, onPickup, repeated onDragMove and target enter/exit
 * calls, then onDrop or onDragEnd, with resolveDrop applying the data change. The dragging flag,
 * originalTimelineItem and itemModifications are set in onPickup and read by the later callbacks.
 * Hour and range highlighting is delegated to the HighlightController, and scrolling goes through
 * the HourScroller.
 */
package com.selsatix.task.view

import android.app.Activity
import android.widget.Toast
import com.google.common.base.Preconditions
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.activity.MeTaskActivity
import com.selsatix.task.checklist.ChecklistHelper
import com.selsatix.task.common.AppLog
import com.selsatix.task.common.analytics.AnalyticsHelper
import com.selsatix.task.common.analytics.RepeatTaskTracker
import com.selsatix.task.controller.TaskConvertType
import com.selsatix.task.controller.TaskReminderConverter
import com.selsatix.task.data.ChecklistItem2
import com.selsatix.task.data.DueData
import com.selsatix.task.data.Task2
import com.selsatix.task.data.TaskReminderItem
import com.selsatix.task.date.CalendarEventItem
import com.selsatix.task.date.PlainTaskTimes
import com.selsatix.task.date.TaskTimes
import com.selsatix.task.date.TimelineItem
import com.selsatix.task.duedate.ChecklistDateText
import com.selsatix.task.duedate.DragEditorTracker
import com.selsatix.task.duedate.ReminderUtils
import com.selsatix.task.duedate.scope.RepeatEditHelper
import com.selsatix.task.duedate.scope.RepeatEditScope
import com.selsatix.task.duedate.scope.TaskEditor
import com.selsatix.task.holders.TaskDragEndEvent
import com.selsatix.task.resources.R
import com.selsatix.task.service.ChecklistItemService
import com.selsatix.task.service.TaskService
import com.selsatix.task.utils.ToastUtils2
import com.selsatix.task.view.DndEventHandler.DndHandler
import com.selsatix.task.view.DndEventHandler.DragListener
import com.selsatix.task.view.EdgeScroller.EdgeTrigger
import com.selsatix.task.view.DragChipPositioner.DragChipFrame
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date

/**
 * The activity supplies refreshAfterDrop, the HourScroller exposes the current hour, and the
 * HighlightController draws all visual feedback.
 */
class GridDragController(
    val mActivity: MeTaskActivity,
    val mDelegate: HourScroller,
    val mHighlightController: HighlightController
) : DragListener {
  /**
   * Comes from DragChipOverlay.getInstance for the activity; checkNotNull makes construction throw
   * if there is none.
   */
  private val chipOverlay: DragChipOverlay
  /**
   * Holds the reused frameRect, visibleRect, dayInfo and the current frames; frames is an empty
   * list right after pickup and null after a drop.
   */
  val frameManager: DragChipPositioner
  // if the user is dragging an item
  private var dragging: Boolean = false
  // the picked up item during the current drag event
  private lateinit var originalTimelineItem: TimelineItem
  /**
   * Created in onPickup around the picked item and handed to every target; a target that is exited
   * gets null instead.
   */
  private var itemModifications: ItemModifications? = null

  /**
   * Scroll and current-hour access, used by the edge scroller through ScrollCallback.
   */
  interface HourScroller {
    fun scrollBy(i: Int)

    fun getCurrentHour(): GridHourDrawable

    fun setCurrentHour(hour: Int)
  }

  inner class ScrollCallback : EdgeScroller.ScrollDelegate {
    override fun scrollBy(distance: Int) {
      this@GridDragController.mDelegate.scrollBy(distance)
    }

    /**
     * The hour is read before and after setting it, and highlights change only when the two
     * drawables differ; the new hour is entered before the old one is exited.
     */
    override fun onScrollDirection(hour: Int) {
      val prevhs = this@GridDragController.mDelegate.getCurrentHour()
      this@GridDragController.mDelegate.setCurrentHour(hour)
      val hs = this@GridDragController.mDelegate.getCurrentHour()
      if (prevhs != hs) {
        this@GridDragController.mHighlightController.onHourEntered(hs)
        this@GridDragController.mHighlightController.onHourExited(prevhs)
      }
    }

    /**
     * skipAnimation stays set for the whole edge scroll and is cleared again in onScrollStop.
     */
    override fun onScrollStart() {
      this@GridDragController.frameManager.skipAnimation = true
    }

    override fun onScrollStop() {
      this@GridDragController.frameManager.skipAnimation = false
    }
  }

  private val scroller: EdgeScroller
  private val scrollListener: EdgeScroller.ScrollDelegate

  /**
   * Order matters: the positioner needs chipOverlay, and the EdgeScroller needs both the
   * positioner (through DisplayArea) and the scroll listener, with the edge width taken from a
   * dimension resource.
   */
  init {
    this.scrollListener = ScrollCallback()
    this.chipOverlay = Preconditions.checkNotNull(DragChipOverlay.getInstance(mActivity))
    this.frameManager = DragChipPositioner(this.chipOverlay)
    this.scroller = EdgeScroller(mActivity, DisplayArea(this.frameManager, mActivity.resources.getDimensionPixelOffset(R.dimen.drag_page_scroll_area_edge)), this.scrollListener)
  }

  /**
   * A TaskTimes item is refused, with a toast, when it is a future task or the user is not its
   * owner; a PlainTaskTimes item is checked against the owner of its parent task; calendar events
   * always get a long toast and are refused; any other type is refused silently.
   */
  override fun canPickUp(timelineItem: TimelineItem): Boolean {
    if (timelineItem is TaskTimes) {
      if (ReminderUtils.isFutureTask(timelineItem.task)) {
        ToastUtils2.showToast(R.string.cannot_change_agenda_future)
        return false
      } else if (ReminderUtils.isNotOwner(timelineItem.task)) {
        ToastUtils2.showToast(R.string.only_owner_can_change_date)
        return false
      } else {
        return true
      }
    } else if (timelineItem is PlainTaskTimes) {
      val taskService = TaskService.getInstance()
      val checklistItem: ChecklistItem2 = timelineItem.checklistItem
      // Ownership is checked on the parent task looked up by the checklist item's taskId.
      if (ReminderUtils.isNotOwner(taskService.getTaskById(checklistItem.taskId))) {
        ToastUtils2.showToast(R.string.only_owner_can_change_date)
        return false
      }
      return true
    } else if (timelineItem is CalendarEventItem) {
      Toast.makeText(this.mActivity, R.string.calendar_item_long_click_toast, Toast.LENGTH_LONG).show()
      return false
    } else {
      return false
    }
  }

  override fun onHourEntered(gridHourDrawable: GridHourDrawable) {
    this.mHighlightController.onHourEntered(gridHourDrawable)
  }

  override fun onHourExited(gridHourDrawable: GridHourDrawable) {
    this.mHighlightController.onHourExited(gridHourDrawable)
  }

  override fun resolveDrop(dndEventHandler: DndEventHandler, newItem: TimelineItem?, timeRange: DayTimeRange): TimelineItem? {
    // Taken from the item's all-day flag before any edit; the analytics event fires only when it
    // is true.
    val fromWholeDayToTimed: Boolean // distinguish move to time line from agenda
    if (newItem == null) {
      return null
    }
    val newMillis = timeRange.startMillis
    // Dropping an item that started at 9:00 back at 9:00 gives equal millis, so nothing is edited
    // and the view is only refreshed.
    if (this.originalTimelineItem.startMillis == newMillis) {
      this.mActivity.refreshAfterDrop()
      return newItem
    } else {
      val application = SelsaTixApplicationBase.getInstance()
      val taskService = application.taskService
      if (newItem is TaskTimes) {
        val task: Task2 = newItem.task
        fromWholeDayToTimed = task.isAllDay
        // captureRepeatTask and finishRepeatTask bracket the chooseEditScope call, and
        // finishRepeatTask runs once that call returns, tagged with the calendar view drag source.
        RepeatTaskTracker.captureRepeatTask(task)
        val edited = DueData.fromDate(Date(newMillis), false)
        RepeatEditHelper.chooseEditScope(task, edited, object : RepeatEditHelper.Callback {
          override fun onScopeChosen(editorType: RepeatEditScope) {
            // Choosing CANCEL leaves the task untouched and skips every refresh step below.
            if (editorType == RepeatEditScope.CANCEL) {
              return
            }
            // Computed before updateDueDataByDrag, so it reflects the task as it was picked up.
            val originAllDay = task.hasReminder() && task.isAllDay
            if (TaskTimes.isWholeDayRange(Calendar.getInstance(), task)) {
              task.dueDate = null
            }
            // The task gets a new list copied from the old one, so originReminder keeps the
            // earlier entries even after the task's list is cleared below; the converter rebuilds
            // the reminders from originReminder.
            val originReminder: List<TaskReminderItem> = task.reminders
            task.reminders = ArrayList()
            val taskReminderList: MutableList<TaskReminderItem> = task.reminders
            taskReminderList.addAll(originReminder)
            TaskEditor.updateDueDataByDrag(task, edited, false, editorType)
            // 2.如果 全天 的 提醒, 则需要 切换为 时间日程 提醒
            if (originAllDay) {
              if (task.hasReminder()) {
                task.reminders.clear()
              }
              TaskReminderConverter(task, originReminder, TaskConvertType.ALL_DAY_TO_DURATION).convertReminders()
            }
            // After the edit the item is refreshed, drag tracking finishes, a TaskDragEndEvent is
            // posted and the activity redraws.
            newItem.refresh()
            DragEditorTracker.finishDrag()
            EventBus.getDefault().post(TaskDragEndEvent())
            this@GridDragController.mActivity.refreshAfterDrop()
          }

          override fun getActivity(): Activity {
            return this@GridDragController.mActivity
          }
        })
        RepeatTaskTracker.finishRepeatTask(task, "calendar_view_drag")
      } else if (newItem is PlainTaskTimes) {
        // The checklist item's date is updated and then synced to its parent task if that task
        // exists; the reminder time update gets the task's time zone, or null when the task is
        // missing.
        val item: ChecklistItem2 = newItem.checklistItem
        fromWholeDayToTimed = item.isAllDay
        ChecklistDateText(item).update(Date(newMillis), null, false)
        val taskById: Task2? = taskService.getTaskById(item.taskId)
        if (taskById != null) ChecklistDateText.syncDateToTask(taskById, item)
        ChecklistItemService().updateItemReminderTime(taskById?.timeZone, item)
        newItem.refresh()
        DragEditorTracker.finishDrag()
        this.mActivity.refreshAfterDrop()
      } else {
        // Other item types are not edited here but are still returned as the drop result.
        fromWholeDayToTimed = false
      }
      if (fromWholeDayToTimed) {
        AnalyticsHelper.getAnalyticsDispatcher2().trackEvent("drag", "to_timeline")
      }
      return newItem
    }
  }

  /**
   * Ignored while a drag is already active or when the item is null.
   */
  override fun onPickup(dndEventHandler: DndEventHandler, timelineItem: TimelineItem?) {
    if (!dragging && timelineItem != null) {
      val targets: List<DndHandler> = dndEventHandler.targets
      frameManager.skipAnimation = false
      frameManager.setFrames(ArrayList<DragChipFrame>())
      for (dndHandler in targets) {
        // Only the first target that accepts the item gets a frame, since later targets find the
        // list non-empty; frameRect is widened from 0 to that target's width, and its previous
        // left and right are passed as the chip's begin and end.
        if (dndHandler.acceptsItem(timelineItem, frameManager.frameRect)) {
          if (frameManager.frames == null || (frameManager.frames as ArrayList<DragChipFrame>).isEmpty()) {
            val begin = frameManager.frameRect.left
            val end = frameManager.frameRect.right
            frameManager.frameRect.left = 0
            frameManager.frameRect.right = dndHandler.width
            val dragChipFrame = frameManager.createFrame(dndHandler, frameManager.frameRect)
            frameManager.chipOverlay.layoutChip(dragChipFrame.frameRect, begin, end)
            (frameManager.frames as ArrayList<DragChipFrame>).add(dragChipFrame)
          }
        }
      }
      // At least one target must accept the item, otherwise pickup fails with this exception.
      if ((frameManager.frames as ArrayList<DragChipFrame>).isEmpty()) {
        throw DragChipPositioner.DragChipException("No drag chips created during pickup.")
      }
      frameManager.updateDragChipArea(targets)
      // The drag state is set only after a valid frame exists.
      dragging = true
      originalTimelineItem = timelineItem
      mHighlightController.onHourEntered(mDelegate.getCurrentHour())
      val start = timelineItem.dateRange.startTime
      val end = timelineItem.dateRange.endTime
      mHighlightController.highlightRange(start, end)
      // One ItemModifications instance is shared by all targets.
      itemModifications = ItemModifications(arrayListOf(timelineItem))
      for (handler in dndEventHandler.targets) {
        handler.setItemModifications(itemModifications)
      }
      scroller.needsReset = true
    }
  }

  /**
   * The highlight follows the time range, dayInfo takes the new range and width, and the first
   * target that accepts the span supplies the single new frame; the old frames animate to it
   * before being replaced, and the pointer position feeds edge scrolling. frames must be non-null
   * here, as onPickup leaves it.
   */
  override fun onDragMove(dndEventHandler: DndEventHandler, timeRange: DayTimeRange, x: Int, y: Int, itemWidth: Int) {
    mHighlightController.highlightRange(timeRange.startTime, timeRange.endTime)
    val targets: List<DndHandler> = dndEventHandler.targets
    val newFrames = ArrayList<DragChipFrame>()
    frameManager.dayInfo.timeRange = timeRange
    frameManager.dayInfo.setItemWith(itemWidth)
    for (dndHandler in targets) {
      if (dndHandler.acceptsTimeSpan(frameManager.dayInfo, true, frameManager.frameRect)) {// 只需要一个框
        newFrames.add(frameManager.createFrame(dndHandler, frameManager.frameRect))
        break
      }
    }
    frameManager.updateDragChipAreaFromFrames(newFrames)
    frameManager.animateFrames(frameManager.frames!!, newFrames)
    this.frameManager.setFrames(newFrames)
    this.scroller.updatePosition(x, y)
  }

  /**
   * Clears the highlight, then for each edge trigger with positive depth cancels its pending
   * ticker and calls onStart, and resets every depth to zero; the dragging flag is left as it is.
   */
  override fun onDragEnd() {
    mHighlightController.highlightRange(-1, -1)
    for (trigger in this.scroller.edges) {
      if (trigger.depth > 0.0f) {
        EdgeTrigger.handler.removeCallbacks(trigger.ticker)
        trigger.mCallback.onStart()
      }
      trigger.depth = 0.0f
    }
  }

  /**
   * Only the first frame whose julianDay matches the target is updated, taking either the target's
   * global visible rect or an empty rect, and then the chip area is recomputed.
   */
  override fun updateTargetVisibleArea(dndTarget: DndHandler) {
    if (frameManager.frames != null) {
      for (frame in frameManager.frames!!) {
        if (frame.julianDay == dndTarget.julianDay) {
          if (dndTarget.getGlobalVisibleRect(frameManager.visibleRect)) {// 有可视区域
            AppLog.logDebug(TAG, "onTargetVisibleAreaChanged :" + frameManager.visibleRect)
            frame.visibleRect.set(frameManager.visibleRect)
          } else {
            frame.visibleRect.setEmpty()
          }
          frameManager.updateDragChipAreaFromFrames(frameManager.frames!!)
          return
        }
      }
    }
  }

  /**
   * Runs only during an active drag and resets the highlight, the hour and the edge triggers as
   * onDragEnd does.
   */
  override fun onDrop(dndEventHandler: DndEventHandler, itemOrigin: TimelineItem?, itemFinal: TimelineItem?) {
    if (this.dragging) {
      this.dragging = false
      mHighlightController.highlightRange(-1, -1)
      this.mHighlightController.onHourExited(this.mDelegate.getCurrentHour())

      for (trigger in this.scroller.edges) {
        if (trigger.depth > 0.0f) {
          EdgeTrigger.handler.removeCallbacks(trigger.ticker)
          trigger.mCallback.onStart()
        }
        trigger.depth = 0.0f
      }

      // Without a final item the chips are removed and nothing is dropped.
      if (itemFinal == null) {
        // no final item: clear the chips without dropping
        if (frameManager.chipOverlay.childCount > 0) {
          frameManager.chipOverlay.removeAllViews()
        }
        frameManager.setFrames(null)
      } else {
        // Every target gets dropItem in a first pass and endDrop only in a second pass, so all
        // drops finish before any target ends; itemOrigin must be non-null whenever itemFinal is.
        for (dndHandler in dndEventHandler.targets) {
          dndHandler.dropItem(itemOrigin!!, itemFinal, DragChipPositioner.DragChipFactory(frameManager.chipOverlay))
        }
        for (dndHandler in dndEventHandler.targets) {
          dndHandler.endDrop()
        }
        frameManager.setFrames(null)
      }
    }
  }

  /**
   * The overlay is emptied first, so the state check after it holds before the new factory is
   * installed.
   */
  override fun setDragChipFactory(dragChipFactory: DragChipPositioner.DragChipFactory) {
    chipOverlay.removeAllViews()
    Preconditions.checkState(chipOverlay.childCount == 0,
        "Cannot set new factory while overlay still has active chips!")
    chipOverlay.chipFactory = dragChipFactory
  }

  /**
   * Entering a target gives it the shared modifications, and exiting gives it null.
   */
  override fun onTargetEntered(dndTarget: DndHandler) {
    dndTarget.setItemModifications(itemModifications)
  }

  override fun onTargetExited(dndTarget: DndHandler) {
    dndTarget.setItemModifications(null)
  }

  companion object {
    private val TAG = GridDragController::class.java.simpleName
  }
}
