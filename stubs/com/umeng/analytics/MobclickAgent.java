package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK's agent (served by no registry): it takes the calls the
 * app makes and records nothing.
 */
public final class MobclickAgent {

  private MobclickAgent() {
  }

  public static void openActivityDurationTrack(boolean enabled) {
  }

  public static void onResume(Context context) {
  }

  public static void onPause(Context context) {
  }

  public static void reportError(Context context, String error) {
  }

  public static void onProfileSignIn(String provider, String userId) {
  }

  public static void onProfileSignIn(String userId) {
  }

  public static void onProfileSignOff() {
  }

  public static void onEvent(Context context, String eventId, Map<String, String> map) {
  }

  public static void onEventValue(Context context, String eventId, Map<String, String> map,
      int value) {
  }

  public static void onPageStart(String pageName) {
  }

  public static void onPageEnd(String pageName) {
  }
}
