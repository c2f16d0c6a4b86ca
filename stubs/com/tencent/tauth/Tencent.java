package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's entry point (the SDK is served by no registry), login and share members.
 * login() takes the call and answers through the listener the app passes, on the main thread, as
 * the QQ app would after the user agreed: an open id, an access token and expires_in in seconds.
 */
public class Tencent {
  /** The open id the stand-in answers with. */
  public static final String OPEN_ID = "standin-qq-openid";

  private final String appId;
  private boolean sessionValid;

  private Tencent(String appId) {
    this.appId = appId;
  }

  public static Tencent createInstance(String appId, Context context) {
    return new Tencent(appId);
  }

  public boolean isSessionValid() {
    return sessionValid;
  }

  public void logout(Context context) {
    sessionValid = false;
  }

  public int login(Activity activity, String scope, final IUiListener listener) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        JSONObject response = new JSONObject();
        try {
          response.put("openid", OPEN_ID);
          response.put("access_token", "standin-qq-token-" + appId);
          response.put("expires_in", "7776000");
        } catch (JSONException e) {
          throw new IllegalStateException(e);
        }
        sessionValid = true;
        listener.onComplete(response);
      }
    });
    return 0;
  }

  /** The answer came through the listener already; there is no activity result to read. */
  public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
      IUiListener listener) {
    return false;
  }

  /**
   * Shares to a QQ chat (the bundle holds QQShare's keys); answers through the listener, on the main
   * thread, as the QQ app would after the user sent it.
   */
  public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    answerShare(listener);
  }

  /** Shares to Qzone; answers as shareToQQ does. */
  public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    answerShare(listener);
  }

  private static void answerShare(final IUiListener listener) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onComplete(new JSONObject());
      }
    });
  }

  /** The answer came through the listener already; there is no activity result to read. */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
