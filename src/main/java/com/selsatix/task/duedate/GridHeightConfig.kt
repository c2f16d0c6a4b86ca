/*
 * Reads a stored grid cell height from the day_calendar_preferences shared preferences and clamps
 * it to pixel bounds taken from dimension resources. One shared instance holds those bounds, read
 * once at construction, while the default and the stored value are read again on every access.
 */
package com.selsatix.task.duedate

import android.content.Context
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.res.R

class GridHeightConfig private constructor() {
    private val minHeight: Int
    private val maxHeight: Int

    /** Stored cell height, clamped to the min/max grid hour height. */
    val cellHeight: Int
        get() {
            val defaultHeight = SelsaTixApplicationBase.getInstance().resources.getDimensionPixelSize(
                R.dimen.grid_hour_height_default)
            var height = preferences.getInt(KEY_CELL_HEIGHT, defaultHeight)
            // Clamping example: with bounds 40 and 120, a stored 150 yields 120 and a stored 10
            // yields 40.
            if (height > maxHeight) {
                return maxHeight
            }
            if (height < minHeight) {
                height = minHeight
            }
            return height
        }

    companion object {
        val instance = GridHeightConfig()
        private const val KEY_CELL_HEIGHT = "cell_height"
        val preferences = SelsaTixApplicationBase.getInstance().
        getSharedPreferences("day_calendar_preferences", Context.MODE_PRIVATE)
    }

    init {
        maxHeight = SelsaTixApplicationBase.getInstance().resources.getDimensionPixelSize(
            R.dimen.grid_hour_height_max)
        minHeight = SelsaTixApplicationBase.getInstance().resources.getDimensionPixelSize(
            R.dimen.grid_hour_height_min)
    }
}
