package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.selsatix.task.utils.AppUtils;

/**
 * The over pane of the two-pane layout. A fling toward the end edge (right, or left in a
 * right-to-left layout) that is more horizontal than vertical tells the listener the pane was
 * swiped away. Touches are still passed on to the children.
 */
public class SwipeRelativeLayout extends RelativeLayout {

  private SwipeListener swipeListener;
  private final GestureDetector gestureDetector;

  public SwipeRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float towardEnd = AppUtils.isRightToLeft() ? -velocityX : velocityX;
        if (swipeListener != null && towardEnd > 0 && Math.abs(velocityX) > Math.abs(velocityY)) {
          swipeListener.onOverPaneSwiped();
          return true;
        }
        return false;
      }
    });
  }

  public void setSwipeListener(SwipeListener listener) {
    this.swipeListener = listener;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    gestureDetector.onTouchEvent(ev);
    return super.dispatchTouchEvent(ev);
  }

  public interface SwipeListener {
    void onOverPaneSwiped();
  }
}
