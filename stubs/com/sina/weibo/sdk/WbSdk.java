package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/** Stand-in for the Weibo SDK's set-up (the SDK is served by no registry): it keeps the app's key. */
public final class WbSdk {
  private static AuthInfo authInfo;

  private WbSdk() {
  }

  public static void install(Context context, AuthInfo info) {
    authInfo = info;
  }

  public static AuthInfo getAuthInfo() {
    return authInfo;
  }
}
