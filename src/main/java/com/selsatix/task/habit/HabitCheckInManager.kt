/*
 * Records, toggles and reads back one user's per-day check-ins for a habit. Each check-in is a
 * TaskBrief keyed by user, habit and an integer day stamp made from a SimpleDate. Reads go through
 * the shared check-in store or through queries built on its DAO. Writes call notifyChanged so
 * listeners refresh, and setCheckIn also adjusts the counters kept by the habit service. Instances
 * come only from obtain, which lazily creates one shared manager.
 */
package com.selsatix.task.habit

import com.selsatix.task.cache.HabitCheckInManager as HabitCheckInStore
import com.selsatix.task.cache.QueryHelper
import com.selsatix.task.data.TaskBrief
import com.selsatix.task.date.SimpleDate
import com.selsatix.task.date.fromDate
import com.selsatix.task.greendao.HabitCheckInDao
import com.selsatix.task.utils.DateUtils
import com.selsatix.task.utils.DensityUtils
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

class HabitCheckInManager private constructor() : BaseService() {

    /**
     * Shared store whose DAO backs every query in this class.
     */
    val checkInStore = HabitCheckInStore.getInstance()

    /**
     * Keeps the per-habit check-in counters that setCheckIn adjusts after each toggle.
     */
    private val statsManager = HabitService.getSharedInstance()

    fun insertCheckIns(habitCheckIns: List<TaskBrief>) {
        // An empty list returns early, so neither the store is called nor a change notification
        // sent; the update and delete methods below do the same.
        if (habitCheckIns.isEmpty()) return
        checkInStore.insertHabitCheckIns(habitCheckIns)
        notifyChanged()
    }

    fun updateCheckIns(habitCheckIns: List<TaskBrief>) {
        if (habitCheckIns.isEmpty()) return
        checkInStore.updateHabitCheckIns(habitCheckIns)
        notifyChanged()
    }

    fun deleteCheckIns(habitCheckIns: List<TaskBrief>) {
        if (habitCheckIns.isEmpty()) return
        checkInStore.deleteHabitCheckIns(habitCheckIns)
        notifyChanged()
    }

    /**
     * Removes every record of one habit for the user through the store; unlike the list-based
     * methods it sends no change notification.
     */
    fun deleteHabitCheckIns(userId: String, habitId: String) {
        checkInStore.deleteHabitCheckIns(userId, habitId)
    }

    /**
     * Toggles the check-in for the calendar day of date in the default time zone, and is
     * synchronized so two concurrent calls cannot both find no record and insert twice. With no
     * record it inserts an active one and adds one to the counter; an inactive record is
     * reactivated and adds one; an active record is removed or marked deleted and subtracts one.
     * With resetCounter set, each branch calls checkIn on the service instead of changing the
     * count by one.
     */
    @Synchronized
    fun setCheckIn(userId: String, habitId: String, date: Date, resetCounter: Boolean = false) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar months are zero-based, hence the +1: 5 March gives month 3, and the formatted
        // SimpleDate becomes the integer stamp used for the lookup.
        val habitCheckIn = checkInStore.getHabitCheckIn(userId, habitId, SimpleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)).format().toInt())
        if (habitCheckIn == null) {
            // habit check in
            val checkIn = TaskBrief()
            checkIn.sid = DensityUtils.generateSid()
            checkIn.habitId = habitId
            checkIn.userId = userId
            // 本地时区
            val repeatRule = Calendar.getInstance()
            repeatRule.time = date
            checkIn.repeatRule = SimpleDate(repeatRule.get(Calendar.YEAR), repeatRule.get(Calendar.MONTH) + 1, repeatRule.get(Calendar.DAY_OF_MONTH))
            val dueDate = Calendar.getInstance()
            // dueDate holds the moment of the toggle, not the day being checked in.
            checkIn.dueDate = dueDate.time
            checkIn.status = 0
            checkInStore.habitCheckInDao.insert(checkIn)
            notifyChanged()
            if (resetCounter) {
                statsManager.checkIn(checkIn.userId, checkIn.habitId)
            } else {
                statsManager.addCheckInCount(checkIn.userId, checkIn.habitId, 1)
            }
        } else {
            if (habitCheckIn.deleted != 0) {
                // the existing record is not active: check in again
                // 本地时区
                val repeatRule = Calendar.getInstance()
                repeatRule.time = date
                habitCheckIn.repeatRule = SimpleDate(repeatRule.get(Calendar.YEAR), repeatRule.get(Calendar.MONTH) + 1, repeatRule.get(Calendar.DAY_OF_MONTH))
                val dueDate = Calendar.getInstance()
                habitCheckIn.dueDate = dueDate.time
                // On reactivation a status of 2 is lowered to 1; any other status is kept.
                if (habitCheckIn.status == 2) {
                    habitCheckIn.status = 1
                }
                habitCheckIn.deleted = 0
                checkInStore.updateHabitCheckIn(habitCheckIn)
                notifyChanged()
                if (resetCounter) {
                    statsManager.checkIn(habitCheckIn.userId, habitCheckIn.habitId)
                } else {
                    statsManager.addCheckInCount(habitCheckIn.userId, habitCheckIn.habitId, 1)
                }
            } else {
                // the existing record is active: undo the check in
                if (habitCheckIn.status == 0) {
                    checkInStore.habitCheckInDao.delete(habitCheckIn)
                } else {
                    habitCheckIn.deleted = 2
                    if (habitCheckIn.status == 2) {
                        habitCheckIn.status = 1
                    }
                    checkInStore.updateHabitCheckIn(habitCheckIn)
                }
                if (resetCounter) {
                    statsManager.checkIn(habitCheckIn.userId, habitCheckIn.habitId)
                } else {
                    statsManager.addCheckInCount(habitCheckIn.userId, habitCheckIn.habitId, -1)
                }
                notifyChanged()
            }
        }
    }

    /**
     * Looks up the record for the day of date. It returns false only when an active record
     * (deleted == 0) exists; a missing or inactive record gives true.
     */
    fun isCheckedIn(userId: String, habitId: String, date: Date): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val key = SimpleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)).format().toInt()
        val checkIn = checkInStore.getHabitCheckIn(userId, habitId, key)
        return !(checkIn != null && checkIn.deleted == 0)
    }

    /**
     * The store decides which records fall in the range. Each record's repeatRule is then rebuilt
     * as a Date at the start of that day in the default time zone.
     */
    fun getCheckInDates(userId: String, habitId: String, startDate: SimpleDate, endDate: SimpleDate): List<Date> {
        val checkIns = checkInStore.getHabitCheckIns(userId, habitId, startDate, endDate)
        val checkInDates = checkIns.map { item ->
            val simpleDate = item.repeatRule
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, simpleDate.year)
            calendar.set(Calendar.MONTH, simpleDate.month - 1)
            calendar.set(Calendar.DAY_OF_MONTH, simpleDate.day)
            DateUtils.setToStartOfDay(calendar)
            return@map calendar.time
        }
        return checkInDates
    }

    /**
     * Builds today's stamp from the current time and returns the first active record with that
     * stamp, or null when there is none.
     */
    fun getTodayCheckIn(userId: String, habitId: String): TaskBrief? {
        val simpleDate = Calendar.getInstance().time.fromDate()
        val checkInStamp = simpleDate.format().toInt()
        val queryBuilder = QueryHelper.buildAndQuery(checkInStore.habitCheckInDao,
                HabitCheckInDao.Properties.UserId.eq(userId), HabitCheckInDao.Properties.HabitId.eq(habitId),
                HabitCheckInDao.Properties.CheckInStamp.eq(checkInStamp), HabitCheckInDao.Properties.Deleted.eq(0));
        val list = queryBuilder.build().list() as List<TaskBrief>
        if (list.isNotEmpty()) {
            return list[0]
        }
        return null
    }

    /**
     * Returns only active records, lowest stamp first.
     */
    fun getCheckIns(userId: String, habitId: String): List<TaskBrief> {
        val queryBuilder = QueryHelper.buildAndQuery(checkInStore.habitCheckInDao,
                HabitCheckInDao.Properties.UserId.eq(userId), HabitCheckInDao.Properties.HabitId.eq(habitId),
                HabitCheckInDao.Properties.Deleted.eq(0));
        val checkIns = queryBuilder.orderAsc(HabitCheckInDao.Properties.CheckInStamp).build().list() as List<TaskBrief>
        return checkIns
    }

    /**
     * Maps each day stamp to its record, deleted ones included. If two records share a day, the
     * one later in query order replaces the earlier one, and the map keeps insertion order.
     */
    fun getHabitMap(userId: String, habitId: String): Map<Int, TaskBrief> {
        val queryBuilder = QueryHelper.buildAndQuery(checkInStore.habitCheckInDao,
                HabitCheckInDao.Properties.UserId.eq(userId), HabitCheckInDao.Properties.HabitId.eq(habitId))
        val checkIns = queryBuilder.build().list() as List<TaskBrief>
        val habitMap = LinkedHashMap<Int, TaskBrief>()
        checkIns.forEach { item -> habitMap.put(item.repeatRule.format().toInt(), item) }
        return habitMap
    }

    fun getCheckInsForStamp(userId: String, habitId: String, idx: Int): Map<Int, TaskBrief> {
        val queryBuilder = QueryHelper.buildAndQuery(checkInStore.habitCheckInDao,
                HabitCheckInDao.Properties.UserId.eq(userId), HabitCheckInDao.Properties.HabitId.eq(habitId),
                HabitCheckInDao.Properties.CheckInStamp.gt(idx))
        val checkIns = queryBuilder.build().list() as List<TaskBrief>
        val habitMap = LinkedHashMap<Int, TaskBrief>()
        checkIns.forEach { item -> habitMap.put(item.repeatRule.format().toInt(), item) }
        return habitMap
    }

    fun getLatestCheckInStamp(userId: String, habitId: String): Int? {
        return HabitCheckInStore.getMinCheckInStamp(userId, habitId);
    }

    companion object {

        private var instance: HabitCheckInManager? = null

        @JvmStatic
        @Synchronized
        fun obtain(): HabitCheckInManager {
            if (instance == null)
                instance = HabitCheckInManager()
            return instance!!
        }
    }

}
