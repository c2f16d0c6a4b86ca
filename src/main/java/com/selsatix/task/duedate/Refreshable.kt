/*
 * A single-method contract for objects that can be told to refresh.
 */
package com.selsatix.task.duedate

interface Refreshable {
    fun refresh()
}
