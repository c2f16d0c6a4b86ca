package com.selsatix.task.view.menu

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.selsatix.task.view.OnMenuItemClickListener

/**
 * The text list of CustomOptionMenuView: the text items are rows of recyclerView, and a tap
 * reports the item's id to onMenuItemClickListener, read at click time.
 */
class TextMenuAdapter(val context: Context, val recyclerView: RecyclerView) {
    var onMenuItemClickListener: OnMenuItemClickListener? = null
}
