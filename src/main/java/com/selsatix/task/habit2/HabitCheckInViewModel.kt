/*
 * Holds the display state of one habit and today's check-in for the current user as LiveData. The
 * caller sets habitIdValue. After that, the two repository listeners registered at construction
 * call refreshHabitState and refreshCheckInStatus, which copy the stored values into the LiveData.
 * checkIn logs an analytics event, writes the check-in and broadcasts widget and notification
 * updates.
 */
package com.selsatix.task.habit2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.common.analytics.AnalyticsHelper
import com.selsatix.task.habit.HabitCheckInManager
import com.selsatix.task.habit.HabitService
import com.selsatix.task.utils.DateUtils
import java.util.Date

class HabitCheckInViewModel : ViewModel() {

    /**
     * Set to true by checkIn and never reset here, so it records whether any check-in happened
     * during this ViewModel's life.
     */
    var hasCheckedIn = false
    val isCheckedIn = MutableLiveData<Boolean>()
    val name = MutableLiveData<String>()
    val description = MutableLiveData<String>()

    val iconRes = MutableLiveData<String>()
    val isCompleted = MutableLiveData<Boolean>()
    val isEditable = MutableLiveData<Boolean>()

    var habitIdValue = ""

    val habitRepository: HabitService by lazy {
        HabitService.getSharedInstance()
    }


    val habitCheckInRepository: HabitCheckInManager by lazy {
        HabitCheckInManager.obtain()
    }

    init {
        // Both listeners are keyed by this instance's toString(). onCleared passes the same key to
        // removeListener, so the key must not change during the instance's life.
        habitRepository.addListener({ refreshHabitState() }, toString())
        habitCheckInRepository.addListener({ refreshCheckInStatus() }, toString())
    }

    fun refreshCheckInStatus() {
        // Until habitIdValue is assigned, no lookup is made.
        if (habitIdValue.isEmpty()) {
            return
        }
        val userId = SelsaTixApplicationBase.getInstance().currentUserId
        val todayCheckIn = habitCheckInRepository.getTodayCheckIn(userId, habitIdValue)
        val habitCheckedIn = todayCheckIn != null
        // Compares before assigning because setting LiveData.value notifies observers even when
        // the new value equals the old one.
        if (isCheckedIn.value != habitCheckedIn) {
            isCheckedIn.value = habitCheckedIn
        }
    }

    fun refreshHabitState() {
        val userId = SelsaTixApplicationBase.getInstance().currentUserId
        val habit = habitRepository.getHabit(userId, habitIdValue) ?: return
        if (name.value != habit.name) {
            name.value = habit.name
        }

        if (description.value != habit.description) {
            description.value = habit.description
        }
        // Only status 1 maps to true. Any other status, such as 0 or 2, gives false.
        if (isCompleted.value != (habit.status == 1)) {
            isCompleted.value = habit.status == 1
        }
        if (iconRes.value != habit.iconRes) {
            iconRes.value = habit.iconRes
        }
    }


    fun checkIn(date: Date, fromWidget: Boolean = false) {
        val userId = SelsaTixApplicationBase.getInstance().currentUserId
        // Tracking runs before setCheckIn, so the event is chosen from the state stored before
        // this check-in is written.
        trackCheckInEvent(userId, habitIdValue, date, fromWidget)
        habitCheckInRepository.setCheckIn(userId, habitIdValue, date, true)
        hasCheckedIn = true
        SelsaTixApplicationBase.getInstance().sendWidgetUpdateBroadcast()
        SelsaTixApplicationBase.getInstance().sendNotificationOngoingBroadcastWithoutSelect()
    }

    private fun trackCheckInEvent(userId: String, habitId: String, date: Date, fromWidget: Boolean) {
        val beCheckedIn =
            HabitCheckInManager.obtain().isCheckedIn(userId, habitId, date)
        val event = when {
            // For today, fromWidget takes precedence over the stored state. For past dates it is
            // ignored, so a past date that is already checked in gives sta_complete_past.
            DateUtils.isToday(date) -> when {
                fromWidget -> "complete"
                beCheckedIn -> "sta_complete_today"
                else -> "sta_undo_today"
            }

            else -> when {
                beCheckedIn -> "sta_complete_past"
                else -> "sta_undo_past"
            }
        }
        AnalyticsHelper.getInstance().sendEvent("habit_detail", event)
    }


    override fun onCleared() {
        super.onCleared()
        habitCheckInRepository.removeListener(toString())
        habitRepository.removeListener(toString())

    }


}
