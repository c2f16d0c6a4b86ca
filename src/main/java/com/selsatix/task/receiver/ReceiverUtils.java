package com.selsatix.task.receiver;

import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;

/** Sends the app's own broadcasts, kept inside the app's package. */
public final class ReceiverUtils {

  private ReceiverUtils() {
  }

  public static void sendBroadcast(Intent intent) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    intent.setPackage(application.getPackageName());
    application.sendBroadcast(intent);
  }
}
