/*
 * Keeps one check-in stamp for each user and habit pair in the HabitSyncCheckInStamp cache,
 * reached through a lazily created shared instance. recordCheckIn looks the pair up and either
 * inserts a new stamp or overwrites the existing one with today's date, so repeated calls never
 * add a second row. deleteCheckIn and getCheckIn pass straight through to the same cache.
 */
package com.selsatix.task.habit

import com.selsatix.task.data.HabitSyncCheckInStamp
import com.selsatix.task.date.fromDate
import java.util.Calendar

class HabitCheckInService private constructor() {

    companion object {

        private var instance: HabitCheckInService? = null

        /**
         * The synchronized getter stops two threads from each creating an instance on first
         * access.
         */
        @get:Synchronized
        val sharedInstance: HabitCheckInService
            get() {
                if (instance == null) {
                    instance = HabitCheckInService()
                }
                return instance!!
            }
    }

    private val db: com.selsatix.task.cache.HabitSyncCheckInStampService = com.selsatix.task.cache.HabitSyncCheckInStampService.get()

    fun recordCheckIn(userId: String, habitId: String) {
        val existingCheckInStamp = db.getHabitSyncCheckInStamp(userId, habitId)
        if (existingCheckInStamp == null) {
            insertCheckIn(userId, habitId)
        } else {
            updateCheckIn(existingCheckInStamp)
        }
    }

    private fun updateCheckIn(checkInStamp: HabitSyncCheckInStamp) {
        // The stamp is today's date from format(), parsed with toInt, which throws if that text is
        // not a plain number.
        checkInStamp.stamp = Calendar.getInstance().time.fromDate().format().toInt()
        db.updateHabitSyncCheckInStamp(checkInStamp)
    }

    private fun insertCheckIn(userId: String, habitId: String) {
        val checkInStamp = HabitSyncCheckInStamp().apply {
            this.userId = userId
            this.habitId = habitId
            this.stamp = Calendar.getInstance().time.fromDate().format().toInt()
        }
        db.insertHabitSyncCheckInStamp(checkInStamp)
    }

    fun deleteCheckIn(userId: String, habitId: String) {
        db.deleteHabitSyncCheckInStamp(userId, habitId)
    }

    fun getCheckIn(userId: String, habitId: String): HabitSyncCheckInStamp? {
        return db.getHabitSyncCheckInStamp(userId, habitId)
    }
}
