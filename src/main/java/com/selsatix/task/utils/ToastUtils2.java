package com.selsatix.task.utils;

import android.widget.Toast;

import com.selsatix.task.SelsaTixApplicationBase;

/**
 * Short toasts shown through the application, for code that has no Activity at hand.
 */
public final class ToastUtils2 {

  private ToastUtils2() {
  }

  public static void showToast(int resId) {
    ToastUtils.INSTANCE.showToast(resId);
  }

  public static void showToast(CharSequence text) {
    Toast.makeText(SelsaTixApplicationBase.getInstance(), text, Toast.LENGTH_SHORT).show();
  }
}
