/*
 * Routes a JPush broadcast intent, whose extras carry the original action under "intent_action",
 * to one of three branches. A registration id goes to the application's PushManager. A custom
 * message goes, with its text and extra JSON, to a new PushMessageHandler. A connection change is
 * only logged. Intents with no extras, or with any other action, are ignored.
 */
package cn.selsatix.task.pushreceiver;

import android.content.Intent;
import android.os.Bundle;

import cn.selsatix.task.SelsaTixApplication;
import cn.selsatix.task.push.PushManager;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.push.PushLog;
import com.selsatix.task.push.PushMessageHandler;

public class PushIntentHandler {

  private static final String TAG = "b";

  public static void processMessage(final Intent intent) {
    // The full intent is dumped only when AppLog.enabled is set.
    if (AppLog.enabled) {
      AppLog.logIntentError("#PushIntentServiceHandler", intent);
    }

    Bundle bundle = intent.getExtras();
    // Without extras there is no action to dispatch, so nothing happens.
    if (bundle == null) {
      return;
    }

    String action = bundle.getString("intent_action");
    if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
      String registrationId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
      AppLog.logDebug(TAG, "[processMessage] 接收Registration Id : " + registrationId);
      // The cast expects the application's push manager to be this package's PushManager; any
      // other type throws ClassCastException.
      PushManager pushManager = (PushManager) SelsaTixApplication.getInstance().getPushManager();
      pushManager.onRegistrationId(registrationId);
    } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
      AppLog.logDebug(TAG, "[processMessage] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
      PushMessageHandler messageHandler = new PushMessageHandler();
      Bundle messageBundle = intent.getExtras();
      PushLog.logReceived("Received: " + messageBundle.toString());
      // The message text and the extra JSON are passed to the handler as they are. Either one is
      // null when its key is missing.
      String messageString = messageBundle.getString("cn.jpush.android.MESSAGE");
      String jsonData = messageBundle.getString("cn.jpush.android.EXTRA");

      if (AppLog.enabled) {
        AppLog.logAndroidO("#PushIntentServiceHandler," +
            "handle type = " + messageString + ", jsonData = " + jsonData);
      }

      messageHandler.handleMessage(messageString, jsonData);
    } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
      // The state is read straight from the intent and defaults to false when absent. It is only
      // logged; no state changes.
      boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
      AppLog.logWarn(TAG, "[processMessage]" + intent.getAction() + " connected state change to " + connected);
    }
  }
}
