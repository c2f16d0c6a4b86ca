package com.selsatix.task.animation;

import android.animation.ValueAnimator;

/**
 * Passes each frame of the animator to the listener, with the SnackbarAnimator that holds it.
 */
public final class SnackbarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
  private final SnackbarAnimator snackbarAnimator;
  private final SnackbarAnimator.UpdateListener listener;

  public SnackbarAnimatorListener(SnackbarAnimator snackbarAnimator,
      SnackbarAnimator.UpdateListener listener) {
    this.snackbarAnimator = snackbarAnimator;
    this.listener = listener;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    listener.onUpdate(snackbarAnimator);
  }
}
