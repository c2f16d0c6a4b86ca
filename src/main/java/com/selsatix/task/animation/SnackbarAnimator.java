package com.selsatix.task.animation;

import android.animation.ValueAnimator;

/**
 * Holds one float animator; its updates go to an UpdateListener through SnackbarAnimatorListener.
 */
public final class SnackbarAnimator {
  public final ValueAnimator animator;

  public SnackbarAnimator(ValueAnimator animator) {
    this.animator = animator;
  }

  public interface UpdateListener {
    void onUpdate(SnackbarAnimator animator);
  }
}
