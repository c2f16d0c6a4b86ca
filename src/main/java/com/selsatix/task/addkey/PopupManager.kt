/*
 * Keeps one shared popup and its option adapter; a click on an item looks up the chosen option,
 * passes it to the caller's listener and then closes the popup.
 */
package com.selsatix.task.addkey

import android.view.View
import android.widget.PopupWindow
import com.selsatix.task.model2.MenuOption
import com.selsatix.task.adapter.MenuOptionAdapter
import com.selsatix.task.adapter.PopupItemClickListener

object PopupManager {

    private var popupWindow: PopupWindow? = null
    private var listAdapter: MenuOptionAdapter? = null

    @JvmStatic
    fun dismissPopup() {
        // Does nothing when no popup is set or it is already hidden.
        popupWindow?.takeIf { it.isShowing }?.dismiss()
    }

    interface OnPopupItemSelectedListener {
        fun onItemSelected(option: MenuOption): Boolean
    }

    private class PopupItemClickHandler(
        private val onPopupItemSelectedListener: OnPopupItemSelectedListener?,
    ) : PopupItemClickListener {

        override fun onItemClick(view: View?, position: Int) {
            // The adapter must be set before any click, since !! throws otherwise; a null option
            // leaves the popup open.
            val option = listAdapter!!.getOption(position)
            if (option != null) {
                onPopupItemSelectedListener?.onItemSelected(option)
                dismissPopup()
            }
        }
    }
}
