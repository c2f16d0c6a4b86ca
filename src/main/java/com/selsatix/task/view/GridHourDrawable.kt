package com.selsatix.task.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** The band of one hour of the grid; it is filled while a drag is over that hour. */
class GridHourDrawable(val hour: Int, color: Int) : Drawable() {
  private val paint = Paint().apply { this.color = color }
  var highlighted = false
    set(value) {
      field = value
      invalidateSelf()
    }

  override fun draw(canvas: Canvas) {
    if (highlighted) {
      canvas.drawRect(bounds, paint)
    }
  }

  override fun setAlpha(alpha: Int) {
    paint.alpha = alpha
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.colorFilter = colorFilter
  }

  @Deprecated("Deprecated in Java")
  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
