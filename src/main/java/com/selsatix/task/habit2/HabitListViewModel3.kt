/*
 * Exposes, as LiveData, the current user's active habits, each tagged with whether it has a
 * check-in today, and whether the user has any archived habits. Both values are loaded once in
 * init. They are reloaded whenever the habit or check-in repository reports a change. Listeners
 * are keyed by this instance's toString() and removed in onCleared.
 */
package com.selsatix.task.habit2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.HabitItemModel
import com.selsatix.task.habit.HabitCheckInManager
import com.selsatix.task.habit.HabitService

class HabitListViewModel3 : ViewModel() {

    private val habitRepository: HabitService = HabitService.getSharedInstance()
    private val checkInRepository: HabitCheckInManager = HabitCheckInManager.obtain()

    val habitsLiveData = MutableLiveData<List<HabitItemModel>>()
    val hasHabitsLiveData = MutableLiveData<Boolean>()

    init {
        // Habit changes refresh both values, while check-in changes below refresh only the list.
        habitRepository.addChangeListener({
            loadHabits()
            updateHasHabits()
        }, this@HabitListViewModel3.toString())

        checkInRepository.addChangeListener({
            loadHabits()
        }, this@HabitListViewModel3.toString())

        loadHabits()
        updateHasHabits()
    }

    private fun updateHasHabits() {
        val userId = SelsaTixApplicationBase.getInstance().currentUserId
        // True only when getArchivedHabits returns at least one habit for the user.
        hasHabitsLiveData.setValue(habitRepository.getArchivedHabits(userId).isNotEmpty())
    }

    private fun loadHabits() {
        val userId = SelsaTixApplicationBase.getInstance().currentUserId
        // Each model's last argument is true when getTodayCheckIn returns non-null for that habit.
        val list = habitRepository.getActiveHabits(userId).map { habit ->
            HabitItemModel(
                habit.sid,
                habit.name,
                habit.iconRes,
                habit.color,
                habit.priority,
                habit.sortOrder,
                checkInRepository.getTodayCheckIn(userId, habit.sid) != null
            )
        }

        habitsLiveData.setValue(list)
    }

    override
    fun onCleared() {
        super.onCleared()

        // Uses the same toString() key as the registrations in init, so both listeners are
        // removed.
        habitRepository.removeChangeListener(this@HabitListViewModel3.toString())
        checkInRepository.removeChangeListener(this@HabitListViewModel3.toString())
    }
}
