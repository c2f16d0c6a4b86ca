package com.selsatix.task.animation;

import android.animation.ValueAnimator;

public final class AnimatorFactory {
  private AnimatorFactory() {
  }

  /** A new float animator, unstarted, with the platform's default duration. */
  public static SnackbarAnimator create() {
    return new SnackbarAnimator(new ValueAnimator());
  }
}
