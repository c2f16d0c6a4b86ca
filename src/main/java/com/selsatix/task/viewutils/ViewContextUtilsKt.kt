/*
 * Kotlin extensions that reach an Activity's or a View's context and resources, convert dp to px,
 * render a view into a bitmap and scroll a RecyclerView that uses a LinearLayoutManager.
 */
package com.selsatix.task.viewutils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsatix.task.utils.DensityUtils

/**
 * 获取 Activity 的 baseContext
 */
fun Activity.baseContextOf(): Context {
    return baseContext
}

/**
 * 获取Activity的资源文件
 */
val Activity.activityResources: Resources
    get() = resources

/**
 * dp 值转 px 值
 */
fun Activity.activityDpToPx(dp: Float): Int {
    // The conversion goes through the Activity's base context, so the density comes from that
    // context's resources.
    return DensityUtils.dpToPx(baseContextOf(), dp)
}

/**
 * 获取 View 的 Context
 */
fun View.viewContext(): Context {
    return context
}

/**
 * 获取 View 的 [Resources]
 */
fun View.viewResources(): Resources {
    return resources
}

/**
 *
 * 从资源文件取颜色
 */
fun View.viewColor(@ColorRes colorRes: Int): Int {
    return viewResources().getColor(colorRes)
}

/**
 * The bitmap uses the view's current width and height, so call this after layout. A width or
 * height of zero makes createBitmap throw IllegalArgumentException.
 */
fun View.viewToBitmap(): Bitmap {
    val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    val background: Drawable? = background
    // When the view has no background, the bitmap is filled with white, so unpainted areas come
    // out white instead of transparent.
    if (background != null) {
        background.draw(canvas)
    } else {
        canvas.drawColor(Color.WHITE)
    }
    draw(canvas)
    return result
}

/**
 * 布局管理器为[LinearLayoutManager]时滑动到指定位置
 */
fun RecyclerView.scrollToPositionAligned(position: Int) {
    // Any other layout manager, or none, makes this call do nothing.
    val layoutManager = layoutManager as? LinearLayoutManager ?: return
    val firstItem = layoutManager.findFirstVisibleItemPosition()
    val lastItem = layoutManager.findLastVisibleItemPosition()
    // Example with firstItem 5 and lastItem 9: positions 3, 5 and 10 go through scrollToPosition,
    // while 7 scrolls by the top of child 2.
    when {
        // When no items are visible, both positions are -1. Any non-negative position then fails
        // this test, passes the next one and goes to scrollToPosition.
        position <= firstItem -> {
            scrollToPosition(position)
        }
        position > lastItem -> {
            scrollToPosition(position)
        }
        else -> {
            // getChildAt counts from the first visible child, so subtracting firstItem turns the
            // adapter position into a child index. scrollBy with child.top then moves that child's
            // top edge to the top of the RecyclerView.
            val child: View = getChildAt(position - firstItem)
            scrollBy(0, child.top)
        }
    }
}
