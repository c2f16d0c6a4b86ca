package com.selsatix.task.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.selsatix.task.SelsaTixApplicationBase;

/**
 * Posts and cancels the app's notifications. A notification is known by its tag and id together,
 * so cancel needs the pair that notify was given.
 */
public final class NotificationHelper {

  private NotificationHelper() {
  }

  private static NotificationManager getManager() {
    return (NotificationManager) SelsaTixApplicationBase.getInstance()
        .getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public static void notify(Notification notification, String tag, int id) {
    getManager().notify(tag, id, notification);
  }

  public static void cancel(String tag, int id) {
    getManager().cancel(tag, id);
  }
}
