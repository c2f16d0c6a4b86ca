package com.selsatix.task.login.callback;

import android.app.Activity;
import android.content.Context;

import com.selsatix.task.data.Task3;
import com.selsatix.task.network.sync.common.model.SignUserInfo;

/** Signs a stored account in again at the server with the token kept for it. */
public abstract class SignInHandler {
  protected final Context context;
  protected final Callback callback;

  public SignInHandler(Context context, Callback callback) {
    this.context = context;
    this.callback = callback;
  }

  /** Asks the server with the account's stored token; null when there is none to use. */
  public abstract SignUserInfo signIn(Task3 user);

  public abstract void onFinish(Task3 user);

  protected final void finishActivity(Activity activity) {
    if (!activity.isFinishing()) {
      activity.finish();
    }
  }
}
