/*
 * Splits the current user's tasks in a time range into four shares: completed in time, completed
 * over time, completed with no start date, and uncompleted. Each task falls into exactly one
 * group. For a non-empty range the four rates add up to 1. An empty range gives all zeros.
 */
package com.selsatix.task.list.model.counts

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.Task2
import com.selsatix.task.utils.DateUtils

data class TasksRateModel(
        val inTimeCompletedTasksRate:Float,
        val overTimeCompletedTasksRate:Float,
        val noTimeCompletedTasksRate:Float,
        val uncompletedTasksRate:Float) {

    companion object FACTORY {
        fun fromTimeRange(startTime:Long, endTime:Long) : TasksRateModel {
            var inTimeCompletedTaskCount = 0
            var overTimeCompletedCount = 0
            var noTimeCompletedTaskCount = 0
            var uncompletedTaskCount = 0
            val taskService = SelsaTixApplicationBase.getInstance().taskService
            val user = SelsaTixApplicationBase.getInstance().accountManager.currentUser
            // The current user's title and desc are passed to getTasksBetween as they stand, next
            // to the range bounds.
            val tasks: List<Task2> = taskService.getTasksBetween(startTime, endTime,
                    user.title,
                    user.desc)
            if(tasks.isNotEmpty()){
                for(task in tasks) {
                    // The order of these checks matters. A task that is not completed is always
                    // counted as uncompleted. Only completed tasks that have a startDate reach
                    // DateUtils.isCompletedOverTime.
                    when {
                        task.isCompleted.not() -> {
                            uncompletedTaskCount++
                        }
                        task.startDate == null -> {
                            noTimeCompletedTaskCount++
                        }
                        DateUtils.isCompletedOverTime(task.startDate, task.dueDate,
                                task.completedTime, task.isAllDay) -> {
                            overTimeCompletedCount++
                        }
                        else -> {
                            inTimeCompletedTaskCount++
                        }
                    }
                }
                // Every task is counted once, so this equals tasks.size and is never zero here.
                // For example, 2 in time, 1 over time and 1 uncompleted give 0.5, 0.25, 0 and
                // 0.25.
                val tasksCount = inTimeCompletedTaskCount + overTimeCompletedCount +
                        noTimeCompletedTaskCount + uncompletedTaskCount
                return TasksRateModel(inTimeCompletedTaskCount.toFloat() / tasksCount,
                        overTimeCompletedCount.toFloat() / tasksCount,
                        noTimeCompletedTaskCount.toFloat() / tasksCount,
                        uncompletedTaskCount.toFloat() / tasksCount)

            } else {
                // With no tasks, zeros are returned directly, so the division above never runs
                // with a zero count.
                return TasksRateModel(0f, 0f, 0f, 0f)
            }
        }
    }

}
