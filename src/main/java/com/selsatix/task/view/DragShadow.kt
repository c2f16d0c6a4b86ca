package com.selsatix.task.view

import com.selsatix.task.date.TimelineItem

/** What a drag carries: the item picked up, and the elevation its chip is drawn at meanwhile. */
class DragShadow(val elevation: Int) {
  var timelineItem: TimelineItem? = null
}
