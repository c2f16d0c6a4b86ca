/*
 * Builds the check-in page's list of today's uncompleted habits and records check-ins, both
 * through the companion. The instance counter rises by one on every change event from either
 * service, with no comparison. Listeners are keyed by toString() and removed in onCleared.
 */
package com.selsatix.task.habit2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.reminder.HabitReminderHelper
import com.selsatix.task.common.analytics.AnalyticsHelper
import com.selsatix.task.data.TaskItem
import com.selsatix.task.habit.HabitCheckInManager
import com.selsatix.task.habit.HabitService
import com.selsatix.task.model.HabitAdapterModel
import com.selsatix.task.model.IListItemModel
import java.util.Calendar

class HabitListViewModel2 : ViewModel() {

    val count = MutableLiveData<Int>()
    private val habitService = HabitService.getSharedInstance()
    private val habitCheckInManager = HabitCheckInManager.obtain()

    init {
        count.value = 0
        habitService.addChangeListener({
            count.value = count.value!! + 1
        }, toString())
        habitCheckInManager.addChangeListener({
            count.value = count.value!! + 1
        }, toString())
    }

    override fun onCleared() {
        super.onCleared()
        habitService.removeChangeListener(toString())
        habitCheckInManager.removeChangeListener(toString())
    }

    companion object {

        /**
         * 获得 打卡页面 item列表
         */
        @JvmStatic
        val habitModels: List<IListItemModel>
            get() = loadUncompletedHabits().map {
                // Throws NullPointerException if a habit has a null taskId or sortOrder.
                HabitAdapterModel(it.taskId!!, it.sid, it.name, it.iconRes, it.color, it.sortOrder!!)
            }

        /**
         * Keeps the order of getActiveHabits and drops each habit that has a check-in today. For
         * example, with active habits A, B and C, where only B is checked in, it returns A and C.
         */
        private fun loadUncompletedHabits(): List<TaskItem> {
            val userId = SelsaTixApplicationBase.getInstance().currentUserId
            val activeHabits = HabitService.getSharedInstance().getActiveHabits(userId)
            val uncompletedHabits = mutableListOf<TaskItem>()
            activeHabits.forEach {
                val todayCheckIn =
                    HabitCheckInManager.obtain().getTodayCheckIn(userId, it.sid)
                if (todayCheckIn == null)
                    uncompletedHabits.add(it)
            }
            return uncompletedHabits
        }

        /**
         * Stamps the check-in with the current device time. After recording it, this refreshes
         * widgets and the ongoing notification, cancels the habit's reminder, and logs an
         * analytics event. The check-in is written before the broadcasts are sent.
         */
        fun checkInHabit(
            habitId: String,
        ) {
            val userId = SelsaTixApplicationBase.getInstance().currentUserId
            val calendar = Calendar.getInstance()
            val date = calendar.time

            val habitCheckInManager = HabitCheckInManager.obtain()
            habitCheckInManager.setCheckIn(userId, habitId, date)
            SelsaTixApplicationBase.getInstance().sendWidgetUpdateBroadcast()
            SelsaTixApplicationBase.getInstance().sendNotificationOngoingBroadcastWithoutSelect()
            HabitReminderHelper.getInstance().cancelReminder(habitId)
            AnalyticsHelper.getAnalyticsDispatcher().sendEvent("today", "complete")
        }


    }
}
