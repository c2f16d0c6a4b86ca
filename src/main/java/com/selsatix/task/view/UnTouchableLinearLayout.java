/*
 * A LinearLayout that, when dispatch is enabled, decides for each gesture whether to take touch
 * events from its children. A down resets the state and feeds the GestureDetector. Up and cancel
 * are always intercepted, and a move within 2px of the down point is counted. After three such
 * small moves the next move is intercepted, while a farther move is returned as not intercepted.
 * With dispatch disabled it intercepts like a plain LinearLayout.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class UnTouchableLinearLayout extends LinearLayout {
    /**
     * Down position, the reference point for every later move distance in the same gesture.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * Defaults to false, so interception is left to LinearLayout until setDispatchEnabled(true).
     */
    private boolean dispatchEnabled = false;
    /**
     * Small moves counted since the last down; reset on every down.
     */
    private int tapCount = 0;
    /**
     * Only the down events seen while dispatch is enabled are passed to this detector.
     */
    private GestureDetector gestureDetector;
    private TouchGestureListener gestureListener = new TouchGestureListener();
    private OnSingleClickListener clickListener;

    public UnTouchableLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public UnTouchableLinearLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public void setDispatchEnabled(boolean enabled) {
        dispatchEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dispatchEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gestureDetector.onTouchEvent(ev);
                tapCount = 0;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            // Intercepting the end of a gesture sends it to this layout's onTouchEvent, and the
            // child receives a cancel instead.
            case MotionEvent.ACTION_UP: {
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                float y = ev.getY();

                if (tapCount < 3) {
                    // The squared distance is compared with 4, so only moves under 2px count, e.g.
                    // (1,1) gives 2 and counts, while (2,1) gives 5 and is not intercepted.
                    double dis = Math.pow(x - downX, 2) + Math.pow(y - downY, 2);
                    if (dis < 4) {
                        ++tapCount;
                    } else {
                        // The counter is not reset here, so a later move back near the down point
                        // can still add to it.
                        return false;
                    }
                } else {
                    // Reached on the fourth move after three small ones, which takes the rest of
                    // the gesture from the children.
                    return true;
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setOnSingleClickListener(OnSingleClickListener listener) {
        clickListener = listener;
    }

    public interface OnSingleClickListener {
    }

    /**
     * Claims down, scroll, fling and double-tap callbacks while leaving both single-tap callbacks
     * unclaimed.
     */
    final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        TouchGestureListener() {
            super();
        }

        @Override
        public final boolean onDoubleTap(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public final boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent motionEvent) {}

        @Override
        public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public final void onShowPress(MotionEvent motionEvent) {}

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }
    }
}
