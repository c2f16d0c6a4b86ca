/*
 * Handles drags into the all-day area of a timeline. It decides which items may be picked up, lays
 * out drag chips over the targets that accept the item, follows the day range while the drag
 * moves, and writes the new all-day date when the item is dropped. `needsRefresh` and
 * `itemModifications` carry state across one drag. `onDragPickup` sets them once at least one
 * frame exists, and `onDragEnded` clears `needsRefresh` and the overlay. Until that happens,
 * further pickups are ignored.
 */
package com.selsatix.task.view

import android.app.Activity
import android.graphics.Rect
import android.widget.Toast
import com.google.common.base.Preconditions
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.activity.MeTaskActivity
import com.selsatix.task.checklist.ChecklistHelper
import com.selsatix.task.common.AppLog
import com.selsatix.task.common.analytics.AnalyticsHelper
import com.selsatix.task.common.analytics.RepeatTaskTracker
import com.selsatix.task.data.DueData
import com.selsatix.task.date.CalendarEventItem
import com.selsatix.task.date.DateSlot
import com.selsatix.task.date.PlainTaskTimes
import com.selsatix.task.date.TaskTimes
import com.selsatix.task.date.TimeSpan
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
import org.greenrobot.eventbus.EventBus
import java.util.Date

class AllDayDragHandler(
  private val mActivity: MeTaskActivity, 
  private val delegate: CountProvider
) : DndEventHandler.Listener {

  companion object {
    private val logTag = AllDayDragHandler::class.java.simpleName
  }

  /**
   * `checkNotNull` makes construction throw a NullPointerException if the activity has no overlay
   * instance.
   */
  private val overlay: DragChipOverlay = Preconditions.checkNotNull(DragChipOverlay.getInstance(mActivity))
  private val chipManager = AllDayDragChipManager(overlay)
  private val checkedDelegate: CountProvider = Preconditions.checkNotNull(delegate)
  /**
   * This is true from a pickup that produced at least one frame until `onDragEnded`. It blocks new
   * pickups and gates the cleanup in `onDragEnded`.
   */
  private var needsRefresh = false
  /**
   * Wraps a one-element list holding the picked-up item. Targets receive it on pickup and on
   * `onDragEnter`, and lose it on `onDragExit`.
   */
  private var itemModifications: ItemModifications? = null

  override val count: Int
    get() = checkedDelegate.getCount()

  /**
   * Task items are refused if they are future tasks or not owned by the user. Checklist items only
   * check ownership of their parent task, looked up by `taskId`. Calendar events are always
   * refused with a long toast, and other types are refused silently.
   */
  override fun canPickUp(timelineItem: TimelineItem): Boolean {
    return when (timelineItem) {
      is TaskTimes -> {
        val task = timelineItem.task
        if (ReminderUtils.isFutureTask(task)) {
          ToastUtils2.showToast(R.string.cannot_change_agenda_future)
          return false
        }
        if (ReminderUtils.isNotOwner(task)) {
          ToastUtils2.showToast(R.string.only_owner_can_change_date)
          return false
        }
        true
      }
      is PlainTaskTimes -> {
        val checklistItem = timelineItem.checklistItem
        val task = TaskService.getInstance().getTaskById(checklistItem.taskId)
        if (ReminderUtils.isNotOwner(task)) {
          ToastUtils2.showToast(R.string.only_owner_can_change_date)
          return false
        }
        true
      }
      is CalendarEventItem -> {
        Toast.makeText(mActivity, 
          R.string.calendar_item_long_click_toast, 
          Toast.LENGTH_LONG
        ).show()
        false
      }
      else -> false
    }
  }

  override fun onTargetVisibleAreaChanged(dndTarget: DndEventHandler.DndHandler) {
    // `frames` is null before any pickup and after `onDragEnded`. Only the first frame whose
    // position equals the target's julian day is updated, then the method returns.
    val frames = chipManager.currentFrames
    frames?.forEach { frame ->
      if (frame.position == dndTarget.julianDay) {
        // This fills `visibleRect` with the target's on-screen area. When it returns false, the
        // chip rect is emptied so the frame occupies no area.
        if (dndTarget.getGlobalVisibleRect(chipManager.visibleRect)) {
          AppLog.logDebug(logTag, "onTargetVisibleAreaChanged :${chipManager.visibleRect}")
          frame.chipRect.set(chipManager.visibleRect)
        } else {
          frame.chipRect.setEmpty()
        }
        chipManager.updateDragChipArea(frames)
        return
      }
    }
  }

  override fun onDragPickup(chipRect: Rect, dndEventHandler: DndEventHandler, item: TimelineItem?) {
    if (needsRefresh) {
      return
    }
    
    val targets = dndEventHandler.targets
    chipManager.isDragging = false
    chipManager.currentFrames = ArrayList()
    
    targets.forEach { target ->
      if (item != null && target.acceptsItem(item, chipManager.tempRect)) {
        val left = chipManager.tempRect.left
        val right = chipManager.tempRect.right
        // Widens the area by the chip's offsets. For example, `tempRect` 100..300 with `chipRect`
        // left 20 and right 80 becomes 80..380.
        chipManager.tempRect.left = left - chipRect.left
        chipManager.tempRect.right = right + chipRect.right
        
        val frame = chipManager.obtainFrame(target, chipManager.tempRect)
        chipManager.mDragChipOverlay.layoutChip(frame.chipRect, chipRect.left, chipManager.tempRect.width())
        (chipManager.currentFrames as ArrayList<AllDayDragChipManager.DragChipFrame>).add(frame)
        
        if (item != null) {
          target.heightDay = item.dateRange.startDay
        }
      }
    }
    
    if ((chipManager.currentFrames as ArrayList<AllDayDragChipManager.DragChipFrame>).isEmpty()) {
      // A pickup that produces no frame is ignored. Returning here leaves needsRefresh false, so
      // the next pickup is still accepted.
      return
    }
    
    // Measurement and the `needsRefresh` flag only happen once at least one frame exists.
    chipManager.measureDragChipArea(targets)
    needsRefresh = true
    
    if (item != null) {
      itemModifications = ItemModifications(ArrayList<TimelineItem?>().apply { add(item) })
      dndEventHandler.targets.forEach { it.setItemModifications(itemModifications) }
    }
  }

  /**
   * Builds at most one frame, for the first target that accepts the chip's time span. It then
   * animates from the frames of the previous call, or of the pickup, to the new ones.
   */
  override fun onTimeRangeChanged(dndEventHandler: DndEventHandler, timeRange: DayTimeRange, width: Int) {
    val targets = dndEventHandler.targets
    val newFrames = ArrayList<AllDayDragChipManager.DragChipFrame>()
    chipManager.chipTimeRange.timeRange = timeRange
    chipManager.chipTimeRange.setItemWith(width)
    
    // Only the first accepting target gets a frame
    for (target in targets) {
      if (target.acceptsTimeSpan(chipManager.chipTimeRange as TimeSpan, true, chipManager.tempRect)) {
        target.heightDay = timeRange.startDay
        val frame = chipManager.obtainFrame(target, chipManager.tempRect)
        newFrames.add(frame)
        break
      }
    }
    
    chipManager.updateDragChipArea(newFrames)
    // The animation must run before `setFrames` replaces `currentFrames`, because it needs the old
    // list. It relies on `currentFrames` having been set by `onDragPickup`.
    chipManager.animateFrameChanges(chipManager.currentFrames!!, newFrames)
    chipManager.setFrames(newFrames)
  }

  override fun onDropped(dndEventHandler: DndEventHandler, item: TimelineItem?, timeRange: DayTimeRange): TimelineItem? {
    if (item == null) return null
    
    val julianDay = timeRange.startDay
    // Dropping an all-day item on its own day only refreshes the list. It returns null and changes
    // nothing.
    if (julianDay == item.startJulianDay && item.isAllDay) {
      mActivity.refreshTaskList()
      return null
    }
    
    var isMovedDateChanged = false
    
    if (item is TaskTimes) {
      val task = item.task
      // Records whether the item was timed before the drop. Only that case is reported to
      // analytics below.
      isMovedDateChanged = !task.isAllDay
      
      val date = DateSlot().apply { setJulianDay(julianDay) }
      val time = Date(date.toMillis(false))
      // Captured before the editor runs, because `updateDueDataByDrag` receives the task's earlier
      // all-day state separately.
      val wasAllDay = task.isAllDay
      val dueData = DueData.fromDate(time, true)
      
      // The task is changed only inside `onScopeChosen`. Choosing CANCEL leaves it untouched.
      // `captureRepeatTask` runs before the update and `finishRepeatTask` after it.
      RepeatEditHelper.chooseEditScope(task, dueData, object : RepeatEditHelper.Callback {
        
        override fun onScopeChosen(editorType: RepeatEditScope) {
          if (editorType == RepeatEditScope.CANCEL) return
          
          RepeatTaskTracker.captureRepeatTask(task)
          TaskEditor.updateDueDataByDrag(task, dueData, wasAllDay, editorType)
          RepeatTaskTracker.finishRepeatTask(task, "calendar_view_drag")
          DragEditorTracker.finishDrag()
          item.refresh()
          
          // Other listeners are told the drag edit is done before the activity reloads its list.
          EventBus.getDefault().post(TaskDragEndEvent())
          mActivity.refreshTaskList()
        }
        
        override fun getActivity(): Activity {
          return this@AllDayDragHandler.mActivity
        }
      })
      
    } else if (item is PlainTaskTimes) {
      val checklistItem = item.checklistItem
      isMovedDateChanged = !checklistItem.isAllDay
      
      val date = DateSlot().apply { setJulianDay(julianDay) }
      val time = Date(date.toMillis(false))
      
      val checklistDateText = ChecklistDateText(checklistItem)
      checklistDateText.update(time, null, true)
      
      val task = SelsaTixApplicationBase.getInstance().taskService
          .getTaskById(checklistItem.taskId)
          
      // Date syncing to the parent task is skipped when the task is not found. The reminder update
      // still runs, with a null time zone.
      if (task != null) ChecklistDateText.syncDateToTask(task, checklistItem)
      ChecklistItemService().updateItemReminderTime(
          task?.timeZone,
          checklistItem
      )
      
      item.refresh()
      mActivity.refreshTaskList()
    }
    
    if (isMovedDateChanged) {
      AnalyticsHelper.getAnalyticsDispatcher2()
          .sendEvent("drag", "to_allday")
    }
    
    // The item is returned as soon as the drop is handled, and for task items this happens before
    // the scope callback has necessarily run. Items that are neither type are returned unchanged.
    return item
  }

  override fun onDragEnter(dndTarget: DndEventHandler.DndHandler) {
    dndTarget.setItemModifications(itemModifications)
  }

  override fun onDragExit(dndTarget: DndEventHandler.DndHandler) {
    dndTarget.setItemModifications(null)
  }

  override fun onDragEnded(dndEventHandler: DndEventHandler) {
    // Cleanup only runs after a pickup that produced frames. It removes the overlay's chip views,
    // clears the frames, and resets each target's `heightDay` to -1 and its state.
    if (needsRefresh) {
      needsRefresh = false
      
      if (chipManager.mDragChipOverlay.childCount > 0) {
        chipManager.mDragChipOverlay.removeAllViews()
      }
      
      chipManager.setFrames(null)
      
      dndEventHandler.targets.forEach { it.heightDay = -1 }
      dndEventHandler.targets.forEach { it.resetState() }
      chipManager.setFrames(null)
    }
  }

  /**
   * Supplies the value returned by `count`.
   */
  interface CountProvider {
    fun getCount(): Int
  }
}
