/*
 * Publishes the current user's archived habits as HabitItemModel rows. It loads them once at
 * construction and again on every HabitService change.
 */
package com.selsatix.task.habit2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.HabitItemModel
import com.selsatix.task.habit.HabitService

class HabitListViewModel : ViewModel() {
    /**
     * This is initialized eagerly and declared above init, so it already holds the service when
     * the init block registers the listener.
     */
    private val habitRepository = HabitService.getSharedInstance()

    val habits = MutableLiveData<List<HabitItemModel>>()


    init {
        // The listener is keyed by toString(), the same key that onCleared removes.
        habitRepository.addListener({
            loadHabits()
        }, toString())
        loadHabits()
    }

    private fun loadHabits() {
        val userId = SelsaTixApplicationBase.getInstance().currentUserId
        val archivedHabits = habitRepository.getArchivedHabits(userId)
        // An empty archive publishes an empty list, not null, and every row receives false as its
        // last argument.
        habits.value = archivedHabits
            .map { habit ->
                HabitItemModel(
                    habit.sid,
                    habit.name,
                    habit.iconRes,
                    habit.color,
                    habit.priority,
                    habit.sortOrder,
                    false
                )
            }
    }


    override fun onCleared() {
        super.onCleared()
        habitRepository.removeListener(toString())
    }
}
