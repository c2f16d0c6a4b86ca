package com.selsatix.task.animation;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public final class AnimationInterpolators {
  /** The material motion curve: starts quickly and eases into its end. */
  public static final Interpolator interpolator = new FastOutSlowInInterpolator();

  private AnimationInterpolators() {
  }
}
