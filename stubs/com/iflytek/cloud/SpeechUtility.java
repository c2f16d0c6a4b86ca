package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for the iFlytek speech SDK (served by no registry): takes the app id, keeps nothing. */
public class SpeechUtility {

  private static SpeechUtility utility;

  public static SpeechUtility createUtility(Context context, String params) {
    if (utility == null) {
      utility = new SpeechUtility();
    }
    return utility;
  }
}
