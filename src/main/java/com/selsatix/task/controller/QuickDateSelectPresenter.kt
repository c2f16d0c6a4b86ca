/*
 * Presenter behind a quick-date dialog that turns a chosen QuickDateModel into edits of a working
 * copy of the task's dates, or into a child picker dialog, and tells the host dialog whether to
 * close. applyQuickDateModel dispatches on the model type to handlers that return true when the
 * host should be dismissed. The fixed-time and fixed-day setters all go through
 * shiftReminderTimes, which moves the start date while keeping the start-to-due span. They then
 * report a TaskDateDiff of workingModel against the untouched originalSetModel through callback.
 * Clear, skip and delta choices only notify callback and leave workingModel alone.
 */
package com.selsatix.task.controller

import android.content.DialogInterface
import com.selsatix.task.listener.QuickDateCallback
import com.selsatix.task.duedate.PreferencesHelper2
import com.selsatix.task.duedate.ReminderUtils
import com.selsatix.task.dialog.ItemContract
import com.selsatix.task.activity.RepeatSetDialogFragment
import com.selsatix.task.activity.quickdate.CustomDateTimePickDialogFragment
import com.selsatix.task.common.analytics.QuickDateActionListener
import com.selsatix.task.data.DueData
import com.selsatix.task.data.taskchange.DueDataSetModel
import com.selsatix.task.data.taskchange.HabitFlags
import com.selsatix.task.data.taskchange.ReminderHelper
import com.selsatix.task.data.taskchange.TaskDateDiff
import com.selsatix.task.model.QuickDateDeltaValue
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.model.QuickDateType
import com.selsatix.task.utils.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * Holds two models: workingModel, a copy taken at construction that every setter edits, and
 * originalSetModel, which is only read as the baseline. showDate is passed inverted and withTime
 * unchanged to the custom date-time picker, and pickerType goes to both time pickers.
 */
class QuickDateSelectPresenter(
    val dialogFragment: androidx.fragment.app.DialogFragment,
    val originalSetModel: DueDataSetModel,  // 原始DueDataSetModel
    val reminderSettings: HabitFlags?,
    private val actionListener: QuickDateActionListener?,  // 可选监听器
    private val showDate: Boolean,
    private val withTime: Boolean,
    private val pickerType: Int
) {

    // 工作用的DueDataSetModel
    val workingModel: DueDataSetModel = originalSetModel.copy()

    // 是否需要刷新界面
    var needsRefresh = true

    /**
     * Receives date diffs, delta values, clear and skip. Every call uses ?., so while it is null
     * those results are dropped without error.
     */
    var callback: QuickDateCallback? = null

    /**
     * 应用快捷日期模型
     */
    fun applyQuickDateModel(quickDateModel: QuickDateModel) {
        // The four named types force value with !!, so a null value throws NullPointerException
        // before any handler runs. Any other type does nothing and returns true, which closes the
        // host.
        val shouldRefresh = when (quickDateModel.type) {
            QuickDateType.DATE -> handleDateOption(quickDateModel.value!!)
            QuickDateType.SMART_TIME -> handleSmartTimeOption(quickDateModel.value!!)
            QuickDateType.REPEAT -> handleRepeatOption(quickDateModel.value!!)
            QuickDateType.DELTA_TIME -> {
                // Only parses the text and hands the result on; workingModel is not changed on
                // this path.
                callback?.setDeltaValue(QuickDateDeltaValue.createFromText(quickDateModel.value!!))
                actionListener?.onDeltaTimeSelected()
                needsRefresh = false
                true
            }
            else -> true
        }

        // Branches that open a picker return false because the picker lives in this dialog's
        // childFragmentManager, and dismissing the host here would take the picker down with it.
        if (shouldRefresh) {
            dialogFragment.dismiss()
        }
    }

    // 智能时间逻辑
    private fun handleSmartTimeOption(key: String): Boolean {
        // Each time slot sets the date, then reports to actionListener; an unknown key changes
        // nothing and still closes the host.
        return when (key) {
            "smartTime" -> {
                selectTimeBucketByHour()
                actionListener?.onSmartTimeSelected()
                true
            }
            "today_morning" -> {
                setMorningTime()
                actionListener?.onTimeSelected()
                true
            }
            "today_afternoon" -> {
                setAfternoonTime()
                actionListener?.onTimeSelected()
                true
            }
            "today_evening" -> {
                setEveningTime()
                actionListener?.onTimeSelected()
                true
            }
            "today_night" -> {
                setNightTime()
                actionListener?.onTimeSelected()
                true
            }
            "tmr_morning" -> {
                setTomorrowMorningTime()
                actionListener?.onTimeSelected()
                true
            }
            "someTime" -> {
                showTimePicker()
                actionListener?.onSomeTimeSelected()
                false  // 不需要刷新，已经显示时间选择器
            }
            else -> true
        }
    }

    /**
     * Always picks the slot after the current part of the day. At 14:30, hour24 is 14, which fails
     * < 13 and passes < 17, so evening is chosen; from 20:00 on it rolls to tomorrow morning.
     */
    private fun selectTimeBucketByHour() {
        val now = Calendar.getInstance()
        val hour24 = now[Calendar.HOUR_OF_DAY]

        if (hour24 < 9) {
            setMorningTime()
        } else if (hour24 < 13) {
            setAfternoonTime()
        } else if (hour24 < 17) {
            setEveningTime()
        } else if (hour24 < 20) {
            setNightTime()
        } else {
            setTomorrowMorningTime()
        }
    }

    /**
     * Adds the preferred hour and minute as offsets to the calendar from DateUtils, so the result
     * equals that clock time only when the calendar starts at the beginning of the day. With
     * morningHM 8:30 it adds 30 minutes, then 8 hours. The date is always applied in timed mode.
     */
    private fun setMorningTime() {
        val morningSj = DateUtils.getTodayCalendarWithFirstDayMonday()
        val p2 = PreferencesHelper2.getInstance()
        val morningHM = p2.morningHM
        morningSj.add(Calendar.MINUTE, morningHM.minute)
        morningSj.add(Calendar.HOUR_OF_DAY, morningHM.hour)

        val morningDate = morningSj.time
        shiftReminderTimes(morningDate, true)

        // 更新 dateDiff
        callback?.setDateDiff(TaskDateDiff(workingModel, originalSetModel))
        needsRefresh = false
    }

    /**
     * Same steps as the morning setter, using the afternoon preference.
     */
    private fun setAfternoonTime() {
        val afternoonSj = DateUtils.getTodayCalendarWithFirstDayMonday()
        val p2 = PreferencesHelper2.getInstance()
        val afternoonHM = p2.afternoonHM
        afternoonSj.add(Calendar.MINUTE, afternoonHM.minute)
        afternoonSj.add(Calendar.HOUR_OF_DAY, afternoonHM.hour)

        val afternoonDate = afternoonSj.time
        shiftReminderTimes(afternoonDate, true)

        // 更新 dateDiff
        callback?.setDateDiff(TaskDateDiff(workingModel, originalSetModel))
        needsRefresh = false
    }

    /**
     * Same steps as the morning setter, using the evening preference.
     */
    private fun setEveningTime() {
        val eveningSj = DateUtils.getTodayCalendarWithFirstDayMonday()
        val p2 = PreferencesHelper2.getInstance()
        val eveningHM = p2.eveningHM
        eveningSj.add(Calendar.MINUTE, eveningHM.minute)
        eveningSj.add(Calendar.HOUR_OF_DAY, eveningHM.hour)

        val eveningDate = eveningSj.time
        shiftReminderTimes(eveningDate, true)

        // 更新 dateDiff
        callback?.setDateDiff(TaskDateDiff(workingModel, originalSetModel))
        needsRefresh = false
    }

    /**
     * Same steps as the morning setter, using the night preference.
     */
    private fun setNightTime() {
        val nightSj = DateUtils.getTodayCalendarWithFirstDayMonday()
        val p2 = PreferencesHelper2.getInstance()
        val nightHM = p2.nightHM
        nightSj.add(Calendar.MINUTE, nightHM.minute)
        nightSj.add(Calendar.HOUR_OF_DAY, nightHM.hour)

        val nightDate = nightSj.time
        shiftReminderTimes(nightDate, true)

        // 更新 dateDiff
        callback?.setDateDiff(TaskDateDiff(workingModel, originalSetModel))
        needsRefresh = false
    }

    /**
     * Uses the morning preference, then adds one day, so a morning time of 8:00 yields 8:00 on the
     * following date.
     */
    private fun setTomorrowMorningTime() {
        val tomorrowSj = DateUtils.getTodayCalendarWithFirstDayMonday()
        val p2 = PreferencesHelper2.getInstance()
        val morningHM = p2.morningHM
        tomorrowSj.add(Calendar.MINUTE, morningHM.minute)
        tomorrowSj.add(Calendar.HOUR_OF_DAY, morningHM.hour)
        tomorrowSj.add(Calendar.DAY_OF_YEAR, 1)

        val tomorrowDate = tomorrowSj.time
        shiftReminderTimes(tomorrowDate, true)

        // 更新 dateDiff
        callback?.setDateDiff(TaskDateDiff(workingModel, originalSetModel))
        needsRefresh = false
    }

    /**
     * 时间偏移处理方法
     * @param setDateValue 要设置的新日期
     * @param withTime 是否包含时间信息（true=时间模式，false=全天模式）
     */
    fun shiftReminderTimes(setDateValue: Date, withTime: Boolean) {
        val dueDate = workingModel.dueDate
        val startDate1 = workingModel.startDate

        // Without both dates there is no span to keep, so any existing due date is dropped and
        // only the start is set below.
        if (startDate1 == null || dueDate == null) {
            workingModel.dueDate = null
        } else {
            // 计算时间差
            var duration = dueDate.time - startDate1.time

            // The extra day is only added or removed when the mode actually switches; the check
            // reads isAllDay before it is overwritten.
            if (withTime) {
                // 时间模式：如果原来是全天的，需要减去一天的时间差
                if (workingModel.isAllDay) {
                    duration -= 86400000L
                }
                // 设置新的截止日期：新开始日期 + 时间差
                workingModel.dueDate = Date(setDateValue.time + duration)
            } else {
                // 全天模式：如果原来不是全天的，需要加上一天的时间差
                if (!workingModel.isAllDay) {
                    duration += 86400000L
                }
                // 设置新的截止日期：新开始日期 + 时间差
                workingModel.dueDate = Date(setDateValue.time + duration)
            }
        }

        // 设置开始日期和全天状态
        workingModel.startDate = setDateValue
        // This must stay after the duration step, which relies on the old all-day value to decide
        // whether to adjust by a day.
        workingModel.isAllDay = !withTime
    }

    /**
     * An all-day task or one without a start gets today as an all-day date. A timed task keeps its
     * start hour and minute on today's date.
     */
    private fun setTodayTime() {
        val startDate = workingModel.startDate
        if (workingModel.isAllDay || startDate == null) {
            val todayMidnightSj = DateUtils.getTodayCalendarWithFirstDayMonday()
            val todayMid = todayMidnightSj.time
            shiftReminderTimes(todayMid, false)
        } else {
            // keep start Hour minute
            val todaySj = DateUtils.getTodayCalendarWithFirstDayMonday()
            // Only hour and minute are copied from the old start, so seconds and milliseconds come
            // from the DateUtils calendar.
            val startSj = Calendar.getInstance()
            startSj.time = startDate
            todaySj[Calendar.HOUR_OF_DAY] = startSj[Calendar.HOUR_OF_DAY]
            todaySj[Calendar.MINUTE] = startSj[Calendar.MINUTE]
            val todayHM = todaySj.time
            shiftReminderTimes(todayHM, true)
        }
        // 更新日期差异
        callback?.setDateDiff(TaskDateDiff(workingModel, originalSetModel))
        needsRefresh = false
    }

    /**
     * Mirrors setTodayTime with the date moved one day ahead.
     */
    private fun setTomorrowTime() {
        val startDate = workingModel.startDate
        val tomorrowSj = DateUtils.getTodayCalendarWithFirstDayMonday()
        tomorrowSj.add(Calendar.DAY_OF_YEAR, 1)

        if (workingModel.isAllDay || startDate == null) {
            val sj = Calendar.getInstance()
            ReminderUtils.updateReminderTime(sj.time, tomorrowSj.time)
            val date = tomorrowSj.time
            shiftReminderTimes(date, false)
        } else {
            // keep start Hour minute
            val tomorrowHMSj = Calendar.getInstance()
            tomorrowHMSj.time = startDate
            tomorrowSj[Calendar.HOUR_OF_DAY] = tomorrowHMSj[Calendar.HOUR_OF_DAY]
            tomorrowSj[Calendar.MINUTE] = tomorrowHMSj[Calendar.MINUTE]
            val date = tomorrowSj.time
            shiftReminderTimes(date, true)
        }
        // 更新日期差异
        callback?.setDateDiff(TaskDateDiff(workingModel, originalSetModel))
        needsRefresh = false
    }

    private fun setSundayTime() {
        val nextSundaySj = DateUtils.getTodayCalendarWithFirstDayMonday()
        // Setting DAY_OF_WEEK stays within the calendar's current week, so the result depends on
        // that calendar's first day of week. With Monday first, Sunday is the last day of the
        // current week, which is today when run on a Sunday.
        nextSundaySj[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY

        val startDate = workingModel.startDate
        if (workingModel.isAllDay || startDate == null) {
            val nextDate = nextSundaySj.time
            shiftReminderTimes(nextDate, false)
        } else {
            // keep start Hour minute
            val startSj = Calendar.getInstance()
            startSj.time = startDate
            nextSundaySj[Calendar.HOUR_OF_DAY] = startSj[Calendar.HOUR_OF_DAY]
            nextSundaySj[Calendar.MINUTE] = startSj[Calendar.MINUTE]
            val oDate = nextSundaySj.time
            shiftReminderTimes(oDate, true)
        }
        // 更新日期差异
        callback?.setDateDiff(TaskDateDiff(workingModel, originalSetModel))
        needsRefresh = false
    }

    /**
     * Same steps as setSundayTime with Saturday as the target day of the current week.
     */
    private fun setSaturdayTime() {
        val nextSundaySj = DateUtils.getTodayCalendarWithFirstDayMonday()
        nextSundaySj[Calendar.DAY_OF_WEEK] = Calendar.SATURDAY

        val startDate = workingModel.startDate
        if (workingModel.isAllDay || startDate == null) {
            val nextDate = nextSundaySj.time
            shiftReminderTimes(nextDate, false)
        } else {
            // keep start Hour minute
            val startSj = Calendar.getInstance()
            startSj.time = startDate
            nextSundaySj[Calendar.HOUR_OF_DAY] = startSj[Calendar.HOUR_OF_DAY]
            nextSundaySj[Calendar.MINUTE] = startSj[Calendar.MINUTE]
            val oDate = nextSundaySj.time
            shiftReminderTimes(oDate, true)
        }
        // 更新日期差异
        callback?.setDateDiff(TaskDateDiff(workingModel, originalSetModel))
        needsRefresh = false
    }

    /**
     * Reached from the "nextMon" key and targets a Monday: it moves ahead seven days, then to
     * Monday of that week. From a Wednesday with Monday-first weeks, that is the Monday five days
     * later.
     */
    private fun setNextWeekendTime() {
        val nextMonday = DateUtils.getTodayCalendarWithFirstDayMonday()
        nextMonday.add(Calendar.DATE, 7)
        nextMonday[Calendar.DAY_OF_WEEK] = Calendar.MONDAY

        val startDate = workingModel.startDate
        if (workingModel.isAllDay || startDate == null) {
            val nextDate = nextMonday.time
            shiftReminderTimes(nextDate, false)
        } else {
            // keep start Hour minute
            val startSj = Calendar.getInstance()
            startSj.time = startDate
            nextMonday[Calendar.HOUR_OF_DAY] = startSj[Calendar.HOUR_OF_DAY]
            nextMonday[Calendar.MINUTE] = startSj[Calendar.MINUTE]
            val oDate = nextMonday.time
            shiftReminderTimes(oDate, true)
        }
        // 更新日期差异
        callback?.setDateDiff(TaskDateDiff(workingModel, originalSetModel))
        needsRefresh = false
    }

    // 时间选择器
    private fun showTimePicker() {
        // The picker opens preset to the time from DateUtils.getNextHalfCalendar, and is shown in
        // the host's child manager under a fixed tag.
        val selectDate = DateUtils.getNextHalfCalendar()

        val dialog = ItemContract.newRadialTimePicker(selectDate.time, pickerType)
        androidx.core.app.FragmentDialogUtils.showDialog(
            dialog as androidx.fragment.app.DialogFragment,
            dialogFragment.childFragmentManager,
            "RadialTimePickerDialogFragment"
        )
    }

    // 重复选项处理
    private fun handleRepeatOption(key: String): Boolean {
        // "repeat" keeps the host open for the child dialog; "skip" hands off to callback and
        // closes the host.
        return when (key) {
            "repeat" -> {
                showRepeatDialog()
                actionListener?.onRepeatSelected()
                false
            }
            "skip" -> {
                callback?.onSkip()
                needsRefresh = false
                actionListener?.onSkipSelected()
                true
            }
            else -> true
        }
    }

    private fun showRepeatDialog() {
        val dialog = RepeatSetDialogFragment.newInstance()
        // This call passes the manager first and the dialog as a Fragment, unlike the other
        // showDialog calls here.
        androidx.core.app.FragmentDialogUtils.showDialog(
            dialogFragment.childFragmentManager,
            dialog as androidx.fragment.app.Fragment,
            "RepeatSetDialogFragment"
        )
    }

    // 日期选项处理
    private fun handleDateOption(key: String): Boolean {
        // "clear" only notifies callback; it does not reset workingModel itself. "other" returns
        // false so the custom picker can open as a child of the host.
        return when (key) {
            "clear" -> {
                callback?.onClear()
                needsRefresh = false
                actionListener?.onClearSelected()
                true
            }
            "today" -> {
                setTodayTime()
                actionListener?.onTodaySelected()
                true
            }
            "tomorrow" -> {
                setTomorrowTime()
                actionListener?.onTomorrowSelected()
                true
            }
            "nextMon" -> {
                setNextWeekendTime()
                actionListener?.onNextMondaySelected()
                true
            }
            "sun" -> {
                setSundayTime()
                actionListener?.onSundaySelected()
                true
            }
            "sat" -> {
                setSaturdayTime()
                actionListener?.onSaturdaySelected()
                true
            }
            "other" -> {
                showCustomDateTimePicker()
                actionListener?.onOtherSelected()
                false
            }
            else -> true
        }
    }

    /**
     * Rebuilds workingModel's dates from the original before opening the picker, so quick edits
     * made earlier in this dialog do not carry over.
     */
    private fun showCustomDateTimePicker() {
        applyReminderToModel(workingModel)
        // With no reminder flags the picker is told the task is not incomplete.
        val isIncomplete = reminderSettings?.isIncomplete() ?: false

        val flags = reminderSettings
        // With the second and first switches on and the third off, the due reminder is updated
        // once. Setting thirdSwitch afterwards stops this block from running again on the same
        // flags object.
        if (flags != null &&
            flags.secondSwitch &&
            flags.firstSwitch &&
            !flags.thirdSwitch
        ) {
            ReminderHelper.updateDueReminder(workingModel)
            flags.thirdSwitch = true
        }

        // The third argument tells the picker whether the original task had no start date.
        val dialog = CustomDateTimePickDialogFragment.newInstance(
            workingModel,
            !showDate,
            originalSetModel.startDate == null,
            withTime,
            pickerType,
            isIncomplete
        )
        // Closing the custom picker also closes the host, so this route ends the dialog even
        // though handleDateOption returned false.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                dialogFragment.dismiss()
            }
        })
        androidx.core.app.FragmentDialogUtils.showDialog(
            dialog,
            dialogFragment.childFragmentManager,
            "CustomDateTimePickDialogFragment"
        )
    }

    /**
     * 根据原始模型的日期更新DueDataSetModel
     */
    private fun applyReminderToModel(targetModel: DueDataSetModel) {
        // Copies the original's dates into a temporary DueData. A timed original with no start
        // gets the next whole hour from now as its start.
        val tempModel = DueData()
        tempModel.allDay = originalSetModel.isAllDay
        // 处理开始日期：如果原始模型不是全天且没有开始日期，设置为下一个整点
        if (originalSetModel.isAllDay || originalSetModel.startDate != null) {
            tempModel.startDate = originalSetModel.startDate
        } else {
            val nextOClock = DateUtils.setToNextOClock(Calendar.getInstance())
            tempModel.startDate = nextOClock.time
        }
        tempModel.dueDate = originalSetModel.dueDate

        // selectDate is used in turn for the rounded hour, the start and the due date, and its
        // time is read out after each assignment.
        var selectDate = Calendar.getInstance()
        val date = tempModel.startDate
        if (date != null) {
            selectDate.time = date
        }
        // For all-day originals, selectDate is moved to the next whole hour from the start date, or
        // from now if there is no start date.
        if (tempModel.allDay) {
            selectDate = DateUtils.setToNextOClock(selectDate)
        }

        // 目标模型有开始日期时才应用
        if (targetModel.startDate != null) {
            // 设置开始日期
            if (tempModel.startDate != null) {
                // A non-null start overwrites the rounding above, so the rounded hour is used only
                // when tempModel has no start, which happens only for an all-day original without
                // one.
                selectDate.time = tempModel.startDate
                targetModel.startDate = selectDate.time
            } else {
                targetModel.startDate = selectDate.time
            }

            // 设置截止日期
            if (tempModel.dueDate != null) {
                selectDate.time = tempModel.dueDate
                targetModel.dueDate = selectDate.time
            } else {
                // An original without an end leaves the target without one.
                targetModel.dueDate = null
            }

            // Mode follows the original, so the picker sees the original's all-day state and not
            // the one a quick choice may have set.
            targetModel.isAllDay = tempModel.allDay
        }
    }
}
