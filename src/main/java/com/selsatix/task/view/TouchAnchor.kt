package com.selsatix.task.view

/** Where a drag touch started, with the touch slop around it (as its squared radius). */
class TouchAnchor(val x: Int, val y: Int, slop: Int) {
  val radiusSquared: Int = slop * slop
}
