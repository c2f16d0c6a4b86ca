package com.selsatix.task.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.NotificationRingtones;

import java.util.Objects;

/**
 * Makes the builders of the app's notifications. From Android O every notification belongs to a
 * channel; the app posts on its reminder channel, which NotificationSoundHelper reads the sound
 * from, and the channel is created here, with the stored sound.
 */
public final class NotificationBuilderFactory {

    static final String CHANNEL_ID = "task_reminder_notification_channel";

    private NotificationBuilderFactory() {
    }

    public static NotificationCompat.Builder createBuilder(Context context) {
        String channelId = CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel rings with the sound picked in settings (none for silence). A channel
            // keeps the sound it was made with, even made again after it was deleted, so another
            // sound posts on a channel of its own, and the channels of other sounds go.
            Uri sound = NotificationRingtones.parseRingtoneUri(
                    PreferencesHelper.getInstance().getRingtone());
            if (Uri.EMPTY.equals(sound)) {
                sound = null;
            }
            channelId = sound != null && sound.equals(NotificationRingtones.getDefaultPopUri())
                    ? CHANNEL_ID : CHANNEL_ID + "." + Objects.hashCode(sound);
            for (NotificationChannel other : manager.getNotificationChannels()) {
                if (other.getId().startsWith(CHANNEL_ID) && !other.getId().equals(channelId)) {
                    manager.deleteNotificationChannel(other.getId());
                }
            }
            if (manager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        context.getString(R.string.notification_channel_task_reminder),
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                manager.createNotificationChannel(channel);
            }
        }
        return new NotificationCompat.Builder(context, channelId);
    }
}
