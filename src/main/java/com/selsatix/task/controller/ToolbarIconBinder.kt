/*
 * Wires the back and restore icons to replaceable callbacks; each click reads the current
 * callback, so ones assigned after construction still run, and a null callback ignores the click.
 */
package com.selsatix.task.controller

import android.view.View
import com.selsatix.task.view.actionableview.ActionableIconTextView
import com.selsatix.task.resources.R

class ToolbarIconBinder(rootView: View) {
    private val backIconView: ActionableIconTextView by lazy {
        rootView.findViewById<ActionableIconTextView>(R.id.icon_back)!!
    }

    private val restoreIconView: ActionableIconTextView by lazy {
        rootView.findViewById<ActionableIconTextView>(R.id.icon_restore)!!
    }

    var onBackClick: (() -> Unit)? = null

    var onRestoreClick: (() -> Unit)? = null

    /**
     * Touching the lazy views here resolves them at construction, so a missing id throws
     * immediately.
     */
    init {
        backIconView.setOnClickListener {
            onBackClick?.let { it() }
        }

        restoreIconView.setOnClickListener {
            onRestoreClick?.let { it() }
        }
    }
}
