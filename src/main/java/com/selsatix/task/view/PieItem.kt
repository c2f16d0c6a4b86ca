/*
 * Pairs a mutable float rate with a packed color int.
 */
package com.selsatix.task.view

import androidx.annotation.ColorInt

data class PieItem(var rate: Float, @ColorInt val color: Int)
