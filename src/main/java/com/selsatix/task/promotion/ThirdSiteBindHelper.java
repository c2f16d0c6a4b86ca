package com.selsatix.task.promotion;

import android.app.Activity;

import com.selsatix.task.account.ThirdSiteBindingController;
import com.selsatix.task.data.Task3;

/**
 * Keeps the account screen's user's WeChat binding flag current: refresh() asks the server again
 * (ThirdSiteBindingController.loadWechatProfile keeps the flag). The local user has no binds.
 */
public class ThirdSiteBindHelper {

  private final Activity activity;
  private final Task3 user;

  public ThirdSiteBindHelper(Activity activity, Task3 user) {
    this.activity = activity;
    this.user = user;
  }

  public void refresh() {
    if (user == null || user.isUrgent()) {
      return;
    }
    new ThirdSiteBindingController().loadWechatProfile(
        new ThirdSiteBindingController.BooleanCallback() {
          @Override
          public void onResult(boolean result) {
          }
        });
  }
}
