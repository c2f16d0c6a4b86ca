/*
 * A dialog that handles closing itself: the back key dismisses it, and a touch-down outside its
 * window cancels it, but only when it has been made cancelable.
 */
package com.selsatix.task.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class PopupDialog extends Dialog {

  private static final String TAG = PopupDialog.class.getSimpleName();
  /**
   * Copy of the flag passed to setCancelable. onTouchEvent reads it, because the flag stored in
   * Dialog is not readable from a subclass.
   */
  private boolean cancelable;

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  public boolean dispatchKeyEvent(final KeyEvent event) {
    // Every back key event dismisses the dialog, even when it is not cancelable. Returning true
    // skips the default back handling, so the dialog is dismissed rather than cancelled.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      dismiss();
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
    super.setCancelable(cancelable);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (isShowing() && cancelable) {
      boolean shouldClose = false;

      // Cancel on a touch down outside the decor view
      if (cancelable && event.getAction() == MotionEvent.ACTION_DOWN) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        View decorView = getWindow().getDecorView();
        // Touch coordinates are relative to the dialog window. A point left of or above zero, or
        // past the decor view's width or height, lies outside the window.
        shouldClose = x < 0 || y < 0 || x > decorView.getWidth() || y > decorView.getHeight();
        // peekDecorView returns null while no decor view exists yet, so no touch counts as
        // outside.
        if (shouldClose && getWindow().peekDecorView() == null) {
          shouldClose = false;
        }
      }

      if (shouldClose) {
        cancel();
        return true;
      }
    }

    return false;
  }

  protected PopupDialog(Context context) {
    super(context);
  }
}
