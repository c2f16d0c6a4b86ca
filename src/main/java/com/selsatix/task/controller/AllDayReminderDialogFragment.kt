package com.selsatix.task.controller

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.selsatix.task.data.DueData
import com.selsatix.task.reminder.AddReminderCallback
import com.selsatix.task.reminder.trigger.TriggerRule
import com.selsatix.task.utils.AppUtils
import com.selsatix.task.utils.DateUtils
import com.selsatix.task.utils.DensityUtils
import com.selsatix.task.utils.ThemeUtils
import com.selsatix.task.view.GTasksDialog
import com.selsatix.task.resources.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Lets the user pick how many days before an all-day task's start, and at what clock time, a
 * reminder fires. Each picker writes its index into a field, refreshSummary rebuilds the preview,
 * and the done button turns the fields into a TriggerRule for whichever callback resolveCallback
 * finds.
 */
class AllDayReminderDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(themeType: Int): AllDayReminderDialogFragment {
            return AllDayReminderDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("theme_type", themeType)
                }
            }
        }
    }

    /**
     * These lists are filled once in onCreateDialog, and the pickers report positions in them, so
     * list order defines the meaning of each stored index.
     */
    private val bringForwardDayItems: MutableList<DayPickerFormatter> by lazy { mutableListOf() }
    private val hourItems: MutableList<PickerTextItem> by lazy { mutableListOf() }
    private val minuteItems: MutableList<PickerTextItem> by lazy { mutableListOf() }
    private val unitItems: MutableList<PickerTextItem> by lazy { mutableListOf() }

    private lateinit var dayPicker: NumberPickerView<DayPickerFormatter>
    private lateinit var hourPicker: NumberPickerView<PickerTextItem>
    private lateinit var minutePicker: NumberPickerView<PickerTextItem>
    private lateinit var unitPicker: NumberPickerView<PickerTextItem>
    private lateinit var summaryText: TextView

    // Fallback used when neither the parent fragment nor the activity handles reminders
    private val noOpCallback = object : AddReminderCallback {
        override fun getTempDueData(): DueData? { return null }
        override fun onTriggerChanged(trigger: TriggerRule) { }
    }
    /**
     * These fields hold picker indexes, not labels. selectedDay equals the day count. selectedHour
     * is a raw index that getDisplayHour converts. amPmIndex 0 is the unit item built from 09:00,
     * and 1 is the one built from 15:00.
     */
    private var selectedDay = 1
    private var selectedHour = 9
    private var selectedMinute = 0
    private var amPmIndex = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the current theme both when the key is absent and when there are no
        // arguments at all.
        val themeType = arguments?.getInt("theme_type", ThemeUtils.getCurrentThemeType()) ?: ThemeUtils.getCurrentThemeType()
        val dialog = GTasksDialog(activity, ThemeUtils.getDialogThemeResFor(themeType))
        dialog.setTitle(R.string.add_reminder_title)

        val view = LayoutInflater.from(activity).inflate(R.layout.add_all_day_reminder_dialog, null)
        // The non-null assertions make a layout missing one of these ids fail here rather than at
        // the first use of a lateinit field.
        dayPicker = view.findViewById(R.id.date_picker)!!
        hourPicker = view.findViewById(R.id.hour_picker)!!
        minutePicker = view.findViewById(R.id.minute_picker)!!
        unitPicker = view.findViewById(R.id.unit_picker)!!

        // Hide AM/PM picker in 24-hour format
        if (DateUtils.is24HourFormat()) {
            unitPicker.visibility = View.GONE
        } else {
            unitPicker.visibility = View.VISIBLE
        }
        summaryText = view.findViewById(R.id.tv_summary)!!

        // Every picker follows the same pattern: a settled value updates its field and the
        // summary, while values passed during a scroll only vibrate.
        dayPicker.setOnValueChangedListener { _, newVal ->
            selectedDay = newVal
            refreshSummary()
        }

        dayPicker.setOnValueChangeListenerInScrolling {
            DensityUtils.vibrate()
        }

        hourPicker.setOnValueChangedListener { _, newVal ->
            selectedHour = newVal
            refreshSummary()
        }

        hourPicker.setOnValueChangeListenerInScrolling {
            DensityUtils.vibrate()
        }

        minutePicker.setOnValueChangedListener { _, newVal ->
            selectedMinute = newVal
            refreshSummary()
        }

        minutePicker.setOnValueChangeListenerInScrolling {
            DensityUtils.vibrate()
        }

        // Only in 12-hour mode does the unit picker get listeners, so in 24-hour mode amPmIndex
        // stays 0 and getDisplayHour ignores it.
        if (!DateUtils.is24HourFormat()) {
            unitPicker.setOnValueChangedListener { _, newVal ->
                amPmIndex = newVal
                refreshSummary()
            }
            unitPicker.setOnValueChangeListenerInScrolling {
                DensityUtils.vibrate()
            }
        }

        // Initialize day picker (0 = 当天, 1-60 = 天)
        for (i in 0..60) {
            bringForwardDayItems.add(DayPickerFormatter(i))
        }
        dayPicker.wwwWwwwWwWWWWw(bringForwardDayItems, selectedDay, false)

        // Initialize hour picker
        if (DateUtils.is24HourFormat()) {
            for (i in 0..23) {
                hourItems.add(PickerTextItem(String.format(Locale.getDefault(), "%02d", i)))
            }
        } else {
            // 12-hour format: first item should be "12"
            hourItems.add(PickerTextItem(String.format(Locale.getDefault(), "%02d", 12)))
            for (i in 1..11) {
                hourItems.add(PickerTextItem(String.format(Locale.getDefault(), "%02d", i)))
            }
        }
        hourPicker.wwwWwwwWwWWWWw(hourItems, selectedHour, false)

        // Initialize minute picker
        for (i in 0..59) {
            minuteItems.add(PickerTextItem(String.format(Locale.getDefault(), "%02d", i)))
        }
        minutePicker.wwwWwwwWwWWWWw(minuteItems, selectedMinute, false)

        // Initialize unit picker (AM/PM)
        if (!DateUtils.is24HourFormat()) {
            // The labels come from formatting 09:00 and 15:00 with pattern "aa", so they follow
            // the app locale. Only the hour matters for this pattern.
            val amPmCal = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 9) }
            unitItems.add(PickerTextItem(SimpleDateFormat("aa", AppUtils.getCurrentLocale()).format(amPmCal.time)))
            amPmCal.set(Calendar.HOUR_OF_DAY, 15)
            unitItems.add(PickerTextItem(SimpleDateFormat("aa", AppUtils.getCurrentLocale()).format(amPmCal.time)))
            unitPicker.wwwWwwwWwWWWWw(unitItems, amPmIndex, false)
        }

        refreshSummary()
        dialog.setViewContent(view)
        dialog.setPositiveButton(R.string.action_bar_done) {
            // The trigger is built from the fields at click time, so it reflects the last settled
            // picker values.
            resolveCallback().onTriggerChanged(createReminderTrigger())
            dialog.dismiss()
        }
        dialog.setNeutralButton(R.string.btn_cancel, null)
        return dialog
    }

    private fun refreshSummary() {
        val dayText = if (selectedDay == 0) {
            resources.getString(R.string.reminder_this_day)
        } else {
            resources.getQuantityString(
                R.plurals.reminder_custom_time_day,
                selectedDay,
                selectedDay
            )
        }

        val timeText: String
        // The callback is asked on every refresh, so changed temp due data shows on the next
        // picker change.
        val dueData = resolveCallback().getTempDueData()

        if (dueData != null && dueData.startDate != null) {
            val trigger = createReminderTrigger()
            // The trigger is resolved against midnight of the start date. For example, a 14:30
            // start becomes 00:00 before DateUtils.getTriggerDate applies the day and time.
            val date = DateUtils.startOfDay(dueData.startDate)
            val triggerDate = DateUtils.getTriggerDate(trigger, date.time)
            val datePart = DateUtils.formatDateTitle(triggerDate)
            val timePart = DateUtils.formatTime(triggerDate)
            timeText = getString(R.string.reminder_date_with_time_format, datePart, timePart)
        } else {
            // Only hour and minute are overwritten; the date stays today because only the time is
            // formatted.
            val cal = Calendar.getInstance()
            cal.set(Calendar.HOUR_OF_DAY, getDisplayHour())
            cal.set(Calendar.MINUTE, selectedMinute)
            val timePart = DateUtils.formatTime(cal.time)
            timeText = getString(R.string.reminder_time_format, timePart)
        }

        summaryText.text = dayText + timeText
    }

    private fun createReminderTrigger(): TriggerRule {
        // Day 0 calls createFromOffset with just hour and minute; any other day passes its count
        // to createFromTime.
        return if (selectedDay == 0) {
            TriggerRule.createFromOffset(getDisplayHour(), selectedMinute)
        } else {
            TriggerRule.createFromTime(selectedDay, getDisplayHour(), selectedMinute)
        }
    }

    /**
     * In 12-hour mode, index 3 with PM (amPmIndex 1) gives 15. Index 0 with AM gives 0, which is
     * midnight.
     */
    private fun getDisplayHour(): Int = when (DateUtils.is24HourFormat()) {
        true -> selectedHour
        false -> if (isAm()) selectedHour else selectedHour + 12
    }

    private fun isAm(): Boolean = amPmIndex == 0

    /**
     * The parent fragment wins over the activity. If neither implements the interface, the no-op
     * callback sends the summary down its date-less branch, and the done button only closes the
     * dialog.
     */
    private fun resolveCallback(): AddReminderCallback {
        return when {
            parentFragment is AddReminderCallback -> parentFragment as AddReminderCallback
            activity is AddReminderCallback -> activity as AddReminderCallback
            else -> noOpCallback
        }
    }
}
