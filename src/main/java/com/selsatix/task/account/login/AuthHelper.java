package com.selsatix.task.account.login;

import com.selsatix.task.account.UserSettings;

/**
 * The sign-on step of a third-party login: onFinish(UserSettings) signs on at the server with the
 * site's token; onFinish() and refreshBinding() end a step that needs no sign-on (a binding).
 */
public abstract class AuthHelper {

  /** Stops a sign-on still running. */
  public abstract void cancel();

  /** Ends the step without a sign-on. */
  public abstract void onFinish();

  /** Signs on at the server with the site's token in these settings. */
  public abstract void onFinish(UserSettings userSettings);

  public abstract void onFailure();

  /** Called once a binding to the site was asked for, whatever its result. */
  public abstract void refreshBinding();

  /** The same step as onFinish(UserSettings). */
  public final void saveUserSettings(UserSettings userSettings) {
    onFinish(userSettings);
  }
}
