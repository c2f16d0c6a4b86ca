/*
 * Signs a user in through the Weibo SDK and keeps the resulting token. The constructor installs
 * the SDK and builds a WeiboOAuth helper wired to tokenSaver. startLogin authorizes through a new
 * SsoHandler and an AuthListener, which turns a valid Oauth2AccessToken into an AuthToken for the
 * login callback. checkTokenStatus follows the QQ provider's rule, and tokenSaver also keeps the
 * refresh token.
 */
package cn.selsatix.task.account.auth;

import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.LyndonWu.CollectionList.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.AuthType;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.account.AuthCallback;
import com.selsatix.task.account.ResponseUser;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.duedate.HelpUrlConfig;
import com.selsatix.task.duedate.SignInHelper;
import com.selsatix.task.promotion.UserStateManager;
import cn.selsatix.task.AppPrefs;
import cn.selsatix.task.account.oauth.WeiboOAuth;
import cn.selsatix.task.account.auth.model.AuthToken;

public class SinaAuthProvider extends AbstractAuthProvider {

  private static final String LOG_TAG = "i";

  /**
   * Public, and replaced by each startLogin.
   */
  public SsoHandler ssoHandler;

  private AppCompatActivity activity;

  private AuthCallback tokenSaver = new AuthCallback() {
    @Override
    public final void onSuccess(ResponseUser user) {
      // 2 is the last login type this provider records; the QQ provider records 1.
      SignInHelper.getInstance().setLastLoginType(2);
      UserStateManager accountManager = SelsaTixApplicationBase.getInstance().getAccountManager();
      AuthToken authInfo =
          new AuthToken(user.uId, user.requestToken, user.requestToken, "", user.expiresIn,
              accountManager.getCurrentUser().title);
      AppPrefs appPrefs = AppPrefs.getInstance();
      String userId = authInfo.userId;
      SharedPreferences.Editor editor = appPrefs.preferences.edit();
      // Keys end with the user id; unlike the QQ keys, a refresh token is stored too.
      editor.putString("sina_auth_uid_" + userId, authInfo.openId);
      editor.putString("sina_auth_access_token_" + userId, authInfo.accessToken);
      editor.putString("sina_auth_refresh_token_" + userId, authInfo.refreshToken);
      // The absolute expiry time goes under the expires_in key.
      editor.putLong("sina_auth_expires_in_" + userId, authInfo.expiresAt);
      editor.apply();
    }

    @Override
    public final void onFailure() {}
  };

  public SinaAuthProvider(AppCompatActivity activity) {
    this.activity = activity;
    WbSdk.install(activity,
        new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
            "https://auth.example/sign/weibo", "follow_app_official_microblog"));
    helper = new WeiboOAuth(activity, tokenSaver);
  }

  @Override
  public final int checkTokenStatus(AuthToken authInfo, int taskType) {
    // Same rule as the QQ provider. For example, an expiry 2,000 ms in the past gives diff -2000,
    // so EXPIRED is returned and nothing is saved.
    long diff = authInfo.expiresAt - System.currentTimeMillis();
    if (diff == -1) {
      return Result.NEAR_EXPIRY;
    } else if(diff < -1)  {
      return Result.EXPIRED;
    } else {
      UserSettings userSettings = new UserSettings();
      // intFieldB is 8 here and 7 in the QQ provider; the other fields match.
      userSettings.intFieldB = 8;
      userSettings.stringFieldD = authInfo.accessToken;
      userSettings.stringFieldB = authInfo.openId;
      userSettings.stringFieldA = HelpUrlConfig.Scene.LOGIN;
      userSettings.longField = authInfo.expiresAt;
      userSettings.intFieldA = taskType;
      helper.saveUserSettings(userSettings);
      return Result.VALID;
    }
  }

  @Override
  public final void startLogin(LoginCallback loginCallback) {
    // Each login gets a new handler, and AuthType.ALL lets the SDK choose how to authorize.
    ssoHandler = new SsoHandler(activity);
    ssoHandler.authorize(new AuthListener(loginCallback),
        AuthType.ALL);
  }

  /**
   * Holds the callback of one login attempt, so each startLogin reports to its own caller.
   */
  final class AuthListener implements WbAuthListener {

    private LoginCallback callback;

    AuthListener(LoginCallback callback) {
      this.callback = callback;
    }

    @Override
    public final void onSuccess(Oauth2AccessToken token) {
      // An invalid session shows a short toast, and the callback is not called.
      if (!token.isSessionValid()) {
        Toast.makeText(activity, R.string.ax_, Toast.LENGTH_SHORT).show();
        return;
      }

      AuthToken authInfo = new AuthToken();
      authInfo.openId = token.getUid();
      authInfo.accessToken = token.getToken();
      authInfo.refreshToken = token.getRefreshToken();
      // The SDK's expiry is used as is, with no seconds conversion as in the QQ parser.
      authInfo.expiresAt = token.getExpiresTime();
      callback.onAuthorized(SinaAuthProvider.this, authInfo);
    }

    @Override
    public final void cancel() {
      // Cancelling shows a toast and logs; the login callback hears nothing.
      Toast.makeText(activity, R.string.ax9, Toast.LENGTH_SHORT).show();
      AppLog.logInfo(LOG_TAG, "Sina weibo auth canceled");
    }

    @Override
    public final void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
      // Failure is only logged, with no toast and no callback.
      AppLog.logInfo(LOG_TAG, "Sina weibo auth onFailure : " + wbConnectErrorMessage);
    }
  }

}
