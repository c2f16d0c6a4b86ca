/*
 * Provides singleton data access to habit check-in rows, stored as TaskBrief, through a
 * HabitCheckInDao fetched lazily from the application's DAO session. Batch insert, update and
 * delete go straight to the DAO's transaction methods, while reads build queries through
 * buildAndQuery from QueryHelper. A static helper runs raw SQL for the smallest non-deleted
 * check-in stamp and returns it only when its month and day parts are in range. Stamps are Ints
 * compared numerically, so date ranges come from SimpleDate.format() converted to Int.
 */
package com.selsatix.task.cache

import android.database.Cursor
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.TaskBrief
import com.selsatix.task.date.SimpleDate
import com.selsatix.task.greendao.HabitCheckInDao

class HabitCheckInManager private constructor() : QueryHelper<TaskBrief>() {

    val habitCheckInDao: HabitCheckInDao by lazy(DaoProvider())

    companion object {
        private var instance: HabitCheckInManager? = null

        // Synchronized so that concurrent first calls create only one instance.
        @Synchronized
        fun getInstance(): HabitCheckInManager {
            if (instance == null) {
                instance = HabitCheckInManager()
            }
            return instance!!
        }

        @JvmStatic
        fun getMinCheckInStamp(userId: String, habitId: String): Int? {
            var minCheckInStamp: Int? = null
            var cursor: Cursor? = null
            try {
                // An aggregate without GROUP BY always returns exactly one row, so moveToFirst
                // succeeds even when no check-in matches.
                val sql = "SELECT MIN(${HabitCheckInDao.Properties.CheckInStamp.columnName}) FROM HABIT_CHECK_IN " +
                        "WHERE ${HabitCheckInDao.Properties.UserId.columnName} = ? " +
                        "AND ${HabitCheckInDao.Properties.HabitId.columnName} = ? " +
                        "AND ${HabitCheckInDao.Properties.Deleted.columnName} = 0"
                cursor = SelsaTixApplicationBase.getInstance().daoSession.database.rawQuery(sql, arrayOf(userId, habitId))
                if (cursor!!.moveToFirst()) {
                    val min = cursor.getInt(0)
                    // the stamp is yyyyMMdd; accept it only if month and day are in range
                    val monthDay = min - min / 10000 * 10000
                    val month = monthDay / 100
                    var isCorrectDate = false
                    if (month > 0 && month <= 12) {
                        val day = monthDay - month * 100
                        if (day > 0 && day <= 31) {
                            isCorrectDate = true
                        }
                    }
                    // A value that fails the range check returns null, the same as when no row is
                    // read.
                    if (isCorrectDate) {
                        minCheckInStamp = min
                    }
                }
            } finally {
                // The cursor is closed even if the query or the read throws.
                cursor?.close()
            }

            return minCheckInStamp
        }
    }

    fun insertHabitCheckIns(habitCheckIns: List<TaskBrief>) {
        habitCheckInDao.insertInTx(habitCheckIns)
    }

    fun updateHabitCheckIn(habitCheckIn: TaskBrief) {
        habitCheckInDao.update(habitCheckIn)
    }

    fun updateHabitCheckIns(habitCheckIns: List<TaskBrief>) {
        habitCheckInDao.updateInTx(habitCheckIns)
    }

    fun deleteHabitCheckIns(habitCheckIns: List<TaskBrief>) {
        habitCheckInDao.deleteInTx(habitCheckIns)
    }


    /**
     * Unlike getHabitCheckIns, this query does not filter on Deleted, and when several rows match
     * only the first listed is returned.
     */
    fun getHabitCheckIn(userId: String, habitId: String, stamp: Int): TaskBrief? {
        val brief = buildAndQuery(habitCheckInDao,
                HabitCheckInDao.Properties.UserId.eq(userId),
                HabitCheckInDao.Properties.HabitId.eq(habitId),
                HabitCheckInDao.Properties.CheckInStamp.eq(stamp))
                .build()
                .list()
        return if (brief.isEmpty()) null else brief[0]
    }

    fun getHabitCheckIns(userId: String, habitId: String, startDate: SimpleDate,
                         endDate: SimpleDate): List<TaskBrief> {

        // Both bounds are inclusive, only rows with Deleted equal to 0 are kept, and results are
        // sorted by stamp in ascending order.
        return buildAndQuery(habitCheckInDao,
                HabitCheckInDao.Properties.UserId.eq(userId),
                HabitCheckInDao.Properties.HabitId.eq(habitId),
                HabitCheckInDao.Properties.CheckInStamp.le(endDate.format().toInt()),
                HabitCheckInDao.Properties.CheckInStamp.ge(startDate.format().toInt()),
                HabitCheckInDao.Properties.Deleted.eq(0))
                .orderAsc(HabitCheckInDao.Properties.CheckInStamp)
                .build()
                .list()
    }

    /**
     * Used as the lazy initializer, so the DAO session is read only when habitCheckInDao is first
     * accessed.
     */
    private class DaoProvider : () -> HabitCheckInDao {
        override fun invoke(): HabitCheckInDao {
            return SelsaTixApplicationBase.getInstance().daoSession.habitCheckInDao
        }
    }


    fun deleteHabitCheckIns(userId: String, habitId: String) {
        // This bulk delete removes every row for the user and habit whatever its Deleted value,
        // and leaves entities that are already loaded attached to the session.
        buildAndQuery(habitCheckInDao,
                HabitCheckInDao.Properties.UserId.eq(userId),
                HabitCheckInDao.Properties.HabitId.eq(habitId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities()
    }

}
