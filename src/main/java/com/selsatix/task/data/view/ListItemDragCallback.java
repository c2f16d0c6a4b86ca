/*
 * Handles dragging, swiping and hover-to-drop in a RecyclerView list, forwarding each gesture to
 * the DraggableListAdapter by layout position. Moves are applied as adjacent swaps, and hovering
 * scales and fades a view and tags it so that resetItemView can undo the effect. Selection state
 * is shared with a DragListener: entering a drag records the row's position, top and height, the
 * idle state reports them, and release clears them. toPosition makes the adapter hear
 * onMoveFinished once per drag that moved.
 */
package com.selsatix.task.data.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.view.ItemDragHelper;

//拖拽事件的回调,用于处理列表项的移动及选中状态的变化
public final class ListItemDragCallback extends ItemDragHelper.Callback {
  /**
   * -1 means nothing is selected; onItemReleased resets to it, and the idle branch of
   * onSelectedChanged reports a release only while it is not -1.
   */
  private              int    selectedPosition =-1;         //所选项的位置,用从0开始的正整数标识
  private              int    selectedTop     =-1;         //所选项在屏幕上的纵坐标
  private              int    selectedHeight  =-1;         //所选项的高度
  public               DragListener dragListener;                  //拖拽事件的监听器,用于处理列表选中状态的变化
  private              DraggableListAdapter    adapter;   //列表适配器,用于响应拖拽事件
  /**
   * Last target of onMove, or -1 when no move has happened since the last idle state; it gates
   * onMoveFinished.
   */
  private              int    toPosition    =-1;
  /**
   * Height in pixels of each drag shadow, converted once from 5dp at construction.
   */
  private              int    shadowSize;

  //构造函数
  public ListItemDragCallback(DraggableListAdapter adapter) {
    this.adapter = adapter;
    shadowSize = DensityUtils.dpToPx(
      SelsaTixApplicationBase.getInstance(), 5f);
  }

  //返回允许的拖拽与滑动方向
  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    int dragFlags;

    // 如果不可排序则不允许拖拽和滑动
    if (!adapter.isDraggable(viewHolder.getLayoutPosition())) {
      dragFlags = 0;
    } else {
      // 3: 上下拖拽, 48: 左右滑动
      dragFlags = makeMovementFlags(3, 48);
    }

    return dragFlags;
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                 RecyclerView.ViewHolder target) {
    //获取拖动项初始时的位置
    int position = viewHolder.getLayoutPosition();

    //设置放手时拖动项的目标位置
    toPosition = target.getLayoutPosition();
    //取消两个拖动项的效果
    resetItemView(viewHolder.itemView);
    resetItemView(target.itemView);
    //跨越多项时逐项交换,否则直接交换两项
    if (Math.abs(position - toPosition) > 1) {
      //拖动项上移
      if (position > toPosition) {
        while (position > toPosition) {//逐项交换位置
          adapter.swapItems(position, --position);
        }
      } else {//拖动项下移
        while (position < toPosition) {//逐项交换位置
          adapter.swapItems(position, ++position);
        }
      }
    } else {
      adapter.swapItems(position, toPosition);
    }
    DensityUtils.vibrate();
    //返回true,表示已经处理好了两项间的交换
    return true;
  }

  //缩小并淡化该项,并标记为已缩放
  @Override
  public void onHoverStart(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    View view = viewHolder.itemView;
    view.setScaleX(0.95f);
    view.setScaleY(0.95f);
    view.setAlpha(0.78f);
    // resetItemView checks for this TRUE tag, so only views shrunk here are restored.
    view.setTag(Boolean.TRUE);
    DensityUtils.vibrate();
  }

  @Override
  public void onHoverEnd(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    resetItemView(viewHolder.itemView);
  }

  @Override
  public void onDropOnTarget(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    resetItemView(viewHolder.itemView);
    adapter.dropOnto(viewHolder.getLayoutPosition(), target.getLayoutPosition());
  }

  @Override
  public boolean canHoverOver(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    return adapter.canHoverOver(viewHolder.getLayoutPosition(), target.getLayoutPosition());
  }

  @Override
  public boolean canDropOnto(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    return adapter.canDropOnto(viewHolder.getLayoutPosition(), target.getLayoutPosition());
  }

  //选中状态变化时记录所选项的位置与尺寸,拖拽结束时通知适配器和监听器
  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    super.onSelectedChanged(viewHolder, actionState);
    // 2: 拖拽状态
    if (actionState == 2) {
      if (dragListener != null) {
        if (dragListener.isSelectable(viewHolder.getLayoutPosition())) {
          this.selectedPosition = viewHolder.getLayoutPosition();
          final View view = viewHolder.itemView;
          final int[] location = new int[2];
          view.getLocationOnScreen(location);
          // In full screen the raw screen y is kept; otherwise it is measured from below the
          // status bar, e.g. screen y 300 with a 75 px bar gives 225.
          if (AppUtils.isFullScreen()) {
            selectedTop = location[1];
          } else {
            int statusBarHeight = AppUtils.getStatusBarHeight(view.getContext());
            selectedTop = location[1] - statusBarHeight;
          }
          selectedHeight = view.getHeight();
          dragListener.onItemSelected(this.selectedPosition);
        }
      }
      DensityUtils.vibrate();
      // The adapter is told of the drag start even when the listener rejects the row as
      // selectable.
      if (adapter.shouldHandleDragStart(viewHolder.getLayoutPosition())) {
        adapter.onDragStarted(viewHolder.getLayoutPosition(), viewHolder.itemView);
      }
    } else if (actionState == 0) {// 0: 空闲状态,拖拽结束
      // onMoveFinished fires only if onMove ran since the last idle state, so a drag that never
      // moved leaves the adapter untouched.
      if (toPosition != -1) {
        toPosition = -1;
        adapter.onMoveFinished();
      }
    }
    // selectedPosition is not reset here, so the listener gets the top and height recorded at drag
    // start; clearing is left to onItemReleased.
    if (actionState == 0 && selectedPosition != -1) {
      if (dragListener != null) {
        dragListener.onSelectionReleased(selectedTop, selectedHeight);
      }
    }
  }

  //放开时清除所选项并通知监听器
  @Override
  public void onItemReleased(RecyclerView.ViewHolder viewHolder) {
    // Resetting before notifying means repeated releases call onSelectionCleared only once.
    if (selectedPosition != -1) {
      selectedPosition = -1;
      if (dragListener != null) {
        dragListener.onSelectionCleared();
      }
    }
  }

  @Override
  public void onItemCleared(RecyclerView.ViewHolder viewHolder) {
  }

  @Override
  public boolean isLongPressDragEnabled() {
    // Long press never starts a drag through this callback.
    return false;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder) {
    adapter.onItemSwiped(viewHolder.getLayoutPosition());
  }

  @Override
  public void clearView(RecyclerView recyclerView,
                               RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
  }

  @Override
  public void onChildDraw(Canvas c, RecyclerView recyclerView,
      RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
      boolean isCurrentlyActive) {
    // 拖拽中时在所选项上下绘制阴影
    if (actionState == 2 && isCurrentlyActive) {
      View view = viewHolder.itemView;
      Drawable top = SelsaTixApplicationBase.getInstance().getResources().
          getDrawable(R.drawable.drag_top_shadow);
      if (top != null) {
        // The shadows follow the translated row: with top 100, bottom 160, dY 20 and a shadowSize
        // of 15 px, the top shadow spans y 105 to 120 and the bottom one spans 180 to 195, both
        // painted before the superclass call.
        final int topPos = (int) (view.getTop() + dY - shadowSize);
        top.setBounds(view.getLeft(), topPos, view.getRight(),
            (int) (view.getTop() + dY));
        top.draw(c);
      }
      Drawable bottom = SelsaTixApplicationBase.getInstance().getResources().
          getDrawable(R.drawable.drag_bottom_shadow);
      if (bottom != null) {
        final int bottomPos = (int) (view.getBottom() + dY);
        bottom.setBounds(view.getLeft(), bottomPos, view.getRight(),
            (int) (view.getBottom() + dY + shadowSize));
        bottom.draw(c);
      }
    }
    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
  }

  //取消该项的缩放效果
  private static void resetItemView(View view) {
    // Views with no tag, or with a tag other than Boolean TRUE, are left unchanged; setting the
    // tag to false afterwards makes a second reset do nothing.
    if (view.getTag() != null && view.getTag() instanceof Boolean) {
      if ((Boolean) view.getTag()) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
        view.setTag(false);
      }
    }
  }

  /**
   * Fed by onSelectedChanged and onItemReleased; isSelectable decides whether a dragged row is
   * recorded as selected.
   */
  public interface DragListener {
    boolean isSelectable(int position);

    void onSelectionReleased(int selectedTop, int selectedHeight);

    void onSelectionCleared();

    void onItemSelected(int position);
  }
}
