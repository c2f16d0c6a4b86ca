package com.selsatix.task.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selsatix.task.res.R;

/**
 * Makes the builders of the app's notifications. From Android O every notification belongs to a
 * channel; the app posts on its reminder channel, which NotificationSoundHelper reads the sound
 * from, and the channel is created here the first time.
 */
public final class NotificationBuilderFactory {

    static final String CHANNEL_ID = "task_reminder_notification_channel";

    private NotificationBuilderFactory() {
    }

    public static NotificationCompat.Builder createBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notification_channel_task_reminder),
                        NotificationManager.IMPORTANCE_HIGH));
            }
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }
}
