/*
 * Runs paired 300 ms animations for a reminder popup: one view fades in or out while another moves
 * along its translation Y, both with a decelerating curve. Both show and hide build a fresh
 * AnimatorSet on each call and start it at once. LayerTypeListener puts the fading view on a
 * hardware layer for the duration of the run and removes the layer when it ends. The caller's
 * listener is added after that one and is notified of the same start and end events.
 */
package com.selsatix.task.reminder.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class ReminderPopupAnimator {
    private View slideView;
    private View fadeView;
    private float baseY;
    private float slideDistance;

    public ReminderPopupAnimator(View slideView, View fadeView, float baseY, float slideDistance) {
        this.slideView = slideView;
        this.fadeView = fadeView;
        this.baseY = baseY;
        this.slideDistance = slideDistance;
    }

    public final void animateShow(Animator.AnimatorListener listener) {
        // Alpha is forced to 0 before it is read, so the fade always starts fully transparent,
        // even if a previous hide was interrupted.
        fadeView.setAlpha(0.0f);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(fadeView, View.ALPHA,
            fadeView.getAlpha(), 1.0f);
        // With one value the slide starts from the current translation; for baseY 0 and
        // slideDistance 200 it ends at -200.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(slideView, View.TRANSLATION_Y,
            baseY - slideDistance);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeAnimator, slideAnimator);
        set.setDuration(300L);
        set.setInterpolator(new DecelerateInterpolator());

        set.addListener(new LayerTypeListener(fadeView));
        set.addListener(listener);
        set.start();
    }

    public final void animateHide(Animator.AnimatorListener listener, boolean withSlide) {
        fadeView.setAlpha(1.0f);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(fadeView, View.ALPHA,
            fadeView.getAlpha(), 0.0f);
        // The target is absolute, not offset from baseY: with slideDistance 200 the view ends at
        // 200 when withSlide is true and at 0 otherwise.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(slideView, View.TRANSLATION_Y,
            withSlide ? slideDistance : 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeAnimator, slideAnimator);
        set.setDuration(300L);
        set.setInterpolator(new DecelerateInterpolator());

        set.addListener(new LayerTypeListener(fadeView));
        set.addListener(listener);
        set.start();
    }

    static final class LayerTypeListener extends AnimatorListenerAdapter {
        final View view;

        LayerTypeListener(View view) {
            this.view = view;
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // This also runs when the set is cancelled, so the hardware layer is released even if
            // the animation does not finish.
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        @Override
        public final void onAnimationStart(Animator animator) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
