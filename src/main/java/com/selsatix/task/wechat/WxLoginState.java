package com.selsatix.task.wechat;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;

/**
 * Whether the user is with WeChat: the account bound to WeChat, and signed in through it.
 */
public final class WxLoginState {

  /** The current account signed in through WeChat (account type 9). */
  public final boolean loggedIn;

  private WxLoginState(boolean loggedIn) {
    this.loggedIn = loggedIn;
  }

  /** The account is bound to WeChat. */
  public static boolean isWxLoggedIn() {
    return PreferencesHelper.getInstance().isBindWechat();
  }

  public static WxLoginState getState() {
    return new WxLoginState(
        SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().priority == 9);
  }
}
