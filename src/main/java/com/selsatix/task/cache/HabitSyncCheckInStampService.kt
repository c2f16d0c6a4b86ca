/*
 * Stores, reads and deletes HabitSyncCheckInStamp rows for a user and habit id through a lazily
 * resolved greenDAO DAO on a synchronized singleton. The lookup and the delete filter on the same
 * user and habit conditions, so a stamp returned by getHabitSyncCheckInStamp is among the rows
 * that deleteHabitSyncCheckInStamp removes.
 */
package com.selsatix.task.cache

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.HabitSyncCheckInStamp
import com.selsatix.task.greendao.HabitSyncCheckInStampDao

class HabitSyncCheckInStampService private constructor() : QueryHelper<HabitSyncCheckInStamp>() {
  companion object {
    private var instance: HabitSyncCheckInStampService? = null

    @Synchronized
    fun get(): HabitSyncCheckInStampService {
      if (instance == null) {
        instance = HabitSyncCheckInStampService()
      }
      return instance!!
    }
  }

  private val habitSyncCheckInStampDao: HabitSyncCheckInStampDao by lazy {
    SelsaTixApplicationBase.getInstance().daoSession.habitSyncCheckInStampDao
  }

  fun insertHabitSyncCheckInStamp(habitSyncCheckInStamp: HabitSyncCheckInStamp) {
    habitSyncCheckInStampDao.insert(habitSyncCheckInStamp)
  }

  fun updateHabitSyncCheckInStamp(habitSyncCheckInStamp: HabitSyncCheckInStamp) {
    habitSyncCheckInStampDao.update(habitSyncCheckInStamp)
  }

  /**
   * Removes every stamp for this user and habit in one SQL delete, and leaves already loaded
   * entities attached to the DAO session.
   */
  fun deleteHabitSyncCheckInStamp(userId: String, habitId: String) {
    buildAndQuery(habitSyncCheckInStampDao,
            HabitSyncCheckInStampDao.Properties.UserId.eq(userId),
            HabitSyncCheckInStampDao.Properties.HabitId.eq(habitId)
        )
        .buildDelete().executeDeleteWithoutDetachingEntities()
  }

  /**
   * Returns the first stamp found for the pair, or null if there is none. Any further matching
   * rows are ignored.
   */
  fun getHabitSyncCheckInStamp(userId: String, habitId: String): HabitSyncCheckInStamp? {
    val stamps = buildAndQuery(habitSyncCheckInStampDao,
            HabitSyncCheckInStampDao.Properties.UserId.eq(userId),
            HabitSyncCheckInStampDao.Properties.HabitId.eq(habitId)
        )
        .build().list()
    if (stamps.isEmpty()) {
      return null
    } else {
      return stamps[0]
    }
  }
}
