package com.selsatix.task.manager;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.BetaUserStateQuery;
import com.selsatix.task.data.BetaUserState;

/**
 * The current user's beta state (whether the user may join, whether the invite banner shows).
 */
public final class WxLoginState {

  private WxLoginState() {
  }

  /** The stored state of the current user, made (both flags false) when there is none yet. */
  public static BetaUserState getBetaUserState() {
    return new BetaUserStateQuery().getOrCreateByUser(
        SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUserId());
  }
}
