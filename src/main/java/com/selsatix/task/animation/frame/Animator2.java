/*
 * Minimal animator contract: set a duration and target view, register listeners, start or cancel,
 * and read the progress fraction.
 */
package com.selsatix.task.animation.frame;

import android.view.View;

public interface Animator2 {

  void start();

  void cancel();

  void setDuration(long duration);

  void setTarget(View target);

  void addUpdateListener(AnimationUpdateListener animationUpdateListener);

  void addListener(AnimationListener animationListener);

  float getAnimatedFraction();
}
