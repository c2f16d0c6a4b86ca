/*
 * Counts how many times the number of uncompleted habits has changed. Change events come from
 * either habit service, and each one recomputes that number. The counter rises only when the
 * number differs from the last one this instance saw. Listeners are keyed by toString() and
 * removed in onCleared.
 */
package com.selsatix.task.habit2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsatix.task.habit.HabitCheckInManager
import com.selsatix.task.habit.HabitService

class HabitCountViewModel : ViewModel() {

    val count = MutableLiveData<Int>()
    private val habitService = HabitService.getSharedInstance()
    private val habitCheckInManager = HabitCheckInManager.obtain()

    /**
     * The unchecked item count this instance saw last, so each instance bumps its own counter.
     */
    private var lastVersion = -1

    init {
        count.value = 0
        habitService.addChangeListener({
            val habits = habitCount
            if (habits != lastVersion) {
                lastVersion = habits
                // The value is non-null because init sets it to 0 before it registers either
                // listener.
                count.value = count.value!! + 1
            }
        }, toString())
        habitCheckInManager.addChangeListener({
            val habits = habitCount
            if (habits != lastVersion) {
                lastVersion = habits
                count.value = count.value!! + 1
            }
        }, toString())
    }

    override fun onCleared() {
        super.onCleared()
        habitService.removeChangeListener(toString())
        habitCheckInManager.removeChangeListener(toString())
    }

    companion object {

        /**
         * 获得 打卡页面 这边打卡item列表的数量 一旦有打卡变化这里就会改变
         */
        @JvmStatic
        val habitCount: Int
            get() = HabitListViewModel2.habitModels.size
    }
}
