package com.selsatix.task.push;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;

/**
 * Handles a pushed message: the server tells the device that the account's data changed, so the
 * app asks for a sync (which the local user, with no account, does not make).
 */
public class PushMessageHandler {

  public void handleMessage(String type, String jsonData) {
    if (TextUtils.isEmpty(type)) {
      return;
    }
    PushLog.log("handle " + type);
    SelsaTixApplicationBase.getInstance().tryToBackgroundSync();
  }
}
