/*
 * Wraps children in a RelativeLayout that reports long-press drags to a TouchCallback. A
 * GestureDetector sees every event after normal dispatch and sets longPressed when it detects a
 * long press; from then on onInterceptTouchEvent takes the remaining events, onTouchEvent passes
 * each to onTouchMoved, and an up or cancel clears the flag and calls onTouchFinished.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TaskProgressRelativeLayout extends RelativeLayout {
    boolean longPressed = false;
    private TouchCallback callback;

    private GestureDetector gestureDetector;

    public TaskProgressRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector();
    }

    public TaskProgressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent event) {
                longPressed = true;
                if (callback != null) {
                    callback.onLongPressed(event);
                }
            }

        });
    }

    // Override the dispatchTouchEvent method to observe the entire touch event stream
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Dispatches first, so the final up event of a long press still reaches onTouchMoved
        // before the flag is cleared below.
        boolean result = super.dispatchTouchEvent(event);

        // Runs at the end of every gesture, with or without a long press, so onTouchFinished is
        // also called after plain taps.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            longPressed = false;
            if (callback != null) {
                callback.onTouchFinished();
            }
        }

        gestureDetector.onTouchEvent(event);

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (longPressed) {
            if (callback != null) {
                callback.onTouchMoved(event);
            }
        }
        return super.onTouchEvent(event);
    }

    // Intercept all touch events while in long press state
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes the stream away from the children, which receive a cancel, and
        // routes later events to this layout's onTouchEvent.
        if (longPressed) {
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    public interface TouchCallback {
        void onTouchMoved(MotionEvent event);

        void onTouchFinished();

        void onLongPressed(MotionEvent event);
    }
}
