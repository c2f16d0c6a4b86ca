package com.selsatix.task.promotion;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Registers one call-state listener with the telephony service and removes it again; the recorder
 * and the player use it to stop or pause when a call comes.
 */
public class PhoneStateRegistrar {

  private final TelephonyManager telephonyManager;

  private PhoneStateListener listener;

  public PhoneStateRegistrar(Context context) {
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  public void registerListener(PhoneStateListener listener) {
    this.listener = listener;
    telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
  }

  public void unregisterListener() {
    if (listener != null) {
      telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
      listener = null;
    }
  }
}
