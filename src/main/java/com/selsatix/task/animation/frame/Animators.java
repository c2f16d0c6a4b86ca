/*
 * Runs a frame-by-frame view animation without a platform animator. start records the target's
 * drawing time and posts a Runnable after 16 ms. Each run derives the fraction from elapsed
 * drawing time, tells the update listeners, and then either reposts itself or announces the end.
 * setTarget must come before start, which reads the target.
 */
package com.selsatix.task.animation.frame;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Animators {

  public static final class ViewAnimator implements Animator2 {

    View target;
    List<AnimationListener> listeners = new ArrayList<>();
    List<AnimationUpdateListener> updateListeners = new ArrayList<>();

    /**
     * Length in milliseconds of drawing time; setDuration changes it only before start.
     */
    long duration = 200;

    float fraction = 0;

    private boolean started = false;
    private boolean canceled = false;

    long startTime;

    @Override
    public void setTarget(View target) {
      this.target = target;
    }

    @Override
    public void addListener(AnimationListener animationListener) {
      listeners.add(animationListener);
    }

    @Override
    public void setDuration(long duration) {
      if (!started) {
        this.duration = duration;
      }
    }

    @Override
    public void start() {
      if (started) {
        return;
      }
      started = true;

      // Listeners are called newest first, walking the list backwards.
      for (int i = listeners.size() - 1; i >= 0; i--) {
        AnimationListener listener = listeners.get(i);
        listener.onAnimationStart();
      }
      fraction = 0;
      startTime = target.getDrawingTime();
      target.postDelayed(frameCallback, 16);
    }

    void notifyEnd() {
      for (int i = listeners.size() - 1; i >= 0; i--) {
        AnimationListener listener = listeners.get(i);
        listener.onAnimationEnd(this);
      }
    }

    @Override
    public void cancel() {
      if (canceled) {
        return;
      }
      canceled = true;

      if (started) {
        target.removeCallbacks(frameCallback);
      }

      notifyEnd();
    }

    @Override
    public void addUpdateListener(AnimationUpdateListener animationUpdateListener) {
      updateListeners.add(animationUpdateListener);
    }

    @Override
    public float getAnimatedFraction() {
      return fraction;
    }

    Runnable frameCallback = new Runnable() {

      @Override
      public void run() {
        // Elapsed drawing time over duration, e.g. 50 ms into a 200 ms run gives 0.25; the local
        // shadows the field, hence ViewAnimator.this below.
        float fraction = (target.getDrawingTime() - startTime) * 1.0f / duration;
        // Past the end, or once the target has no parent, the fraction snaps to 1 so this run ends
        // the animation instead of reposting.
        if (fraction > 1 || target.getParent() == null) {
          fraction = 1;
        }
        ViewAnimator.this.fraction = fraction;

        for (int i = updateListeners.size() - 1; i >= 0; i--) {
          updateListeners.get(i).onAnimationUpdate(ViewAnimator.this);
        }

        if (ViewAnimator.this.fraction >= 1) {
          notifyEnd();
        } else {
          target.postDelayed(frameCallback, 16);
        }
      }
    };
  }
}
