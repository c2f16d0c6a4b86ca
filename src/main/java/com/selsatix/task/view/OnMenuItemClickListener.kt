/*
 * Callback that receives the id of a clicked menu item.
 */
package com.selsatix.task.view

interface OnMenuItemClickListener {
    fun onMenuItemClick(id: Int)
}
