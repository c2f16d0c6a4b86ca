/*
 * Exposes a habit's figures and its check-in dates as LiveData for a month-based view, and reloads
 * when HabitService or HabitCheckInManager notifies it. A refresh takes startDate from the habit
 * and moves displayDate back to startDate if it lies in a later month. It then builds a cache
 * window around displayDate and loads the check-in dates in that window into checkIns. Both
 * listeners are registered under this ViewModel's toString() key, and onCleared removes them under
 * the same key.
 */
package com.selsatix.task.habit2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.TaskItem
import com.selsatix.task.date.fromDate
import com.selsatix.task.habit.HabitCheckInManager
import com.selsatix.task.habit.HabitService
import com.selsatix.task.utils.DateUtils
import java.util.Calendar
import java.util.Date

class HabitCheckInViewModel2 : ViewModel() {

    private val habitRepository by lazy { HabitService.getSharedInstance() }
    val habitCheckInRepository by lazy {  HabitCheckInManager.obtain() }

    /**
     * Starts as null, so the first applyHabitState always sets startDate; after that, startDate
     * changes only when the sortIndex == 1 state flips.
     */
    private var completedFlag : Boolean?  = null

    val status = MutableLiveData<Int>()
    val checkedCount = MutableLiveData<Int>()
    val goal = MutableLiveData<Int>()
    val checkIns = MutableLiveData<List<Date>>()

    val startDate = MutableLiveData<Date>()
    val displayDate = MutableLiveData<Date>()

    var cacheStartDate: Date? = null
    var cacheEndDate: Date?   = null

    var habitId = ""

    init {
        habitRepository.addListener({
            loadHabit()
            refreshHabitState()

        }, toString())

        habitCheckInRepository.addListener({
            refreshHabitState()
        }, toString())
    }

    fun loadHabit() {
        if (habitId.isEmpty()) {
            return
        }
        val habit =
            habitRepository.getHabit(SelsaTixApplicationBase.getInstance().currentUserId, habitId) ?: return
        status.value = habit.priority
        checkedCount.value = habit.progress
        goal.value = habit.status
    }

    fun refreshHabitState() {
        val habit =
            habitRepository.getHabit(SelsaTixApplicationBase.getInstance().currentUserId, habitId) ?: return
        applyHabitState(habit)

        // This is also true on the first refresh: isDisplayBeforeEnd returns false for a null
        // displayDate, so displayDate starts at startDate.
        if (!isDisplayBeforeEnd()) {
            displayDate.value = startDate.value
        }
        // The order matters: the range reads the displayDate and startDate set above, and
        // loadCheckIns uses !! on the cache dates, so it throws if it runs before any
        // updateCacheRange.
        updateCacheRange()
        loadCheckIns()
    }

    fun loadCheckIns() {
        checkIns.value = habitCheckInRepository.getCheckInDates(
            SelsaTixApplicationBase.getInstance().currentUserId,
            habitId,
            cacheStartDate!!.fromDate(),
            cacheEndDate!!.fromDate()
        )
    }

    /**
     * The cache range runs from two months before to three months after the displayed date,
     * and ends no later than startDate.
     */
    fun updateCacheRange() {
        val displayCal = Calendar.getInstance()
        displayCal.time = displayDate.value

        val tempStartCacheCal = Calendar.getInstance()
        tempStartCacheCal.time = displayCal.time
        tempStartCacheCal.add(Calendar.MONTH, -2)
        tempStartCacheCal.time = DateUtils.startOfDay(tempStartCacheCal.time)
        cacheStartDate = tempStartCacheCal.time

        val tempEndCacheCal = Calendar.getInstance()
        tempEndCacheCal.time = displayCal.time
        tempEndCacheCal.add(Calendar.MONTH, 3)
        tempEndCacheCal.time = DateUtils.startOfDay(tempEndCacheCal.time)
        // Example: a displayDate in mid-March gives cacheStartDate at startOfDay of mid-January
        // and a candidate end one day before startOfDay of mid-June; if startDate falls in May,
        // startDate becomes the end instead.
        tempEndCacheCal.add(Calendar.DAY_OF_YEAR, -1)

        cacheEndDate =
            if (tempEndCacheCal.time.after(startDate.value)) startDate.value else tempEndCacheCal.time
    }

    /**
     * Compares only year and month, so any displayDate in startDate's month or earlier returns
     * true; with startDate in May, 31 May passes and 1 June of the same year fails.
     */
    private fun isDisplayBeforeEnd(): Boolean {
        if (displayDate.value == null) {
            return false
        }
        val endValidCal = Calendar.getInstance()
        endValidCal.time = startDate.value
        val endYear = endValidCal.get(Calendar.YEAR)
        val endMonth = endValidCal.get(Calendar.MONTH) + 1

        val displayCal = Calendar.getInstance()
        displayCal.time = displayDate.value
        val displayYear = displayCal.get(Calendar.YEAR)
        val displayMonth = displayCal.get(Calendar.MONTH) + 1

        if (displayYear > endYear) {
            return false
        } else if (displayYear == endYear && displayMonth > endMonth) {
            return false
        }
        return true
    }

    // A habit whose sortIndex is 1 starts from its due date; any other habit starts now.
    private fun applyHabitState(habit: TaskItem) {
        val completed = (habit.sortIndex == 1)
        if (completed != completedFlag) {
            completedFlag = completed
            startDate.value = if (habit.sortIndex != 1)
                Calendar.getInstance().time else habit.dueDate
        }
    }

    override fun onCleared() {
        super.onCleared()
        habitRepository.removeListener(toString())
        habitCheckInRepository.removeListener(toString())
    }
}
