/*
 * Callback fired on each animation frame with the running animator.
 */
package com.selsatix.task.animation.frame;

public interface AnimationUpdateListener {

  void onAnimationUpdate(Animator2 animation);
}
