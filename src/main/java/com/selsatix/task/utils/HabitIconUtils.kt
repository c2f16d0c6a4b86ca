package com.selsatix.task.utils

import com.selsatix.task.SelsaTixApplicationBase

/**
 * A habit's icon: the habit keeps the name of its drawable, so the icon is the drawable of that
 * name; 0 when the app has none.
 */
object HabitIconUtils {
    @JvmStatic
    fun getIconRes(iconName: String?): Int {
        if (iconName.isNullOrEmpty()) {
            return 0
        }
        val context = SelsaTixApplicationBase.getInstance()
        return context.resources.getIdentifier(iconName, "drawable", context.packageName)
    }
}
