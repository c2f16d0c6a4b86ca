package com.selsatix.task.data

import java.io.Serializable

/**
 * One tab of the main screen's bottom bar, as the user profile stores it (a JSON array in the
 * "tab_bars" column, see TabBarMigration): the tab's id, its name, whether it shows, and its
 * position. Serializable, so that a parcel can carry the list.
 */
data class TabBarItem(
    var id: String,
    var name: String,
    var enable: Boolean,
    var order: Long
) : Serializable {

    companion object {
        private const val serialVersionUID = 1L

        /**
         * The tabs of a profile that stored none: tasks, calendar, habits, pomodoro and settings,
         * all shown, in that order.
         */
        fun getDefaultTabBars(): List<TabBarItem> {
            val ids = listOf("TASK", "CALENDAR", "HABIT", "POMO", "SETTING")
            return ids.mapIndexed { index, id -> TabBarItem(id, id, true, index.toLong()) }
        }
    }
}
