/*
 * Turns a task's start and due settings plus a signed minute, hour or day delta into a new
 * DueDateRange. calculateDueDate converts the delta to its display form and picks one of three
 * paths: with no start date it shifts from today, with both dates it shifts start and due together
 * keeping their gap, and with a start only it shifts the start. Each path then dispatches on the
 * unit, and minute and hour results pass true where day results pass false. Shifted dates that
 * land before today are recomputed from today, and every call reads the current clock rather than
 * any stored state.
 */
package com.selsatix.task.duedate

import com.selsatix.task.data.taskchange.DueDataSetModel
import com.selsatix.task.data.taskchange.DueDateRange
import com.selsatix.task.model.QuickDateDeltaValue
import com.selsatix.task.utils.DateUtils
import java.util.Calendar
import java.util.Date

object DueDateCalculator {
    /**
     * 根据延期规则计算到期日期
     *
     * @param dueDataSetModels 任务时间设置列表
     * @param quickDateDeltaValue 延期DDL
     */
    @JvmStatic
    fun calculateDueDates(dueDataSetModels: List<DueDataSetModel>, quickDateDeltaValue: QuickDateDeltaValue): List<DueDateRange> {
        // Each model is mapped on its own, so the result has one range per input in the same
        // order, and an empty list yields an empty list.
        return dueDataSetModels.map { calculateDueDate(it, quickDateDeltaValue) }
    }

    /**
     * 根据延期规则计算到期日期
     *
     * @param dueDataSetModel 任务时间设置
     * @param protocolDeltaValue 延期DDL
     */
    @JvmStatic
    fun calculateDueDate(dueDataSetModel: DueDataSetModel, protocolDeltaValue: QuickDateDeltaValue): DueDateRange {
        val deltaValue = protocolDeltaValue.convertToDisplayValue()
        return when {
            // Branch order matters: a null start date wins even when a due date is set, so that
            // due date is ignored and the range is built from today.
            dueDataSetModel.startDate == null  -> {                                        // 没有设置开始时间, 则从今天开始延期
                calculateFromDelta(deltaValue)
            }

            // Reached only with a start date present, so the !! on both start and due in the range
            // shifters hold on this path.
            dueDataSetModel.dueDate != null -> {                                           // 同时设置开始时间和截止时间, 则同时延期
                applyDeltaToRange(dueDataSetModel, deltaValue)
            }

            else -> {                                                                               // 只设置开始时间
                applyDeltaToStart(dueDataSetModel, deltaValue)
            }
        }
    }

    /**
     * 从今天开始计算规则日期
     */
    private fun calculateFromDelta(deltaValue: QuickDateDeltaValue): DueDateRange {
        // The sign comes from isPositive, so for example isPositive false with value 3 gives -3,
        // which Calendar.add subtracts. The when covers all three units with no else.
        val delta = (if (deltaValue.isPositive) 1 else -1) * deltaValue.value
        return when (deltaValue.unit) {
            QuickDateDeltaValue.DeltaUnit.M -> getUnitRange(Calendar.MINUTE, delta)
            QuickDateDeltaValue.DeltaUnit.H -> getUnitRange(Calendar.HOUR_OF_DAY, delta)
            QuickDateDeltaValue.DeltaUnit.D -> getDayRange(delta)
        }
    }

    /**
     * 根据延期规则, 相对今天调整日期
     */
    private fun getDayRange(deltaDays: Int): DueDateRange {
        // 设置至起始时间
        val calendar = Calendar.getInstance()
        // 一周的起始日为周一
        calendar.firstDayOfWeek = Calendar.MONDAY
        // Clearing hour through millisecond puts the calendar at today's local midnight before
        // adding days, so a delta of 2 at 15:40 yields midnight two days later.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // 偏移延期时长
        calendar.add(Calendar.DAY_OF_YEAR, deltaDays)
        val dueDateRange = DueDateRange(calendar.time, false)
        dueDateRange.normalize()
        return dueDateRange
    }

    /**
     * 根据延期规则, 相对今天调整分钟或小时
     */
    private fun getUnitRange(field: Int, delta: Int): DueDateRange {
        // Minutes and hours are counted from the start of today, not from now. If that start is
        // midnight, a delta of 90 minutes gives 01:30 today whatever the current time.
        val calendar = Calendar.getInstance()
        // 设置至起始时间
        DateUtils.setToStartOfDay(calendar)
        // 偏移延期时长
        calendar.add(field, delta)
        val newStartDate = calendar.time
        return DueDateRange(newStartDate, true)
    }

    /**
     * 按照规则延期开始日期
     */
    private fun applyDeltaToStart(dueDataSetModel: DueDataSetModel, deltaValue: QuickDateDeltaValue): DueDateRange {
        val delta = (if (deltaValue.isPositive) 1 else -1) * deltaValue.value
        return when (deltaValue.unit) {
            QuickDateDeltaValue.DeltaUnit.M -> shiftStartDateByUnit(dueDataSetModel, Calendar.MINUTE, delta)
            QuickDateDeltaValue.DeltaUnit.H -> shiftStartDateByUnit(dueDataSetModel, Calendar.HOUR_OF_DAY, delta)
            QuickDateDeltaValue.DeltaUnit.D -> shiftStartDate(dueDataSetModel, delta)
        }
    }

    /**
     * 延期开始时间
     * 1. 按规则延期
     * 2. 如果延期后时间早于今天, 则使用今天代替延期后的时间
     */
    private fun shiftStartDate(dueDataSetModel: DueDataSetModel, deltaDays: Int): DueDateRange {
        // Never null here, because calculateDueDate routes only models that have a start date to
        // this method.
        val startDate = dueDataSetModel.startDate
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        // 偏移
        calendar.add(Calendar.DAY_OF_YEAR, deltaDays)
        // If the shifted date falls before today it becomes today's start of day, so a start three
        // days ago shifted by +1 day ends up today.
        if (DateUtils.isBeforeToday(calendar.time)) {
            calendar.timeInMillis = System.currentTimeMillis()
            DateUtils.setToStartOfDay(calendar)
        }
        val dueDateRange = DueDateRange(calendar.time, false)
        dueDateRange.normalize()
        return dueDateRange
    }

    /**
     * 延期到分钟/小时
     *
     * 1. 按规则延期
     * 2. 如果延期后时间早于今天, 则使用今天代替延期后的时间
     */
    private fun shiftStartDateByUnit(dueDataSetModel: DueDataSetModel, field: Int, deltaDays: Int): DueDateRange {
        val calendar = Calendar.getInstance()
        DateUtils.setToStartOfDay(calendar)

        var startDateForCal = dueDataSetModel.startDate
        // For a floating task the base is the later of now and the stored start, so a past
        // floating start is shifted from today instead.
        if (dueDataSetModel.floating) {
            startDateForCal = DateUtils.getLaterDate(Date(), startDateForCal)
        }
        calendar.time = startDateForCal
        // 偏移至起始时间
        DateUtils.setToStartOfDay(calendar)
        // 偏移
        calendar.add(field, deltaDays)
        if (DateUtils.isTodayOrLater(calendar.time)) {
            return DueDateRange(calendar.time, true)
        }
        // 使用今天延期
        calendar.time = Date()
        // 偏移至起始时间
        DateUtils.setToStartOfDay(calendar)
        // This fallback from today is returned without a second check, so a negative delta can
        // still land before today.
        calendar.add(field, deltaDays)
        return DueDateRange(calendar.time, true)
    }

    /**
     * 按照规则延期开始与截止日期
     */
    private fun applyDeltaToRange(dueDataSetModel: DueDataSetModel, deltaValue: QuickDateDeltaValue): DueDateRange {
        val delta = (if (deltaValue.isPositive) 1 else -1) * deltaValue.value
        return when (deltaValue.unit) {
            QuickDateDeltaValue.DeltaUnit.M -> shiftRangeByUnit(dueDataSetModel, Calendar.MINUTE, delta)
            QuickDateDeltaValue.DeltaUnit.H -> shiftRangeByUnit(dueDataSetModel, Calendar.HOUR_OF_DAY, delta)
            QuickDateDeltaValue.DeltaUnit.D -> shiftStartAndDue(dueDataSetModel, delta)
        }
    }

    /**
     * 延期开始和截止日期
     * 1. 按规则延期起始和截止日期
     * 2. 如果延期后截止日期早于今天, 则以今天作为起始日期, 保持原时长
     */
    private fun shiftStartAndDue(dueDataSetModel: DueDataSetModel, deltaDays: Int): DueDateRange {
        val startDate = dueDataSetModel.startDate!!
        val dueDate = dueDataSetModel.dueDate!!
        // The span in milliseconds is added back after the start moves, which keeps the length:
        // Mon to Wed shifted +1 day gives Tue to Thu.
        val dueOffset = dueDate.time - startDate.time
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        // 偏移
        calendar.add(Calendar.DAY_OF_YEAR, deltaDays)
        var newStartDate = calendar.time
        calendar.timeInMillis = newStartDate.time + dueOffset
        var newDueDate = calendar.time
        // The check is made on the new due date, so a range whose start is past but whose due date
        // is today or later keeps its shifted dates.
        if (isBeforeToday(dueDataSetModel.floating, newDueDate)) {
            // 使用今天替代延期后的起始日期
            calendar.timeInMillis = System.currentTimeMillis()
            DateUtils.setToStartOfDay(calendar)
            newStartDate = calendar.time
            calendar.timeInMillis = newStartDate.time + dueOffset
            newDueDate = calendar.time
        }
        // This is the only path that sets isShiftStart to true.
        return DueDateRange(newStartDate, newDueDate, isSpecialClock = false, isShiftStart = true)
    }

    /**
     * 按分钟/小时延期开始和截止日期
     *
     * 1. 按规则延期开始和截止日期
     * 2. 如果延期后截止日期在今天或之后, 则返回延期后的区间
     * 3. 否则以今天作为起始, 返回延期后的区间
     */
    private fun shiftRangeByUnit(dueDataSetModel: DueDataSetModel, field: Int, deltaDays: Int): DueDateRange {
        val floating = dueDataSetModel.floating
        var startDateForCal = dueDataSetModel.startDate!!
        val dueDate = dueDataSetModel.dueDate!!
        // The span is taken from the stored dates, before a floating start is replaced.
        var dueOffset = dueDate.time - startDateForCal.time
        val calendar = Calendar.getInstance()
        DateUtils.setToStartOfDay(calendar)
        if (floating) {
            startDateForCal = DateUtils.getLaterDate(Date(), startDateForCal)
            // 减去夹的一天
            if (dueOffset > 86400000L) {
                dueOffset -= 86400000L
            }
        }
        calendar.time = startDateForCal
        // 偏移至起始时间
        DateUtils.setToStartOfDay(calendar)
        // 偏移
        calendar.add(field, deltaDays)
        var newStartDate = calendar.time
        calendar.timeInMillis = newStartDate.time + dueOffset
        var newDueDate = calendar.time
        // Only the due date is tested. If it is earlier than today, both dates are rebuilt from
        // the start of today using the same delta and span.
        if (!DateUtils.isTodayOrLater(newDueDate)) {
            // 使用今天替代原日期
            calendar.timeInMillis = System.currentTimeMillis()
            // 偏移至起始时间
            DateUtils.setToStartOfDay(calendar)
            calendar.add(field, deltaDays)
            newStartDate = calendar.time
            calendar.timeInMillis = newStartDate.time + dueOffset
            newDueDate = calendar.time
        }
        return DueDateRange(newStartDate, newDueDate, isSpecialClock = true)
    }

    /**
     * 判断时间是否早于今天
     *
     * @param floating 是否浮动
     * @param newDueDate 计算后的时间
     */
    private fun isBeforeToday(floating: Boolean, newDueDate: Date): Boolean {
        // A floating date is tested one day earlier, so a floating due date that falls today
        // counts as before today and the range restarts from today.
        return if (floating) {
            // 浮动时间按前一天判断
            DateUtils.isBeforeToday(DateUtils.addDays(newDueDate, -1))
        } else {
            DateUtils.isBeforeToday(newDueDate)
        }
    }
}
