/*
 * Moves a view's padding between two fixed paddings, either animated over 200 ms or at once.
 * animate starts from the view's current padding, so reversing partway through continues from
 * where the view is. Both animate and setExpandedImmediately cancel any running animator first, so
 * only one animator writes the padding at a time.
 */
package com.selsatix.task.activity;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves the date view of a checklist item between its collapsed and expanded padding, animated or
 * at once.
 */
public final class ChecklistDateAnimator {

  private static final long DURATION = 200L;

  private final View view;
  private final ChecklistLayoutHelper.DatePadding collapsed;
  private final ChecklistLayoutHelper.DatePadding expanded;
  private ValueAnimator animator;

  public ChecklistDateAnimator(View view, ChecklistLayoutHelper.DatePadding collapsed,
      ChecklistLayoutHelper.DatePadding expanded) {
    this.view = view;
    this.collapsed = collapsed;
    this.expanded = expanded;
  }

  /**
   * Animates from the padding the view has now to the padding of the state.
   */
  public void animate(boolean expand) {
    // Cancelling first stops the earlier animator's updates from overwriting the padding set from
    // now on.
    cancel();
    // Reading the live padding, not the opposite state, avoids a jump when the state flips
    // mid-animation.
    final ChecklistLayoutHelper.DatePadding from = new ChecklistLayoutHelper.DatePadding(
        view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
        view.getPaddingBottom());
    final ChecklistLayoutHelper.DatePadding to = expand ? expanded : collapsed;
    animator = ValueAnimator.ofFloat(0F, 1F);
    animator.setDuration(DURATION);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float f = (Float) animation.getAnimatedValue();
        view.setPadding(step(from.left, to.left, f), step(from.top, to.top, f),
            step(from.right, to.right, f), step(from.bottom, to.bottom, f));
      }
    });
    animator.start();
  }

  public void setExpandedImmediately(boolean expand) {
    cancel();
    ChecklistLayoutHelper.DatePadding padding = expand ? expanded : collapsed;
    view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
  }

  private void cancel() {
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }

  private static int step(int from, int to, float fraction) {
    // This interpolates linearly and rounds to the nearest pixel; for example, going from 4 to 16
    // at fraction 0.5 gives 4 + 12 × 0.5 = 10.
    return Math.round(from + (to - from) * fraction);
  }
}
