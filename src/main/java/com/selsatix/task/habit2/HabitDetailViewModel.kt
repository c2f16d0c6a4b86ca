/*
 * Copies one habit's priority, name, color and iconRes into LiveData and reloads them whenever
 * HabitService notifies the listener registered under this ViewModel's toString() key, which
 * onCleared removes. Nothing loads while habitId is empty or the habit is not found.
 */
package com.selsatix.task.habit2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.habit.HabitService

class HabitDetailViewModel : ViewModel() {
    private val habitRepository = HabitService.getSharedInstance()

    val status = MutableLiveData<Int>()
    val name = MutableLiveData<String>()
    val color = MutableLiveData<String>()
    val icon = MutableLiveData<String>()

    var habitId = ""

    init {
        habitRepository.addListener({
            loadHabit()
        }, toString())
    }

    fun loadHabit() {
        if (habitId.isEmpty()) {
            return
        }
        val habit = habitRepository.getHabit(SelsaTixApplicationBase.getInstance().currentUserId, habitId) ?: return
        // Each field is assigned only when it differs, so observers are not notified again for
        // values that stay the same.
        if (status.value != habit.priority) {
            status.value = habit.priority
        }
        if (name.value != habit.name) {
            name.value = habit.name
        }
        if (color.value != habit.color) {
            color.value = habit.color
        }
        if (icon.value != habit.iconRes) {
            icon.value = habit.iconRes
        }
    }

    override fun onCleared() {
        super.onCleared()
        habitRepository.removeListener(toString())
    }
}
