package cn.selsatix.task.pushreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the JPush SDK's broadcasts (registration id, custom message, connection change) and
 * hands them to PushIntentHandler with their action as the "intent_action" extra.
 */
public class PushMessageReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Intent message = new Intent(intent);
    message.putExtra("intent_action", intent.getAction());
    PushIntentHandler.processMessage(message);
  }
}
