package com.selsatix.task.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The undo button shown after a change that can still be taken back. {@link #show()} slides it in
 * and starts a countdown; when the countdown ends the button slides out and the dismiss listener
 * hears {@code true}: the change is kept. A tap goes through {@link UndoClickListener}, which hides
 * the button at once and ends the countdown without that confirmation.
 */
public class UndoFloatingActionButton extends FloatingActionButton {

  /**
   * Time the button stays on screen before the change is confirmed.
   */
  private static final long DISMISS_DELAY = 5000L;

  private static final long ANIMATION_DURATION = 200L;

  /**
   * Told when the button goes away. {@code true} means it went away without a tap, so the pending
   * change becomes final; {@code false} means it was hidden by a tap on it.
   */
  public interface OnUndoDismissListener {
    void onDismissed(boolean confirmed);
  }

  /**
   * Click listener of the button; subclasses call {@code super.onClick(v)} first, which hides the
   * button without confirming the change, then do the undo itself.
   */
  public static class UndoClickListener implements View.OnClickListener {
    private final UndoFloatingActionButton button;

    public UndoClickListener(UndoFloatingActionButton button) {
      this.button = button;
    }

    @Override
    public void onClick(View v) {
      button.dismiss(false);
    }
  }

  public Animator showAnimator;
  public Animator hideAnimator;
  /**
   * True while the button is off screen (or sliding out).
   */
  public boolean hidden = true;

  private OnUndoDismissListener onUndoDismissListener;

  private final Runnable dismissRunnable = new Runnable() {
    @Override
    public void run() {
      dismiss(true);
    }
  };

  public UndoFloatingActionButton(Context context) {
    super(context);
  }

  public UndoFloatingActionButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UndoFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnUndoButtonDismiss(OnUndoDismissListener listener) {
    this.onUndoDismissListener = listener;
  }

  /**
   * Slides the button in if it is hidden and (re)starts the countdown, so a second change shown
   * while the button is up gets the full delay again.
   */
  @Override
  public void show() {
    removeCallbacks(dismissRunnable);
    if (hidden) {
      hidden = false;
      if (hideAnimator != null && hideAnimator.isRunning()) {
        hideAnimator.cancel();
      }
      setVisibility(View.VISIBLE);
      showAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, getSlideOffset(), 0f);
      showAnimator.setDuration(ANIMATION_DURATION);
      showAnimator.start();
    }
    postDelayed(dismissRunnable, DISMISS_DELAY);
  }

  /**
   * Slides the button out and tells the dismiss listener. Does nothing if it is already hidden.
   */
  void dismiss(final boolean confirmed) {
    removeCallbacks(dismissRunnable);
    if (hidden) {
      return;
    }
    hidden = true;
    if (showAnimator != null && showAnimator.isRunning()) {
      showAnimator.cancel();
    }
    hideAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, getTranslationX(), getSlideOffset());
    hideAnimator.setDuration(ANIMATION_DURATION);
    hideAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (hidden) {
          setVisibility(View.INVISIBLE);
          setTranslationX(0);
        }
      }
    });
    hideAnimator.start();
    if (onUndoDismissListener != null) {
      onUndoDismissListener.onDismissed(confirmed);
    }
  }

  /**
   * Distance that puts the button past the nearer side edge of its parent (left side: negative).
   */
  private float getSlideOffset() {
    ViewGroup parent = (ViewGroup) getParent();
    if (parent == null) {
      return getWidth();
    }
    if (getLeft() + getWidth() / 2 < parent.getWidth() / 2) {
      return -getRight();
    }
    return parent.getWidth() - getLeft();
  }
}
