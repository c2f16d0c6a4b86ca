/*
 * Manages habit rows, stored as TaskItem, one user at a time through a lazily created singleton
 * backed by the cached habit store. Each write method calls notifyDataChanged once after writing,
 * and the list variants skip both the write and the notification on an empty list. checkIn
 * rebuilds a habit's statistics from its check-in records and stores them in reused TaskItem
 * fields, while addCheckInCount only adjusts the stored total. The queries split habits by status,
 * deleted flag and sync status.
 */
package com.selsatix.task.habit

import com.selsatix.task.data.TaskItem
import com.selsatix.task.date.SimpleDate
import com.selsatix.task.date.toDate
import com.selsatix.task.greendao.HabitDao
import com.selsatix.task.utils.RepeatUtils
import com.selsatix.task.utils.StreakCalculator
import java.util.Calendar

class HabitService private constructor() : BaseService() {

    companion object {

        private var instance: HabitService? = null

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @JvmStatic
        @Synchronized
        fun getSharedInstance(): HabitService {
                if (instance == null) {
                    instance = HabitService()
                }
                return instance!!
            }
    }

        fun getHabitCount(userId: String): Int {
            return com.selsatix.task.cache.HabitService.countActiveHabits(userId)
        }

        fun getHabitTotal(userId: String): Long {
            return com.selsatix.task.cache.HabitService.getMinSortOrder(userId)
        }

        // True when the habit is archived (STATUS 1); its caller reads it as isArchived.
        fun habitExists(userId: String, habitId: String): Boolean {
            return com.selsatix.task.cache.HabitService.isHabitCompleted(userId, habitId)
        }

    val db: com.selsatix.task.cache.HabitService = com.selsatix.task.cache.HabitService.get()

    fun addHabit(habit: TaskItem) {
        db.habitDao.insert(habit)
        notifyDataChanged()
    }

    fun addHabits(habits: List<TaskItem>) {
        if (habits.isNotEmpty()) {
            db.insertHabits(habits)
            notifyDataChanged()
        }
    }

    fun updateHabit(habit: TaskItem) {
        db.updateHabit(habit)
        notifyDataChanged()
    }

    fun updateHabits(habits: List<TaskItem>) {
        if (habits.isNotEmpty()) {
            db.updateHabits(habits)
            notifyDataChanged()
        }
    }

    fun deleteHabits(habits: List<TaskItem>) {
        if (habits.isNotEmpty()) {
            // All rows go in one transaction, then each habit's check-ins are removed by userId
            // and sid, and listeners are notified once.
            db.habitDao.deleteInTx(habits)
            for (habit in habits) {
                HabitCheckInManager.obtain().deleteHabitCheckIns(habit.userId, habit.sid)
            }
            notifyDataChanged()
        }
    }

    // Recomputes the habit's check-in statistics from its earliest check-in up to today
    // (getLatestCheckInStamp gives the MIN stamp).
    fun checkIn(userId: String, habitId: String) {
        // An unknown habit returns here without writing or notifying.
        val habit = getHabit(userId, habitId) ?: return

        val mHabitCheckInManager = HabitCheckInManager.obtain()
        val latestCheckInStamp = mHabitCheckInManager.getLatestCheckInStamp(userId, habitId)
        // Used only to compare with the recomputed total further down.
        val totalCheckIns = com.selsatix.task.cache.HabitService.getTotalCheckIns(userId, habitId)

        if (latestCheckInStamp != null) {
            val latestDate = SimpleDate.fromInt(latestCheckInStamp.toInt()).toDate()
            val currentDate = Calendar.getInstance().time

            val activeDates = RepeatUtils.getDatesForRange(latestDate, currentDate)
            val checkIns = HabitCheckInManager.obtain().getCheckIns(userId, habitId)
            val checkInDates = checkIns.map {
                val repeatRule = it.repeatRule
                // Calendar months are zero-based, so a rule month of 3 becomes 2; the hour and
                // minute stay at the current time.
                Calendar.getInstance().apply {
                    set(Calendar.YEAR, repeatRule.year)
                    set(Calendar.MONTH, repeatRule.month - 1)
                    set(Calendar.DAY_OF_MONTH, repeatRule.day)
                }.time
            }

            val statistics = StreakCalculator.calculateStreak(activeDates, checkInDates)

            // The statistics go into priority, progress and status, which hold the total
            // check-ins, the longest streak and the current streak.
            habit.priority = statistics.totalCheckIns
            habit.progress = statistics.maxStreak
            habit.status = statistics.currentStreak
        } else {
            // Without any stamp, all three statistics reset to zero.
            habit.priority = 0
            habit.progress = 0
            habit.status = 0
        }
        habit.dueDate = Calendar.getInstance().time
        // Position 2 drops to 1 only when the recomputed total differs from the cached count, for
        // example 5 against 4; equal totals leave it at 2.
        if (habit.position == 2) {
            if (habit.priority != totalCheckIns) {
                habit.position = 1
            }
        }
        updateHabit(habit)
    }

    fun addCheckInCount(userId: String, habitId: String, amount: Int) {
        val habit = getHabit(userId, habitId) ?: return
        // Throws if priority is null; amount is added as given, so a negative value lowers the
        // count.
        habit.priority = habit.priority!! + amount
        habit.dueDate = Calendar.getInstance().time
        // Unlike checkIn, position 2 always drops to 1 here.
        if (habit.position == 2) {
            habit.position = 1
        }
        updateHabit(habit)
    }

    fun getActiveHabits(userId: String): List<TaskItem> {
        // Only rows with status 0 that are not deleted, lowest SortOrder first.
        return com.selsatix.task.cache.QueryHelper.buildAndQuery(
            db.habitDao,
            HabitDao.Properties.UserId.eq(userId),
            HabitDao.Properties.Status.eq(0),
            HabitDao.Properties.Deleted.eq(0),
        ).orderAsc(HabitDao.Properties.SortOrder).build().list()
    }

    fun getArchivedHabits(userId: String): List<TaskItem> {
        // Rows with status 1 that are not deleted, most recently modified first.
        return com.selsatix.task.cache.QueryHelper.buildAndQuery(
            db.habitDao,
            HabitDao.Properties.UserId.eq(userId),
            HabitDao.Properties.Status.eq(1),
            HabitDao.Properties.Deleted.eq(0),
        ).orderDesc(HabitDao.Properties.ModifiedTime).build().list()
    }

    fun getHabit(userId: String, sid: String): TaskItem? = db.getHabitBySid(userId, sid)

    fun getHabitMap(userId: String): Map<String, TaskItem> {
        // associateBy keeps the last row when a sid repeats.
        return com.selsatix.task.cache.QueryHelper.buildAndQuery(
            db.habitDao,
            HabitDao.Properties.UserId.eq(userId),
            HabitDao.Properties.SyncStatus.notEq(0),
        ).build().list().associateBy { it.sid }
    }

    fun getSids(userId: String): List<String> = db.getUnsyncedHabitIds(userId)
}
