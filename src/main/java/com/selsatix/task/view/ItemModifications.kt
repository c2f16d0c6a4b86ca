package com.selsatix.task.view

import com.selsatix.task.date.TimelineItem

/** The items a drag is moving: the drop targets leave their own chips of them out meanwhile. */
class ItemModifications(val items: List<TimelineItem?>) {

  fun contains(item: TimelineItem?): Boolean = items.contains(item)
}
