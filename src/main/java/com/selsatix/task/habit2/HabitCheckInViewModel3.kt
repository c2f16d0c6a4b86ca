/*
 * Publishes whether the habit in habitId exists and whether it has a check-in today, as one
 * HabitStatusModel in checkInResult. The two repositories are fetched lazily through the getter
 * objects. The init block registers a change listener on each repository, keyed by this instance's
 * toString(), and both listeners call refreshCheckIn. onCleared removes both listeners under the
 * same key. checkInResult stays null until refreshCheckIn runs with a non-empty habitId, either
 * from a caller or from a change event.
 */
package com.selsatix.task.habit2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.habit.HabitCheckInManager
import com.selsatix.task.habit.HabitService

class HabitCheckInViewModel3 : ViewModel() {

    private val habitRepositoryDelegate = lazy(HabitRepositoryGetter)
    private val habitCheckInRepositoryDelegate = lazy(HabitCheckInRepositoryGetter)

    /**
     * habit id
     * */
    var habitId: String = ""

    val checkInResult = MutableLiveData<HabitStatusModel?>()

    /**
     * Does nothing while habitId is empty, so it must be assigned before a refresh can publish
     * anything.
     */
    fun refreshCheckIn() {
        if (habitId.isEmpty()) {
            return
        }

        val currentUserId = SelsaTixApplicationBase.getInstance().currentUserId
        val habitExists = habitRepository.habitExists(currentUserId, habitId)
        val todayCheckIn = habitCheckInRepository.getTodayCheckIn(currentUserId, habitId)
        // When there is no check-in today, the time is null and the second model flag is false.
        val habitCheckInTime = todayCheckIn?.dueDate
        val statusModel = HabitStatusModel(habitExists, todayCheckIn != null, habitCheckInTime)

        // Observers are notified only when the new model differs from the current one by equals,
        // so repeated change events with the same state emit nothing.
        if (checkInResult.value != statusModel) {
            checkInResult.value = statusModel
        }
    }

    override fun onCleared() {
        super.onCleared()
        habitCheckInRepository.removeChangeListener(toString())
        habitRepository.removeChangeListener(toString())
    }

    private val habitRepository: HabitService
        get() = habitRepositoryDelegate.value
    private val habitCheckInRepository: HabitCheckInManager
        get() = habitCheckInRepositoryDelegate.value

    private object HabitRepositoryGetter : () -> HabitService {
        override fun invoke(): HabitService = HabitService.getSharedInstance()
    }

    private object HabitCheckInRepositoryGetter : () -> HabitCheckInManager {
        override fun invoke(): HabitCheckInManager = HabitCheckInManager.obtain()
    }


    /**
     * This block runs after the delegate fields above are initialized, because Kotlin runs
     * initializers in declaration order; moving it above them would read uninitialized delegates.
     */
    init {
        habitRepository.addChangeListener({
            refreshCheckIn()
        }, toString())
        habitCheckInRepository.addChangeListener({
            refreshCheckIn()
        }, toString())
    }
}
