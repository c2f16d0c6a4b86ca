/*
 * Reads and writes habit rows, stored as TaskItem, for one user through greenDAO. Counts and
 * single-column lookups are companion functions that run raw SQL on the application's DaoSession,
 * so they need no instance. Entity inserts, updates and queries go through a lazily resolved
 * HabitDao on the singleton returned by get(). Every lookup takes a user id, and most also skip
 * rows whose Deleted column is non-zero.
 */
package com.selsatix.task.cache

import android.database.Cursor
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.TaskItem
import com.selsatix.task.greendao.DaoSession
import com.selsatix.task.greendao.HabitDao

class HabitService private constructor() : QueryHelper<TaskItem>() {
    companion object {
        private var instance: HabitService? = null

        @Synchronized
        fun get(): HabitService {
            if (instance == null) {
                instance = HabitService()
            }
            return instance!!
        }

        /**
         * Returns the smallest SortOrder among the user's undeleted habits with status 0, for
         * example 3 when their sort orders are 3, 7 and 10. An aggregate without GROUP BY yields
         * one row even when nothing matches, so the 0L branch runs only if the cursor cannot move
         * to that row.
         */
        fun getMinSortOrder(userId: String): Long {
          val habitDaoSession: DaoSession = SelsaTixApplicationBase.getInstance().daoSession
          var cursor: Cursor? = null
          try {
            val sql = "SELECT MIN(${HabitDao.Properties.SortOrder.columnName}) FROM HABIT WHERE " +
                "${HabitDao.Properties.UserId.columnName} = ? AND " +
                "${HabitDao.Properties.Status.columnName} = 0 AND " +
                "${HabitDao.Properties.Deleted.columnName} = 0"
              cursor = habitDaoSession.database.rawQuery(sql, arrayOf(userId))
              return if (cursor.moveToFirst()) {
                cursor.getLong(0)
              } else {
                0L
              }
          } finally {
            cursor?.close()
          }
        }

        /**
         * True only when the matching undeleted habit has status 1. Any other status, or no
         * matching row, gives false, and if several rows match only the first is read.
         */
        fun isHabitCompleted(userId: String, habitId: String): Boolean {
            var cursor: Cursor? = null
            try {
                val sql = "SELECT ${HabitDao.Properties.Status.columnName} FROM HABIT WHERE " +
                        "${HabitDao.Properties.UserId.columnName} = ? AND " +
                        "${HabitDao.Properties.Sid.columnName} = ? AND " +
                        "${HabitDao.Properties.Deleted.columnName} = 0"
                val daoSession: DaoSession = SelsaTixApplicationBase.getInstance().daoSession
                cursor = daoSession.database.rawQuery(sql, arrayOf(userId, habitId))
                return if (cursor.moveToFirst()) {
                    cursor.getInt(0) == 1
                } else {
                    false
                }
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
            }
        }

        /**
         * Counts the user's habits with status 0, and the query has no Deleted condition.
         * trimMargin removes each line's leading whitespace and bar before the SQL runs.
         */
        fun countActiveHabits(userId: String): Int {
            var cursor: Cursor? = null
            try {
                val sql =
                    """SELECT COUNT(*) FROM HABIT
                |WHERE ${HabitDao.Properties.UserId.columnName} = ?
                |AND ${HabitDao.Properties.Status.columnName} = 0""".trimMargin(
                        "|")
                val daoSession: DaoSession = SelsaTixApplicationBase.getInstance().daoSession
                cursor = daoSession.database.rawQuery(sql, arrayOf(userId))
                return if (cursor.moveToFirst()) {
                    cursor.getInt(0)
                } else {
                    0
                }
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
            }
        }

        /**
         * Gives 0 when no undeleted row matches, so a missing habit and one with zero check-ins
         * return the same value.
         */
        fun getTotalCheckIns(userId: String, habitId: String): Int {
            var cursor: Cursor? = null
            try {
                val sql = "SELECT ${HabitDao.Properties.TotalCheckIns.columnName} FROM HABIT WHERE " +
                        "${HabitDao.Properties.UserId.columnName} = ? AND " +
                        "${HabitDao.Properties.Sid.columnName} = ? AND " +
                        "${HabitDao.Properties.Deleted.columnName} = 0"
                val daoSession: DaoSession = SelsaTixApplicationBase.getInstance().daoSession
                cursor = daoSession.database.rawQuery(sql, arrayOf(userId, habitId))
                return if (cursor.moveToFirst()) {
                    cursor.getInt(0)
                } else {
                    0
                }
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
            }
        }
    }

    /**
     * Resolved on first use rather than at construction, so the application's DaoSession is only
     * read once a DAO call is made.
     */
    val habitDao: HabitDao by lazy {
        SelsaTixApplicationBase.getInstance().daoSession.habitDao
    }

    /**
     * insertInTx writes the whole list in one transaction.
     */
    fun insertHabits(habits: List<TaskItem>) {
        habitDao.insertInTx(habits)
    }

    fun updateHabit(habit: TaskItem) {
        habitDao.update(habit)
    }

    fun updateHabits(habits: List<TaskItem>) {
        habitDao.updateInTx(habits)
    }

    /**
     * Returns null when nothing matches. The query sets no ordering, so if sids are duplicated
     * this code does not fix which row comes first.
     */
    fun getHabitBySid(userId: String, sid: String): TaskItem? {
        val habits = buildAndQuery(habitDao,
                        HabitDao.Properties.UserId.eq(userId),
                        HabitDao.Properties.Sid.eq(sid),
                        HabitDao.Properties.Deleted.eq(0))
                .build().list()
        if (habits.isEmpty()) {
            return null
        } else {
            return habits[0]
        }
    }

    /**
     * Returns the sid of each undeleted habit with status 0 whose sync status is non-zero.
     */
    fun getUnsyncedHabitIds(userId: String): List<String> {
        val habits = buildAndQuery(habitDao,
                        HabitDao.Properties.UserId.eq(userId),
                        HabitDao.Properties.SyncStatus.notEq(0),
                        HabitDao.Properties.Deleted.eq(0),
                        HabitDao.Properties.Status.eq(0))
                .build()
                .list()
        return habits.map { it.sid }
    }
}
