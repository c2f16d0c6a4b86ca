/*
 * Passes every touch on this LinearLayout to a GestureDetector and hands single taps and double
 * taps to a settable callback. The callback's boolean decides whether the detector consumed the
 * event; LinearLayout's own handling runs only when it did not. Without a callback, neither
 * gesture is consumed.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 将单击和双击手势转交给回调处理
 */
public class GestureDetectorLinearLayout extends LinearLayout {

    public interface GestureCallback {
        boolean onSingleTap();

        boolean onDoubleTap2();
    }

    private GestureDetector gestureDetector;
    private GestureCallback callback;

    public GestureDetectorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public GestureDetectorLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(context);
    }

    /**
     * onSingleTapUp fires on the lift of any tap, so the first tap of a double tap also reaches
     * onSingleTap.
     */
    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onSingleTapUp(MotionEvent ev) {
                if(callback != null) {
                    return callback.onSingleTap();
                }
                return false;
            }

            @Override
            public final boolean onDoubleTap(MotionEvent ev) {
                if(callback != null) {
                    return callback.onDoubleTap2();
                }
                return super.onDoubleTap(ev);
            }
        });
    }

    public GestureCallback getCallback() {
        return callback;
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    /**
     * The detector's listener never consumes ACTION_DOWN, so later events of a touch reach this
     * view only when LinearLayout's own handling claims the down, as it does for a clickable view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
