/*
 * Single-method callback interface; callers can supply it as a lambda.
 */
package com.selsatix.task.duedate

fun interface ItemAction {
    fun onAction()
}
