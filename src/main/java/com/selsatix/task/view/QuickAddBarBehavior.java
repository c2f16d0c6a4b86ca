/*
 * A CoordinatorLayout behavior that keeps a frame-layout bar above snackbars. Whenever a snackbar
 * moves or appears, it collects all overlapping snackbars and computes the highest point the bar
 * must rise to. It then applies that offset, animated for large jumps and set directly for small
 * ones. Removing a snackbar sends the bar back to zero offset.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;
import com.selsatix.task.animation.AnimationInterpolators;
import com.selsatix.task.animation.AnimatorFactory;
import com.selsatix.task.animation.SnackbarAnimator;
import com.selsatix.task.animation.SnackbarAnimatorListener;

import java.util.List;

public class QuickAddBarBehavior extends CoordinatorLayout.Behavior {
  private static final String TAG = QuickAddBarBehavior.class.getSimpleName();


  /**
   * Last target offset applied, not the current animated value. It lets repeated calls with the
   * same target return early.
   */
  private float translationY;
  private SnackbarAnimator snackbarAnimator;

  /**
   * CoordinatorLayout builds a behavior declared in XML through this (Context, AttributeSet)
   * constructor.
   */
  public QuickAddBarBehavior(Context context, AttributeSet attrs) {
  }

  // Depends on snackbars only
  @Override
  public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
     return (dependency instanceof Snackbar.SnackbarLayout);
  }

  // Resets the translation when a snackbar is removed
  @Override
  public final void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
    FrameLayout frameLayout = (FrameLayout) child;
    if (dependency instanceof Snackbar.SnackbarLayout) {
      animateTranslation(frameLayout, 0);
    }
  }

  // Moves the bar above any overlapping snackbar
  @Override
  public final boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                                        View dependency) {
    FrameLayout frameLayout = (FrameLayout) child;
    boolean handled = false;
    if (dependency instanceof Snackbar.SnackbarLayout) {
      // Starts at 0 and only takes minima, so the bar is moved up or not at all. A snackbar 120
      // pixels tall at translation 0 gives -120; halfway through its slide-in at translation 60,
      // it gives -60.
      float translationY = 0;
      List<View> list = parent.getDependencies(frameLayout);
      int listSize = list.size();
      for (int i = 0; i < listSize; i++) {
        View view = list.get(i);
        if (view instanceof Snackbar.SnackbarLayout) {
          if (parent.doViewsOverlap(frameLayout, view)) {
            float viewTranslationY = ViewCompat.getTranslationY(view);
            translationY = Math.min(translationY, viewTranslationY - view.getHeight());
          }
        }
      }

      animateTranslation(frameLayout, translationY);
      handled = true;
    }
    return handled;
  }

  private void animateTranslation(final FrameLayout child, float translationY) {
    // Skips work when the target is unchanged. During a snackbar slide many callbacks can carry
    // the same value.
    if (this.translationY == translationY) {
      return;
    }
    float old = ViewCompat.getTranslationY(child);
    // A running animation is cancelled, so it cannot keep writing stale values after the new
    // target is chosen.
    if (this.snackbarAnimator != null && this.snackbarAnimator.animator.isRunning()) {
      this.snackbarAnimator.animator.cancel();
    }

    // Animates only when the bar is visible and the jump exceeds two thirds of its height. For a
    // 90-pixel bar, a move of 61 pixels animates and one of 60 snaps.
    if (child.isShown() && Math.abs(old - translationY) > child.getHeight() * 0.667f) {

      // The animator is created once and reused. Its update listener writes to the child passed on
      // this first call.
      if (this.snackbarAnimator == null) {
        this.snackbarAnimator = AnimatorFactory.create();
        this.snackbarAnimator.animator.setInterpolator(AnimationInterpolators.interpolator);
        this.snackbarAnimator.animator.addUpdateListener(
            new SnackbarAnimatorListener(this.snackbarAnimator, new SnackbarAnimator.UpdateListener() {
              @Override
              public void onUpdate(SnackbarAnimator animator) {
                ViewCompat.setTranslationY(child, (float) animator.animator.getAnimatedValue());
              }
            }));
      }
      this.snackbarAnimator.animator.setFloatValues(old, translationY);
      this.snackbarAnimator.animator.start();

    } else {
      ViewCompat.setTranslationY(child, translationY);
    }

    // The target is recorded whether it was animated or set directly.
    this.translationY = translationY;
  }


}
