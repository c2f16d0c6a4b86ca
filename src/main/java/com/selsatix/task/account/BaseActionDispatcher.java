package com.selsatix.task.account;

import android.content.Context;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task3;
import com.selsatix.task.login.callback.Callback;

/**
 * Signs a stored account in again. An account that needs no third-party token is made the current
 * user as it is.
 */
public class BaseActionDispatcher {

  public void dispatch(Context context, Task3 user, Callback callback) {
    callback.onStart();
    SelsaTixApplicationBase.getInstance().getAccountManager().switchUser(user);
    callback.onStop();
  }
}
