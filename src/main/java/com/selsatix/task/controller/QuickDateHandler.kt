/*
 * Turns quick date picks (date, time, repeat and delta shortcuts) into edits on a working copy of
 * a due-date model, and passes the result back to the owning quick-date dialog. handleQuickDate is
 * the only public entry for choices: it sends each choice to a handler, then re-normalizes the
 * repeat rule and calls dialogFragment.onDateChanged with the working model. The "other" date and
 * "repeat" options open child dialogs and skip that update. Every date change ends in
 * setSelectedDate, which moves the due date along with the start date and sets the all-day flag.
 * Analytics calls on dateSetAnalyticHandler mark each option chosen.
 */
package com.selsatix.task.controller

import android.text.TextUtils
import com.selsatix.task.callback.QuickDateCallback
import com.selsatix.task.activity.RepeatSetDialogFragment
import com.selsatix.task.activity.quickdate.CustomDateTimePickDialogFragment
import com.selsatix.task.activity.quickdate.QuickDateDialogFragment
import com.selsatix.task.common.analytics.QuickDateActionListener
import com.selsatix.task.data.DueData
import com.selsatix.task.data.taskchange.DueDataSetModel
import com.selsatix.task.data.taskchange.HabitFlags
import com.selsatix.task.data.taskchange.ReminderHelper
import com.selsatix.task.duedate.ReminderUtils
import com.selsatix.task.model.QuickDateDeltaValue
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.model.QuickDateType
import com.selsatix.task.utils.DateUtils
import com.selsatix.task.utils.RepeatUtils
import com.selsatix.task.utils.TimeUtils
import com.selsatix.task.repeat.RepeatRule
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class QuickDateHandler(
    private val dialogFragment: QuickDateDialogFragment,
    private val originalSetModel: DueDataSetModel,
    private val setModelHolder: HabitFlags?,
    private val dateSetAnalyticHandler: QuickDateActionListener,
    private val isEditMode: Boolean,
    private val dialogType: Int
) {

    /**
     * Edits go to this value, built from originalSetModel.copy(), and showCustomDateTimePicker
     * compares the two to detect all-day or start-date changes. Callers outside may read it but
     * not replace it.
     */
    var workingSetModel: DueDataSetModel = originalSetModel.copy()
        private set

    /**
     * Its onCancel runs when the user skips repeat.
     */
    var pendingJob: QuickDateCallback? = null

    private var isSetModelValid = true

    /**
     * Values are unwrapped with !!, so a DATE, TIME, REPEAT or DELTA_TIME model with a null value
     * throws. Types not listed still notify the dialog without changing anything.
     */
    fun handleQuickDate(quickDateModel: QuickDateModel) {
        val shouldUpdate = when (quickDateModel.type) {
            QuickDateType.DATE -> {
                handleDayOption(quickDateModel.value!!)
            }

            QuickDateType.TIME -> {
                applyTimeValue(quickDateModel.value!!)
                true
            }

            QuickDateType.REPEAT -> {
                handleRepeatOption(quickDateModel.value!!)
            }

            QuickDateType.DELTA_TIME -> {
                applyDeltaValue(quickDateModel.value!!)
                true
            }

            else -> {
                true
            }
        }

        // shouldUpdate is false only when a child dialog was opened, so the dialog is not
        // refreshed until that picker reports back.
        if (shouldUpdate) {
            parseRepeatRule()
            dialogFragment.onDateChanged(workingSetModel)
        }
    }

    /**
     * Runs only when a repeat flag is set. An empty flag or one that fails to parse is passed on
     * as a null rule. The flag is replaced only if mergeRepeatRule returns a rule for the current
     * start date.
     */
    private fun parseRepeatRule() {
        val repeatFlag = workingSetModel.repeatFlag
        if (repeatFlag != null) {
            var repeatRule: RepeatRule? = null
            if (!TextUtils.isEmpty(repeatFlag)) {
                try {
                    repeatRule = RepeatRule(repeatFlag)
                } catch (e: Exception) {
                }
            }
            val rule = RepeatUtils.mergeRepeatRule(repeatRule, workingSetModel.startDate)
            if (rule != null) {
                workingSetModel.repeatFlag = rule.toRuleString()
            }
        }
    }

    /**
     * Returns whether the caller should refresh the dialog. Unknown values change nothing but
     * still return true.
     */
    private fun handleRepeatOption(value: String): Boolean {
        when (value) {
            "repeat" -> {
                showRepeatDialog()
                dateSetAnalyticHandler.onRepeatSelected()
                return false
            }

            "skip" -> {
                onRepeatCancelled()
                dateSetAnalyticHandler.onRepeatSkipped()
                return true
            }
        }
        return true
    }

    private fun showRepeatDialog() {
        val fragment = RepeatSetDialogFragment.newInstance()
        androidx.core.app.FragmentDialogUtils.showDialog(dialogFragment.childFragmentManager, fragment, "RepeatSetDialogFragment")
    }

    /**
     * Cancels any pending job before asking the dialog to reset its set model.
     */
    private fun onRepeatCancelled() {
        pendingJob?.let {
            it.onCancel()
        }
        isSetModelValid = false
        dialogFragment.onSetModelReset()
    }

    /**
     * Shifts the start by a delta parsed from text. Day deltas keep or make the task all-day.
     * Other units add deltaValue.value minutes and make it timed.
     */
    private fun applyDeltaValue(delta: String) {
        setModelHolder?.firstSwitch = true

        val deltaValue = QuickDateDeltaValue.createFromText(delta)
        applyDeltaUnitOffset(deltaValue)

        val calendar: Calendar
        // With no start date, a day delta counts from now and is stored as all-day. Any other unit
        // falls through and adds minutes to the current time.
        if (workingSetModel.startDate == null) {
            calendar = Calendar.getInstance()
            val displayValue = deltaValue.convertToDisplayValue()
            if (displayValue.unit == QuickDateDeltaValue.DeltaUnit.D) {
                val value = if (deltaValue.isPositive) displayValue.value else -displayValue.value
                calendar.add(Calendar.DAY_OF_YEAR, value)
                val dueDate = calendar.time
                setSelectedDate(dueDate, false)
                return
            }
        } else if (workingSetModel.isAllDay) {
            calendar = Calendar.getInstance()
            calendar.time = workingSetModel.startDate
            val displayValue = deltaValue.convertToDisplayValue()
            if (displayValue.unit == QuickDateDeltaValue.DeltaUnit.D) {
                val value = if (deltaValue.isPositive) displayValue.value else -displayValue.value
                calendar.add(Calendar.DAY_OF_YEAR, value)
                val dueDate = calendar.time
                setSelectedDate(dueDate, false)
                return
            } else {
                val tempCalendar = Calendar.getInstance()
                calendar[Calendar.HOUR_OF_DAY] = tempCalendar[Calendar.HOUR_OF_DAY]
                calendar[Calendar.MINUTE] = tempCalendar[Calendar.MINUTE]
                calendar[Calendar.SECOND] = tempCalendar[Calendar.SECOND]
            }
        } else {
            calendar = Calendar.getInstance()
            calendar.time = workingSetModel.startDate
        }

        // For example, a value of 90 with isPositive false moves the calendar back 90 minutes.
        val value = if (deltaValue.isPositive) {
            deltaValue.value
        } else {
            -deltaValue.value
        }

        calendar.add(Calendar.MINUTE, value)
        val dueDate = calendar.time
        setSelectedDate(dueDate, true)
    }

    private fun applyDeltaUnitOffset(deltaValue: QuickDateDeltaValue) {
        when (deltaValue.convertToDisplayValue()
            .unit) {
            QuickDateDeltaValue.DeltaUnit.M -> dateSetAnalyticHandler.onDeltaMinute()
            QuickDateDeltaValue.DeltaUnit.H -> dateSetAnalyticHandler.onDeltaHour()
            QuickDateDeltaValue.DeltaUnit.D -> dateSetAnalyticHandler.onDeltaDay()
            else -> {}
        }
    }

    /**
     * "none" makes the task all-day at the start of its day, using today when there is no start
     * date. Any other value is parsed as hour and minute and set on the start date, or on today's
     * date, as a timed task. Seconds are left as they were.
     */
    private fun applyTimeValue(value: String) {
        setModelHolder?.firstSwitch = true

        if (value == "none") {
            dateSetAnalyticHandler.onNoTimeSelected()
            // Already all-day with a date: nothing changes, but handleQuickDate still refreshes
            // the dialog.
            if (workingSetModel.isAllDay && workingSetModel.startDate != null) {
                return
            }

            if (workingSetModel.startDate == null) {
                val selected = Calendar.getInstance()
                workingSetModel.startDate = selected.time
            }

            val startDate = DateUtils.startOfDay(workingSetModel.startDate)
            setSelectedDate(startDate, false)
            return
        }

        dateSetAnalyticHandler.onTimeSelected()

        val selected: Calendar = if (workingSetModel.startDate == null) {
            DateUtils.getTodayCalendarWithFirstDayMonday()
        } else {
            val calendar = Calendar.getInstance()
            calendar.time = workingSetModel.startDate
            calendar
        }

        val time = TimeUtils.parseTimeToArray(value)
        // parseTimeToArray is read as index 0 for the hour and index 1 for the minute.
        selected[Calendar.MINUTE] = time[1]
        selected[Calendar.HOUR_OF_DAY] = time[0]
        setSelectedDate(selected.time, true)
    }

    /**
     * Unknown values change nothing but return true, so the dialog is still refreshed.
     */
    private fun handleDayOption(value: String): Boolean {
        when (value) {
            "other" -> {
                showCustomDateTimePicker()
                dateSetAnalyticHandler.onOtherSelected()
                return false
            }

            "tomorrow" -> {
                applyTomorrowDate()
                dateSetAnalyticHandler.onTomorrowSelected()
            }

            "today" -> {
                applyTodayDate()
                dateSetAnalyticHandler.onTodaySelected()
            }
        }
        return true
    }

    private fun showCustomDateTimePicker() {
        updateSetModelDates(workingSetModel)

        // isShow is false when there is no holder.
        var isShow = setModelHolder?.isIncomplete() ?: false

        if (setModelHolder != null) {
            // This reminder update happens once per holder, because thirdSwitch is set right after
            // it. The update below may run as well.
            if (setModelHolder.secondSwitch && setModelHolder.firstSwitch &&
                !setModelHolder.thirdSwitch) {
                ReminderHelper.updateDueReminder(workingSetModel)
                setModelHolder.thirdSwitch = true
            }
        }

        val originalIsAllDay = originalSetModel.isAllDay
        val newIsAllDay = workingSetModel.isAllDay
        // The reminder is also updated when the all-day flag differs from the original, or when a
        // start date was added where the original had none.
        if ((originalIsAllDay != newIsAllDay)
            || ((originalSetModel.startDate == null) && (workingSetModel.startDate != null))) {
            ReminderHelper.updateDueReminder(workingSetModel)
        }
        val customDateTimePickDialogFragment = CustomDateTimePickDialogFragment.newInstance(
            workingSetModel,
            !isEditMode,
            workingSetModel.startDate == null,
            false,
            dialogType,
            isShow
        )
        // Dismissing the picker resets the parent dialog's set model.
        customDateTimePickDialogFragment.setOnDismissListener {
            dialogFragment.onSetModelReset()
        }
        androidx.core.app.FragmentDialogUtils.showDialog(
            customDateTimePickDialogFragment,
            dialogFragment.childFragmentManager,
            "CustomDateTimePickDialogFragment"
        )
    }

    /**
     * Builds a DueData from the working model. A timed model with no start date gets the next full
     * hour from now. Values are written back to dueData only if it already has a start date.
     * Otherwise dueData is left untouched.
     */
    private fun updateSetModelDates(dueData: DueDataSetModel) {
        val workingDueData = DueData()
        workingDueData.allDay = workingSetModel.isAllDay
        val isUnknownAllDay = !workingSetModel.isAllDay && (workingSetModel.startDate == null)
        if (isUnknownAllDay) {
            val cal = DateUtils.setToNextOClock(Calendar.getInstance())
            workingDueData.startDate = cal.time
        } else {
            workingDueData.startDate = workingSetModel.startDate
        }
        workingDueData.dueDate = workingSetModel.dueDate
        var calendar = Calendar.getInstance()
        var date = workingDueData.startDate
        if (date != null) {
            calendar.time = date
        }
        if (workingDueData.allDay) {
            calendar = DateUtils.setToNextOClock(calendar)
        }
        if (dueData.startDate != null) {
            if (workingDueData.startDate != null) {
                calendar.time = workingDueData.startDate
                dueData.startDate = calendar.time
            } else {
                dueData.startDate = calendar.time
            }
            if (workingDueData.dueDate != null) {
                calendar.time = workingDueData.dueDate
                dueData.dueDate = calendar.time
            } else {
                dueData.dueDate = null
            }
            dueData.isAllDay = workingDueData.allDay
        }
    }

    /**
     * Keeps the existing time of day on today's date. The result is all-day only if there was no
     * start date or the model was already all-day.
     */
    private fun applyTodayDate() {
        var requireTime: Boolean
        val selectedDate: Date
        if (workingSetModel.startDate == null) {
            requireTime = false
            val today = DateUtils.getTodayCalendarWithFirstDayMonday()
            selectedDate = today.time
        } else {
            val startCalendar = getStartCalendar()
            val cal = DateUtils.getTodayCalendarWithFirstDayMonday()
            cal[Calendar.HOUR_OF_DAY] = startCalendar[Calendar.HOUR_OF_DAY]
            cal[Calendar.MINUTE] = startCalendar[Calendar.MINUTE]
            cal[Calendar.SECOND] = startCalendar[Calendar.SECOND]
            selectedDate = cal.time
            requireTime = !workingSetModel.isAllDay
        }
        setSelectedDate(selectedDate, requireTime)
    }

    /**
     * Same as applyTodayDate, one calendar day later.
     */
    private fun applyTomorrowDate() {
        val requireTime: Boolean
        val selectedDate: Date
        if (workingSetModel.startDate == null) {
            requireTime = false
            val cal = DateUtils.getTodayCalendarWithFirstDayMonday()
            cal.add(Calendar.DATE, 1)
            val currentCal = Calendar.getInstance()
            ReminderUtils.updateReminderTime(currentCal.time, cal.time)
            selectedDate = cal.time
        } else {
            val startCalendar = getStartCalendar()
            val cal = DateUtils.getTodayCalendarWithFirstDayMonday()
            cal.add(Calendar.DATE, 1)
            cal[Calendar.HOUR_OF_DAY] = startCalendar[Calendar.HOUR_OF_DAY]
            cal[Calendar.MINUTE] = startCalendar[Calendar.MINUTE]
            cal[Calendar.SECOND] = startCalendar[Calendar.SECOND]
            val currentCal = Calendar.getInstance()
            ReminderUtils.updateReminderTime(currentCal.time, cal.time)
            selectedDate = cal.time
            requireTime = !workingSetModel.isAllDay
        }
        setSelectedDate(selectedDate, requireTime)
    }

    private fun getStartCalendar(): Calendar {
        val startCalendar = Calendar.getInstance()
        startCalendar.time = workingSetModel.startDate
        return startCalendar
    }

    /**
     * Sets the start to selectedDate and the all-day flag to !requireTime. The due date is worked
     * out from the old start and due first, so their span carries over. If either date is missing,
     * the due date is cleared.
     */
    fun setSelectedDate(selectedDate: Date, requireTime: Boolean) {
        val dueDate = workingSetModel.dueDate
        val startDate = workingSetModel.startDate
        if ((startDate != null) && (dueDate != null)) {
            // Keep the span between start and due date when moving the start date
            val diff: Long = dueDate.time - startDate.time
            // Going from all-day to timed drops one day from the span. For example, all-day start
            // Mon 00:00 and due Wed 00:00 (2 days), with Fri 09:00 chosen, gives a due of Sat
            // 09:00.
            if (requireTime) {
                if (workingSetModel.isAllDay) {
                    val newDueTime: Long =
                        selectedDate.time + (diff - TimeUnit.DAYS.toMillis(1))
                    workingSetModel.dueDate = Date(newDueTime)
                } else {
                    val newDueTime: Long = selectedDate.time + diff
                    workingSetModel.dueDate = Date(newDueTime)
                }
            } else {
                if (workingSetModel.isAllDay) {
                    val newDueTime: Long = selectedDate.time + diff
                    workingSetModel.dueDate = Date(newDueTime)
                } else {
                    // Going from timed to all-day adds one day if start and due fall on different
                    // days, and clears the due date if they fall on the same day. For example,
                    // start Mon 10:00 and due Tue 12:00 (26 hours), with Thu 00:00 chosen, gives a
                    // due of Sat 02:00.
                    if (!DateUtils.isSameDay(startDate, dueDate)) {
                        val newDueTime: Long =
                            selectedDate.time + (diff + TimeUnit.DAYS.toMillis(1))
                        workingSetModel.dueDate = Date(newDueTime)
                    } else {
                        workingSetModel.dueDate = null
                    }
                }
            }
        } else {
            workingSetModel.dueDate = null
        }
        // This must come after the due-date math above, which reads the old start date.
        workingSetModel.startDate = selectedDate
        workingSetModel.isAllDay = !requireTime
    }
}
