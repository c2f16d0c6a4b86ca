/*
 * Turns a day count into label text from the application's resources, used as a number picker's
 * display text.
 */
package com.selsatix.task.controller

import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.resource.R

internal class DayPickerFormatter(private val day: Int) : NumberPickerView.wwwWwwwWwWWWWw_2 {

    override fun wwwWwwwWwWWWWw(): String {
        val resources = SelsaTixApplicationBase.getInstance().resources
        // Zero gets its own string; any other count picks the plural form for day and formats day
        // into it.
        return if (day == 0) {
            resources.getString(R.string.reminder_this_day)
        } else
            resources.getQuantityString(
                    R.plurals.reminder_custom_time_day, day, day)
    }
}
