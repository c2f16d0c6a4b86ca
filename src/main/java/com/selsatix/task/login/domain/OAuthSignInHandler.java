/*
 * Runs the server sign-on for a third-party token once AuthHelper reports the user's settings
 * through onFinish(UserSettings). The work runs on an AsyncTaskBase that is kept in task so cancel
 * can stop it. On success, onSignedIn stores and switches the user, builds the ResponseUser for
 * the callback, hides the progress and closes the activity. On error, the failure is logged and
 * goes through onFailure, which hides the progress and then tells the callback.
 */
package com.selsatix.task.login.domain;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatix.task.account.ResponseUser;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.account.login.AuthHelper;
import com.selsatix.task.activity.account.BaseLoginMainActivity;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task3;
import com.selsatix.task.login.OAuthCallback;
import com.selsatix.task.network.sync.common.model.SignUserInfo;

/**
 * Signs on at the server with a third-party site's token (signIn, in the background). The account
 * the server answers with is stored with the site's type (settings' intFieldB) and open id and
 * becomes the current user; then the callback gets the site's token and the screen closes.
 */
public abstract class OAuthSignInHandler extends AuthHelper {

  private static final String TAG = "OAuthSignInHandler";

  protected final AppCompatActivity activity;
  protected final OAuthCallback callback;
  private AsyncTaskBase<SignUserInfo> task;

  public OAuthSignInHandler(AppCompatActivity activity, OAuthCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  /** Asks the server; runs on a background thread. */
  public abstract SignUserInfo signIn(UserSettings userSettings);

  @Override
  public void cancel() {
    // task stays null until onFinish(UserSettings) has run, so a cancel before that does nothing.
    if (task != null) {
      task.cancel(true);
    }
  }

  @Override
  public void onFinish() {
    hideProgress();
  }

  @Override
  public void onFinish(final UserSettings userSettings) {
    task = new AsyncTaskBase<SignUserInfo>() {
      @Override
      protected SignUserInfo doInBackground() {
        return signIn(userSettings);
      }

      @Override
      protected void onPostExecute(SignUserInfo info) {
        onSignedIn(userSettings, info);
      }

      @Override
      protected void onError(Throwable throwable) {
        AppLog.logErrorThrowable(TAG, "sign-on failed", throwable);
        // The qualified call reaches this handler's onFailure, so the progress is hidden before
        // the callback hears of the failure.
        OAuthSignInHandler.this.onFailure();
      }
    };
    task.execute();
  }

  @Override
  public void onFailure() {
    hideProgress();
    callback.onFailure();
  }

  @Override
  public void refreshBinding() {
    hideProgress();
  }

  private void onSignedIn(UserSettings userSettings, SignUserInfo info) {
    Task3 user = SignedInUser.from(info);
    // The account name comes from the server's username, not from a field of the settings.
    user.projectId = info.getUsername();
    user.priority = userSettings.intFieldB;
    user.parentName = userSettings.stringFieldB;
    // makeCurrent runs before the callback, so the callback already sees the new account as the
    // current user.
    SignedInUser.makeCurrent(user);

    ResponseUser responseUser = new ResponseUser();
    responseUser.uId = userSettings.stringFieldB;
    responseUser.requestToken = userSettings.stringFieldD;
    responseUser.updateToken = userSettings.stringFieldC;
    responseUser.expiresIn = userSettings.longField;
    responseUser.sid = info.getUserId();
    responseUser.isPro = info.isPro();
    callback.onSuccess(responseUser);
    hideProgress();
    if (!activity.isFinishing()) {
      activity.finish();
    }
  }

  private void hideProgress() {
    // Only a BaseLoginMainActivity has the progress dialog; for any other activity nothing is
    // hidden.
    if (activity instanceof BaseLoginMainActivity) {
      ((BaseLoginMainActivity) activity).hideProgressDialog();
    }
  }
}
