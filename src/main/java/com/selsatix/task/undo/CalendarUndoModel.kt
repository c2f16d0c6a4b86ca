/*
 * Pending calendar undo state: event ids and item snapshots, both kept in insertion order.
 */
package com.selsatix.task.undo

class CalendarUndoModel {
    @JvmField
    var ids: MutableSet<Long> = LinkedHashSet()
    @JvmField
    var items: MutableSet<CalendarUndoItem> = LinkedHashSet()

    fun clear() {
        ids.clear()
        items.clear()
    }
}
