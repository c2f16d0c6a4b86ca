package com.selsatix.task.view

import android.content.res.Resources

/** Screen-dependent sizes of edge scrolling. */
class DimensionConverter(resources: Resources) {
  // pixels scrolled per tick: 4dp
  val baseSpeed: Double = 4.0 * resources.displayMetrics.density
}
