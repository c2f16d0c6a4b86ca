/*
 * Reports whether the soft keyboard appears open by comparing the window root view's height with
 * the window's visible display frame. attachListener registers a global layout listener on the
 * activity's content view that forwards visibility changes to a KeyboardVisibilityListener. It
 * stores that layout listener in a static map keyed by the caller's listener, so detachListener
 * can find and remove it. The isKeyboardVisible overloads apply the same 100 dp test once, without
 * keeping any state.
 */
package com.selsatix.task.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.selsatix.task.utils.DensityUtils;

import java.util.HashMap;

public final class KeyboardVisibilityHelper {
    private static HashMap<KeyboardVisibilityListener, ViewTreeObserver.OnGlobalLayoutListener> listeners = new HashMap<>();

    public static void attachListener(final Activity activity, final KeyboardVisibilityListener keyboardVisibilityListener) {
        final View contentView = getContentView(activity);
        // Attaching the same listener again first unregisters its earlier layout listener, so one
        // listener is not called twice per change.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = listeners.get(keyboardVisibilityListener);
        if (onGlobalLayoutListener != null) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // 100 dp converted to pixels and rounded; at a density of 3 this is 300 px.
            private final int threshold = Math.round(DensityUtils.dpToPx(activity, 100.0f));
            private final Rect visibleRect = new Rect();
            // Starts false, so the first layout pass reports only if the keyboard already counts
            // as shown.
            private boolean lastVisible = false;

            @Override
            public final void onGlobalLayout() {
                Rect rect = this.visibleRect;
                contentView.getWindowVisibleDisplayFrame(rect);
                // The keyboard is taken as shown when it covers more than the threshold height
                int height = contentView.getRootView().getHeight() - this.visibleRect.height();
                boolean visible = height > this.threshold;
                // Only changes are reported: with a 2000 px root and a 1200 px visible frame, 800
                // > 300 reports true once, and later passes at that size report nothing.
                if (visible != this.lastVisible) {
                    this.lastVisible = visible;
                    keyboardVisibilityListener.onVisibilityChanged(this.lastVisible);
                }
            }
        };
        listeners.put(keyboardVisibilityListener, layoutListener);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static void detachListener(Activity activity, KeyboardVisibilityListener keyboardVisibilityListener) {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = listeners.remove(keyboardVisibilityListener);
        if (onGlobalLayoutListener != null) {
            getContentView(activity).getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }

    public static boolean isKeyboardVisible(Activity activity) {
        return isKeyboardVisible(activity, getContentView(activity));
    }

    public static boolean isKeyboardVisible(Context context, View view) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return view.getRootView().getHeight() - rect.height() > Math.round(DensityUtils.dpToPx(context, 100.0f));
    }

    private static View getContentView(Activity activity) {
        // Takes the first child of the android.R.id.content container, which is null when no
        // content view has been set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
