package com.selsatix.task.login.domain;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task3;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.promotion.UserStateManager;

/**
 * The account the server signed in (email or third-party sign-on): stored as the app's user and
 * made the current one.
 */
final class SignedInUser {

  private SignedInUser() {
  }

  /**
   * A new user with what the server answered: ids, token, inbox, user code and Pro state. The
   * caller adds the account's name, type and sign-in details.
   */
  static Task3 from(SignUserInfo info) {
    Task3 user = new Task3();
    user.title = info.getUserId();
    user.desc = info.getUserId();
    user.id = info.getToken();
    user.altTitle = info.getInboxId();
    user.projectSid = info.getUserCode();
    user.projectKind = info.getSubscribeType();
    user.checkState = info.isPro() ? 1 : 0;
    if (info.getProStartDate() != null) {
      user.repeatFlag = info.getProStartDate().getTime();
    }
    if (info.getProEndDate() != null) {
      user.deletedTime = info.getProEndDate().getTime();
    }
    user.isDeleted = info.getNeedSubscribe();
    user.etag = info.getSubscribeFreq();
    user.createdTime = System.currentTimeMillis();
    return user;
  }

  /** Stores the user, makes it the current one, reports the sign-in and starts its sync. */
  static void makeCurrent(Task3 user) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager accountManager = application.getAccountManager();
    accountManager.saveUser(user);
    accountManager.switchUser(accountManager.getUserById(user.title));
    application.getAnalyticsDispatcher().signIn(user.title, user.priority);
    application.tryToBackgroundSync();
  }
}
