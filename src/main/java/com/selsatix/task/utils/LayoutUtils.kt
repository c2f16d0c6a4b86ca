/*
 * Raises a view's bottom margin by the view's own measured height minus a fixed value once the
 * view has been laid out, then runs a caller's callback. adjustBottomMargin posts to the view and
 * picks the applyBottomMargin overload that matches its layout params type. It then writes the
 * params back and calls additionExecute.
 */
package com.selsatix.task.utils

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

object LayoutUtils {
  fun adjustBottomMargin(
    fixedBottomMarginInDp: Int,
    view: View,
    additionExecute: () -> Unit
  ) {
    view.post {
      // Nothing changes and the callback is skipped when the height is below the fixed value, so
      // the margin never shrinks.
      if (view.height < fixedBottomMarginInDp) {
        return@post
      }

      val layoutParams = view.layoutParams
      when (layoutParams) {
        is RelativeLayout.LayoutParams -> {
          applyBottomMargin(
            view,
            fixedBottomMarginInDp,
            layoutParams
          )
        }

        is FrameLayout.LayoutParams -> {
          applyBottomMargin(
            view,
            fixedBottomMarginInDp,
            layoutParams
          )
        }

        is LinearLayout.LayoutParams -> {
          applyBottomMargin(
            view,
            fixedBottomMarginInDp,
            layoutParams
          )
        }

        else -> throw IllegalArgumentException("The view's parent must be ")
      }

      view.layoutParams = layoutParams
      additionExecute()
    }
  }

  fun applyBottomMargin(
    view: View,
    fixedBottomMarginInDp: Int,
    layoutParams: RelativeLayout.LayoutParams
  ) {
    val navigationBarHeight = view.height

    // For example, height 120, fixed 48 and margin 16 give 16 + 120 - 48 = 88.
    layoutParams.bottomMargin = layoutParams.bottomMargin + navigationBarHeight - fixedBottomMarginInDp
  }

  fun applyBottomMargin(
    view: View,
    fixedBottomMarginInDp: Int,
    layoutParams: FrameLayout.LayoutParams
  ) {
    val navigationBarHeight = view.height

    layoutParams.bottomMargin = layoutParams.bottomMargin + navigationBarHeight - fixedBottomMarginInDp
  }

  fun applyBottomMargin(
    view: View,
    fixedBottomMarginInDp: Int,
    layoutParams: LinearLayout.LayoutParams
  ) {
    val navigationBarHeight = view.height

    layoutParams.bottomMargin = layoutParams.bottomMargin + navigationBarHeight - fixedBottomMarginInDp
  }

}
