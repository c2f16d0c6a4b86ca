/*
 * Inflates the option-menu layout into this frame and hands its icon row and its text list to two
 * separate adapters. Both adapters are built once in init and can't be replaced from outside. A
 * listener given to setOnMenuItemClickListener goes to both adapters, so one callback serves every
 * menu item.
 */
package com.selsatix.task.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.selsatix.task.view.menu.IconMenuAdapter
import com.selsatix.task.view.menu.TextMenuAdapter
import com.selsatix.task.resources.R

class CustomOptionMenuView(context: Context) : FrameLayout(context) {

    private val iconMenuContainer: LinearLayout
    private val textMenuContainer: RecyclerView

    var iconMenuAdapter: IconMenuAdapter
        private set

    var textMenuAdapter: TextMenuAdapter
        private set

    init {
        View.inflate(context, R.layout.view_custom_option_menu, this)
        // Both lookups are asserted non-null, so a layout missing either id throws during
        // construction.
        iconMenuContainer = findViewById<LinearLayout>(R.id.icon_menu_container)!!
        textMenuContainer = findViewById<RecyclerView>(R.id.text_menu_container)!!

        iconMenuAdapter = IconMenuAdapter(context, iconMenuContainer)
        textMenuAdapter = TextMenuAdapter(context, textMenuContainer)
    }

    fun setOnMenuItemClickListener(onMenuItemClickListener: OnMenuItemClickListener) {
        iconMenuAdapter.onMenuItemClickListener = onMenuItemClickListener
        textMenuAdapter.onMenuItemClickListener = onMenuItemClickListener
    }
}
