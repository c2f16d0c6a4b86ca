/*
 * Lazily builds a CustomOptionMenuView and a content-sized PopupWindow that wraps it. The first
 * read of popupWindow also creates the menu view, through createPopupWindow.
 */
package com.selsatix.task.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow

class OptionMenuPopup(context: Context) {

    companion object {
        @JvmStatic
        fun createPopupWindow(optionMenuPopup: OptionMenuPopup): PopupWindow {
            return PopupWindow(
                optionMenuPopup.customOptionMenuView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // The popup is given a transparent background and is made focusable, touchable and
                // outside-touchable.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isFocusable = true
                isOutsideTouchable = true
                isTouchable = true
            }
        }
    }

    /**
     * The view is created on first read, so constructing the popup inflates nothing.
     */
    val customOptionMenuView: CustomOptionMenuView by lazy { CustomOptionMenuView(context) }

    val popupWindow: PopupWindow by lazy { createPopupWindow(this) }
}
