package com.selsatix.task.view

import android.graphics.Rect

/**
 * The screen area a drag can edge-scroll, with the width of its edges: a touch within an edge has
 * a depth above 0, growing to 1 at the area's border and past 1 outside it.
 */
class DisplayArea(val area: Area, private val edgeSize: Int) {

  interface Area {
    val rect: Rect
  }

  fun computeDepth(distance: Int): Float {
    if (distance >= edgeSize) {
      return 0.0f
    }
    return (edgeSize - distance).toFloat() / edgeSize
  }
}
