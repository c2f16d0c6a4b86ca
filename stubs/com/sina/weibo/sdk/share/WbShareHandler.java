package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's share handler (the SDK is served by no registry). The app registers
 * itself with the Weibo client by broadcast and then hands the message over; without a Weibo
 * client the message goes nowhere.
 */
public class WbShareHandler {
  public final Activity context;
  public boolean hasRegister;
  private int progressColor = -1;

  public WbShareHandler(Activity activity) {
    this.context = activity;
  }

  public void setProgressColor(int color) {
    this.progressColor = color;
  }

  public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
  }
}
