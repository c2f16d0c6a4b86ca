package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's entry point (served by no registry): it takes the call and
 * connects to no push server, so no registration id or message arrives from it. What the SDK
 * would deliver comes to the app's receiver as its broadcasts ("cn.jpush.android.intent.*").
 */
public final class JPushInterface {

  private JPushInterface() {
  }

  public static void init(Context context) {
  }
}
