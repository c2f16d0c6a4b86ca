package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Stand-in for the Weibo SDK's authorization (the SDK is served by no registry), login members
 * only. authorize() takes the call and answers through the listener the app passes, on the main
 * thread, as Weibo would after the user agreed: a uid and a token valid for 30 days.
 */
public class SsoHandler {
  /** The uid the stand-in answers with. */
  public static final String UID = "standin-weibo-uid";

  public SsoHandler(Activity activity) {
  }

  public void authorize(final WbAuthListener listener, AuthType type) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onSuccess(new Oauth2AccessToken(UID, "standin-weibo-token",
            "standin-weibo-refresh", System.currentTimeMillis() + 30L * 86400000L));
      }
    });
  }

  /** The answer came through the listener already; there is no activity result to read. */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
