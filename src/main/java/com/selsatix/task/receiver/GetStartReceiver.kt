/*
 * Posts a getting-started notification when a broadcast with the expected action arrives and the
 * user still qualifies for the tip. Eligibility needs a helper check, an enabled tips preference,
 * fewer than two added tasks and no prior visit to the start page. The notification is then built,
 * shown, logged to analytics, and the tip preference is dismissed.
 */
package com.selsatix.task.receiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.selsatix.task.common.analytics.AnalyticsHelper
import com.selsatix.task.duedate.ActionNames
import com.selsatix.task.duedate.GetStartHelper
import com.selsatix.task.duedate.GetStartPrefs
import com.selsatix.task.duedate.PreferencesHelper
import com.selsatix.task.duedate.TipsPrefs
import com.selsatix.task.reminder.NotificationBuilderFactory
import com.selsatix.task.utils.AddTaskCountUtils
import com.selsatix.task.utils.NotificationRingtones
import com.selsatix.task.resources.R

class GetStartReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ActionNames.getGetStartReceiverAction()) {
            return
        }

        // All four conditions must hold and are checked left to right, stopping at the first false
        // one; for example, an added-task count of 2 alone blocks the notification.
        val shouldShowGetStartTips =
            GetStartHelper.shouldShowGetStart(2)
                    && TipsPrefs.getInstance().shouldShowGetStartTips()
                    && (AddTaskCountUtils.getInstance().count < 2)
                    && !GetStartPrefs.hasGotoGetStartPage()
        if (!shouldShowGetStartTips) {
            return
        }

        // Show getting start notification.
        val builder = NotificationBuilderFactory.createBuilder(context).apply {
            setSmallIcon(R.drawable.g_notification)
            val contentTitle = context.getString(R.string.helper_center_guide_to_get_start)
            setContentTitle(contentTitle)
            setContentText(contentTitle)


            setAutoCancel(true)
            // Android reads this as alternating off and on durations in milliseconds: start at
            // once, vibrate 100, pause 200, vibrate 300.
            setVibrate(longArrayOf(0, 100, 200, 300))
            setStyle(NotificationCompat.BigTextStyle().run {
                setBigContentTitle(contentTitle)
                bigText(context.getString(R.string.helper_center_watch_a_tutorial_video))
            })

            // set a custom ringtone
            val ringTone = PreferencesHelper.getInstance().ringtone
            // The sound is replaced only when a ringtone is stored; otherwise the builder's own
            // sound setting stays.
            if (!TextUtils.isEmpty(ringTone)) {
                setSound(NotificationRingtones.parseRingtoneUri(ringTone))
            }
            setColor(Color.BLUE)
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            setContentIntent(
                PendingIntent.getActivity(
                    context, 0,
                    GetStartHelper.getStartIntent(context), PendingIntent.FLAG_ONE_SHOT
                )
            )
        }

        val notificationManager = NotificationManagerCompat.from(context)
        // Uses the fixed id 0, so a later post with that id replaces the shown notification.
        notificationManager.notify(0, builder.build())

        AnalyticsHelper.getInstance().sendEvent("help_center", "video_notification_show")
        // The tip is marked dismissed only after the notification has been posted and the event
        // sent.
        TipsPrefs.getInstance().dismissGetStartTips()
    }

    companion object
}
