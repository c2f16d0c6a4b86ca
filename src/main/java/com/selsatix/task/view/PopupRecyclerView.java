/*
 * A RecyclerView whose touches first go through a GestureDetector, so that single taps and double
 * taps can reach optional listeners. Each listener's boolean result decides whether the gesture is
 * consumed. A flag can switch all touch handling off.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class PopupRecyclerView extends RecyclerView {
  private GestureDetector gestureDetector;
  private DoubleClickListener doubleClickListener;
  private SingleClickListener singleClickListener;
  /**
   * When false, dispatchTouchEvent returns false for every event, so neither the gesture detector
   * nor the list or its children see touches.
   */
  private boolean touchEnabled = true;

  public PopupRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initGestureDetector(context);
  }

  public PopupRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.initGestureDetector(context);
  }

  private void initGestureDetector(Context context) {
    this.gestureDetector = new GestureDetector(context, new GestureListener());
    // Marks the view as long-clickable alongside the detector setup.
    this.setLongClickable(true);
  }

  public void setTouchEnable(boolean touchEnabled) {
    this.touchEnabled = touchEnabled;
  }

  public void setOnDoubleClickListener(DoubleClickListener doubleClickListener) {
    this.doubleClickListener = doubleClickListener;
  }

  public void setOnSingleClickListener(SingleClickListener singleClickListener) {
    this.singleClickListener = singleClickListener;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // The detector sees each event first. If it reports the event consumed, for example after a
    // listener returns true, super.dispatchTouchEvent is skipped, so the list does not scroll or
    // click for that event.
    return this.touchEnabled && (this.gestureDetector.onTouchEvent(event) || super
        .dispatchTouchEvent(event));
  }

  final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private GestureListener() {}

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
      // A listener returning true consumes the tap. Otherwise the result falls back to
      // SimpleOnGestureListener, which returns false. The first tap of a double tap also arrives
      // here.
      return PopupRecyclerView.this.singleClickListener != null && PopupRecyclerView.this.singleClickListener.onSingleClick() ? true : super.onSingleTapUp(event);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
      // Same contract as the single tap. With no listener set, the double tap is left unconsumed.
      return PopupRecyclerView.this.doubleClickListener != null && PopupRecyclerView.this.doubleClickListener.onDoubleClick() ? true : super.onDoubleTap(event);
    }
  }

  public interface DoubleClickListener {

    boolean onDoubleClick();
  }

  public interface SingleClickListener {

    boolean onSingleClick();
  }
}
