/*
 * Builds one animator that moves a chip's left and right edges between given positions while its
 * z-translation falls from the given elevation to 0; an instance only holds an elevation value.
 */
package com.selsatix.task.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

import androidx.core.view.ViewCompat;

/** Moves a chip from a drag chip's edges to its own, dropping it from the drag's elevation. */
public final class DragChipAnimatorFactory {

  public final float elevation;

  public DragChipAnimatorFactory(float elevation) {
    this.elevation = elevation;
  }

  public static Animator createAnimator(final View chip, Property<View, Integer> left,
      Property<View, Integer> right, int startLeft, int endLeft, int startRight, int endRight,
      float elevation) {
    // The three values share one animator, so the edges and the depth move with the same timing.
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(chip,
        PropertyValuesHolder.ofInt(left, startLeft, endLeft),
        PropertyValuesHolder.ofInt(right, startRight, endRight),
        PropertyValuesHolder.ofFloat(View.TRANSLATION_Z, elevation, 0f));
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Runs after either a finish or a cancel, and sets the chip's base elevation to 0.
        ViewCompat.setElevation(chip, 0f);
      }
    });
    return animator;
  }
}
