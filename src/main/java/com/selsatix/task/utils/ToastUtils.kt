/*
 * Shows a short toast for a string resource, using the application instance as the context.
 */
package com.selsatix.task.utils

import android.content.Context
import android.widget.Toast
import com.selsatix.task.SelsaTixApplicationBase

object ToastUtils {
  fun showToast(resId: Int) {
    showToast(resId, SelsaTixApplicationBase.getInstance())
  }

  private fun showToast(resId: Int, ctx: Context) {
    Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show()
  }
}
