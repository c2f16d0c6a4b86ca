package com.selsatix.task.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activity.preference.CustomSwipePreference;
import com.selsatix.task.adapter.group.ShareTaskListAdapter;
import com.selsatix.task.addkey.HorizontalSwipeHandler;
import com.selsatix.task.addkey.SelectionController;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.view.TouchHelper;

/**
 * Swipes task rows sideways. While the finger moves, the HorizontalSwipeHandler names the action
 * for the side and distance; the revealed strip shows its colour and icon. A release past the
 * handler's first trigger width swipes the row out and runs the action for that row; the row
 * stays out until the list calls resetSwipe and redraws the swiped position.
 */
public final class SwipeHelper extends ItemTouchHelper.Callback {

  /**
   * Handler states, as HorizontalSwipeHandler.performAction dispatches them.
   */
  private static final int STATE_NONE = 0;
  private static final int STATE_COMPLETE = 1;
  private static final int STATE_DATE = 2;
  private static final int STATE_DELETE = 3;
  private static final int STATE_CALENDAR_EVENT = 4;
  private static final int STATE_PRIORITY = 5;
  private static final int STATE_MOVE = 6;
  private static final int STATE_START_POMO = 7;
  private static final int STATE_ESTIMATE_POMO = 8;
  private static final int STATE_ADD_TAG = 9;

  /**
   * The ItemTouchHelper this callback is attached through.
   */
  public TouchHelper touchHelper;

  private final ShareTaskListAdapter adapter;
  /**
   * The list whose rows are swiped.
   */
  private final SelectionController selectionController;
  private final HorizontalSwipeHandler swipeHandler;
  private final Paint paint = new Paint();
  private int swipedPosition = -1;
  /** Rows can be swiped; a list turns it off while its swipes do not apply. */
  public boolean showing = true;

  /**
   * @param swipeHandler the handler that picks and runs the actions; null takes the adapter's.
   */
  public SwipeHelper(ShareTaskListAdapter adapter, SelectionController selectionController,
      HorizontalSwipeHandler swipeHandler) {
    this.adapter = adapter;
    this.selectionController = selectionController;
    this.swipeHandler = swipeHandler;
  }

  private HorizontalSwipeHandler getHandler() {
    return swipeHandler != null ? swipeHandler : adapter.swipeHandler;
  }

  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    int position = viewHolder.getAdapterPosition();
    // No swipe while rows are being selected, or on rows without a task or event.
    if (!showing || getHandler() == null || adapter.selectionMode
        || position == RecyclerView.NO_POSITION) {
      return 0;
    }
    IListItemModel model = adapter.getItemModel(position);
    if (model instanceof TaskAdapterModel || model instanceof ChecklistAdapterModel
        || model instanceof CalendarEventAdapterModel) {
      return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }
    return 0;
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
      RecyclerView.ViewHolder target) {
    return false;
  }

  @Override
  public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
    int width = viewHolder.itemView.getWidth();
    if (width == 0) {
      return super.getSwipeThreshold(viewHolder);
    }
    return (float) getHandler().firstTriggerWidth / width;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    swipedPosition = viewHolder.getAdapterPosition();
    getHandler().performAction(swipedPosition);
  }

  @Override
  public void onChildDraw(Canvas canvas, RecyclerView recyclerView,
      RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
      boolean isCurrentlyActive) {
    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0) {
      HorizontalSwipeHandler handler = getHandler();
      boolean swipeRight = dX > 0;
      int offset = (int) Math.abs(dX);
      String action = handler.getActionLabel(swipeRight, offset);
      // The state follows the finger; once released, the state of the release is kept for
      // onSwiped.
      if (isCurrentlyActive) {
        handler.lastState = handler.state;
        int position = viewHolder.getAdapterPosition();
        handler.setState(offset < handler.firstTriggerWidth || position == RecyclerView.NO_POSITION
            ? STATE_NONE : stateFor(action, adapter.getItemModel(position)));
      }
      drawAction(canvas, viewHolder.itemView, dX, handler, action, swipeRight, offset);
    }
    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
  }

  private void drawAction(Canvas canvas, View itemView, float dX, HorizontalSwipeHandler handler,
      String action, boolean swipeRight, int offset) {
    paint.setColor(handler.state == STATE_NONE
        ? HorizontalSwipeHandler.swipeColors[0] : HorizontalSwipeHandler.swipeColors[colorIndexFor(action)]);
    float left = swipeRight ? itemView.getLeft() : itemView.getRight() + dX;
    float right = swipeRight ? itemView.getLeft() + dX : itemView.getRight();
    canvas.drawRect(left, itemView.getTop(), right, itemView.getBottom(), paint);

    Bitmap icon = handler.getActionIcon(swipeRight, offset);
    if (icon != null) {
      int margin = handler.firstTriggerWidth / 2 - icon.getWidth() / 2;
      float top = itemView.getTop() + (itemView.getHeight() - icon.getHeight()) / 2f;
      float iconLeft = swipeRight ? itemView.getLeft() + margin
          : itemView.getRight() - margin - icon.getWidth();
      canvas.drawBitmap(icon, iconLeft, top, null);
    }
  }

  /**
   * The handler state that runs action on a row. On a calendar event only the complete action
   * applies.
   */
  private static int stateFor(String action, IListItemModel model) {
    if (model instanceof CalendarEventAdapterModel) {
      return CustomSwipePreference.isCompleteAction(action) ? STATE_CALENDAR_EVENT : STATE_NONE;
    }
    if (CustomSwipePreference.isCompleteAction(action)) {
      return STATE_COMPLETE;
    } else if (CustomSwipePreference.isDateAction(action)) {
      return STATE_DATE;
    } else if (CustomSwipePreference.isDeleteAction(action)) {
      return STATE_DELETE;
    } else if (CustomSwipePreference.isPriorityAction(action)) {
      return STATE_PRIORITY;
    } else if (CustomSwipePreference.isMoveToListAction(action)) {
      return STATE_MOVE;
    } else if (CustomSwipePreference.isStartPomoAction(action)) {
      return STATE_START_POMO;
    } else if (CustomSwipePreference.isEstimatePomoAction(action)) {
      return STATE_ESTIMATE_POMO;
    } else if (CustomSwipePreference.isNewTagAction(action)) {
      return STATE_ADD_TAG;
    }
    return STATE_NONE;
  }

  /**
   * Index into HorizontalSwipeHandler.swipeColors: none, complete, priority, date, move, delete,
   * start pomo, estimate pomo, tag.
   */
  private static int colorIndexFor(String action) {
    if (CustomSwipePreference.isCompleteAction(action)) {
      return 1;
    } else if (CustomSwipePreference.isPriorityAction(action)) {
      return 2;
    } else if (CustomSwipePreference.isDateAction(action)) {
      return 3;
    } else if (CustomSwipePreference.isMoveToListAction(action)) {
      return 4;
    } else if (CustomSwipePreference.isDeleteAction(action)) {
      return 5;
    } else if (CustomSwipePreference.isStartPomoAction(action)) {
      return 6;
    } else if (CustomSwipePreference.isEstimatePomoAction(action)) {
      return 7;
    } else if (CustomSwipePreference.isNewTagAction(action)) {
      return 8;
    }
    return 0;
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    // A row let go short of the trigger springs back with no action.
    if (swipedPosition == RecyclerView.NO_POSITION) {
      getHandler().setState(STATE_NONE);
    }
  }

  /**
   * Ends the running swipe action: the handler goes back to no action.
   */
  public void resetSwipe() {
    HorizontalSwipeHandler handler = getHandler();
    handler.lastState = handler.state;
    handler.setState(STATE_NONE);
  }

  public void setVisible(boolean visible) {
    showing = visible;
  }

  /**
   * The row swiped out and waiting for resetSwipe, or -1.
   */
  public int getSwipedPosition() {
    return swipedPosition;
  }

  public void clearSwipedPosition() {
    swipedPosition = -1;
  }
}
