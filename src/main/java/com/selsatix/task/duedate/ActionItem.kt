/*
 * Pairs an integer id with the ItemAction callback that belongs to it.
 */
package com.selsatix.task.duedate

class ActionItem(
    val id: Int,
    val itemAction: ItemAction
)
