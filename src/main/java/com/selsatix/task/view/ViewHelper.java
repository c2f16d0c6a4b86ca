package com.selsatix.task.view;

import android.animation.Animator;
import android.view.View;

/** Ties an animator to a view: it is cancelled when the view leaves its window. */
public final class ViewHelper {

  private ViewHelper() {
  }

  public static Animator attachToView(final Animator animator, View view) {
    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        animator.cancel();
      }
    });
    return animator;
  }
}
