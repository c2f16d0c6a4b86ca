package com.selsatix.task.view.menu

import android.content.Context
import android.widget.LinearLayout
import com.selsatix.task.view.OnMenuItemClickListener

/**
 * The icon row of CustomOptionMenuView: the icon items sit in container, and a tap reports the
 * item's id to onMenuItemClickListener, read at click time.
 */
class IconMenuAdapter(val context: Context, val container: LinearLayout) {
    var onMenuItemClickListener: OnMenuItemClickListener? = null
}
