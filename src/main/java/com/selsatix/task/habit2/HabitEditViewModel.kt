/*
 * Creates a habit for the current user from a HabitEditModel and reports the user's habit count.
 * saveHabit fills a fresh TaskItem and passes it to addHabit. It then updates DueDateHelper.habits
 * and broadcasts widget and notification refreshes, in that order.
 */
package com.selsatix.task.habit2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.TaskItem
import com.selsatix.task.habit.HabitService
import com.selsatix.task.duedate.DueDateHelper
import com.selsatix.task.utils.DensityUtils
import java.util.Calendar

class HabitEditViewModel : ViewModel() {

    val iconRes = MutableLiveData<Array<Int>>()
    val title = MutableLiveData<String>()
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var originHabitEditModelForEdit: HabitEditModel

    val color = MutableLiveData<String>()

    val habitRepository by lazy {
        HabitService.getSharedInstance()
    }


    fun saveHabit(habitEditModel: HabitEditModel) {
        val userId = SelsaTixApplicationBase.getInstance().currentUserId
        // Every call builds a new item with a freshly generated sid, so each call adds a habit
        // rather than updating an existing one.
        val habitItem = TaskItem()
        with(habitItem) {
            this.color = habitEditModel.color
            this.iconRes = habitEditModel.iconName
            name = habitEditModel.name
            description = habitEditModel.description
            sid = DensityUtils.generateSid()
            // The this. qualifier is required because the local userId shadows the item's
            // property.
            this.userId = userId
            // The total is read before addHabit, so the new habit is not yet counted. The sort
            // order is that total minus the fixed constant.
            sortOrder = habitRepository.getHabitTotal(userId) - 274877906944L
            val now = Calendar.getInstance().time
            // startDate and dueDate are set to the same Date instance.
            startDate = now
            dueDate = now
            position = 0

        }

        habitRepository.addHabit(habitItem)

        DueDateHelper.habits = DueDateHelper.dueDateWidgets

        SelsaTixApplicationBase.getInstance().sendWidgetUpdateBroadcast()
        SelsaTixApplicationBase.getInstance().sendNotificationOngoingBroadcastWithoutSelect()
    }


    fun getHabitCount(): Int {
        val userId = SelsaTixApplicationBase.getInstance().currentUserId
        return habitRepository.getHabitCount(userId)
    }

    override fun onCleared() {
        super.onCleared()
        habitRepository.removeListener(toString())

    }


}
