/*
 * Callback pair fired when an Animator2 starts and when it ends.
 */
package com.selsatix.task.animation.frame;

public interface AnimationListener {

  void onAnimationStart();

  void onAnimationEnd(Animator2 animation);
}
