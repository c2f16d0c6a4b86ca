/*
 * Resolves the reminder sound as a string: from Android O it reads the sound of the task reminder
 * notification channel, and the stored preference ringtone is used before O and whenever the
 * manager, channel or its sound is null.
 */
package com.selsatix.task.compat

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.duedate.PreferencesHelper

object NotificationSoundHelper {

    @JvmStatic
    fun getReminderSoundUri(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = SelsaTixApplicationBase.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (notificationManager == null) {
                return PreferencesHelper.getInstance().ringtone
            }

            // On O and later the channel's sound, which users can change in system settings, takes
            // precedence over the app preference.
            val notificationChannel = notificationManager.getNotificationChannel(
                    "task_reminder_notification_channel")
            if (notificationChannel == null) {
                return PreferencesHelper.getInstance().ringtone
            }


            if (notificationChannel.sound == null) {
                return PreferencesHelper.getInstance().ringtone
            }

            return notificationChannel.sound.toString()
        } else {
            PreferencesHelper.getInstance().ringtone
        }
    }
}
