/*
 * Bitmap helpers: one that recycles a bitmap only if it is not yet recycled, and one that draws a
 * tinted copy into a new bitmap.
 */
package com.selsatix.task.viewutils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.annotation.ColorInt

/**
 * 安全回收
 */
internal fun Bitmap.recycleBitmap() {
    if (!isRecycled) {
        recycle()
    }
}

/**
 * 染色
 */
internal fun Bitmap.tintBitmap(@ColorInt tintColor: Int): Bitmap {
    // The copy has the source's width, height and config. If the source config is null, !! throws.
    val output = Bitmap.createBitmap(width, height, config!!)
    val canvas = Canvas(output)
    val paint = Paint()
    paint.colorFilter =
        PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, 0f, 0f, paint)
    return output
}
