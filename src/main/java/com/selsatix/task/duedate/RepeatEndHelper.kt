/*
 * Lets the user pick how a repeat ends: a single-choice dialog offers ending on a date or after a
 * count, and a click opens the matching picker dialog. Each picker gets the theme and a starting
 * value in a Bundle. The starting date comes from getDefaultRepeatEndDate, which copies a given
 * date or projects forward from now by the rule's frequency. All three dialogs are shown through
 * the supplied FragmentManager under fixed tags.
 */
package com.selsatix.task.duedate

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.ical.values.Frequency
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.controller.RepeatEndCountPickerDialogFragment
import com.selsatix.task.controller.RepeatEndDatePickerDialogFragment
import com.selsatix.task.dialog.SingleChoiceDialogFragment
import com.selsatix.task.repeat.RepeatRule
import com.selsatix.task.res.R
import com.selsatix.task.utils.RepeatUtils
import com.selsatix.task.view.GTasksDialog
import java.util.Calendar
import java.util.Date

object RepeatEndHelper {

    @JvmStatic
    fun showRepeatEndDialog(
        tickRRule: RepeatRule,
        repeatFrom: String,
        date: Date?,
        themeType: Int,
        fragmentManager: FragmentManager
    ) {
        val choices = arrayOf(
            SelsaTixApplicationBase.getInstance().getString(R.string.repeat_end_date),
            SelsaTixApplicationBase.getInstance().getString(R.string.repeat_end_count)
        )

        // Position 0 is the end-by-date choice; any other clicked position takes the count branch.
        val values = arrayOf(0, 1)

        val pickerDialog = SingleChoiceDialogFragment.newInstance(choices, themeType)
        pickerDialog.setOnClickListener(object : GTasksDialog.ItemClickListener {
            override fun onClick(dialog: Dialog?, position: Int) {
                if (position == values[0]) {
                    val initDate = getDefaultRepeatEndDate(tickRRule, repeatFrom, date)
                    val datePicker = RepeatEndDatePickerDialogFragment()
                    val bundle = Bundle()
                    bundle.putInt("theme_type", themeType)
                    // The date is stored as epoch milliseconds and read back under the same key by
                    // the date picker.
                    bundle.putLong("key_init_date", initDate.time)
                    datePicker.arguments = bundle
                    androidx.core.app.FragmentDialogUtils.showDialog(datePicker, fragmentManager, "RepeatEndDatePickerDialogFragment")
                } else {
                    val countPicker = RepeatEndCountPickerDialogFragment()
                    val bundle = Bundle()
                    bundle.putInt("theme_type", themeType)
                    // The count picker starts from the rule's current count.
                    bundle.putInt("key_init_count", tickRRule.count)
                    countPicker.arguments = bundle
                    androidx.core.app.FragmentDialogUtils.showDialog(countPicker, fragmentManager, "RepeatEndCountPickerDialogFragment")
                }
            }
        })
        // Only the chooser is shown here; a picker is created only when an item is clicked.
        androidx.core.app.FragmentDialogUtils.showDialog(pickerDialog, fragmentManager, "Pick repeat end type")
    }

    // Without a given date, the default end date is derived from the repeat frequency
    @JvmStatic
    fun getDefaultRepeatEndDate(tickRRule: RepeatRule, repeatFrom: String, date: Date?): Date {
        // A given date is copied into a new Date, so the result never shares the caller's object;
        // with no date, the Calendar starts at the current time.
        return date?.let { Date(it.time) } ?: Calendar.getInstance().let {
            // A weekly check by RepeatUtils overrides the rule's own frequency, so such a rule
            // gets a month instead of that frequency's span.
            val recurFrequency =
                if (RepeatUtils.isWeeklyRepeat(tickRRule, repeatFrom)) Frequency.WEEKLY
                else tickRRule.freq
            // For example, from Jan 10: DAILY gives Jan 17, WEEKLY or MONTHLY gives Feb 10, YEARLY
            // gives Jan 10 five years on, and any other frequency falls back to seven days.
            when (recurFrequency) {
                Frequency.DAILY -> it.add(Calendar.DAY_OF_MONTH, 7)
                Frequency.WEEKLY -> it.add(Calendar.MONTH, 1)
                Frequency.MONTHLY -> it.add(Calendar.MONTH, 1)
                Frequency.YEARLY -> it.add(Calendar.YEAR, 5)
                else -> it.add(Calendar.DAY_OF_MONTH, 7)
            }
            it.time
        }
    }
}
