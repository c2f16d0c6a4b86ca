package com.selsatix.task.login;

import com.selsatix.task.account.ResponseUser;

/** Told how a sign-on with a third-party site's token ended. */
public interface OAuthCallback {

  void onSuccess(ResponseUser user);

  void onFailure();
}
