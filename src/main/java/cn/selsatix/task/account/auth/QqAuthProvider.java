/*
 * Signs a user in through the QQ SDK and keeps the resulting token. startLogin stores the caller's
 * callback, ends any live session and opens QQ login, whose answer reaches uiListener. The
 * listener parses that answer with parseAuthInfo and reports on. checkTokenStatus judges a token
 * by its expiry and hands a current one to the helper, a QqOAuth built with tokenSaver. tokenSaver
 * then writes the openid, access token and expiry to app preferences.
 */
package cn.selsatix.task.account.auth;

import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.LyndonWu.CollectionList.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.account.AuthCallback;
import com.selsatix.task.account.ResponseUser;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.duedate.HelpUrlConfig;
import com.selsatix.task.duedate.SignInHelper;
import com.selsatix.task.promotion.UserStateManager;
import cn.selsatix.task.AppPrefs;
import cn.selsatix.task.account.oauth.QqOAuth;
import cn.selsatix.task.account.auth.model.AuthToken;

import org.json.JSONObject;

public class QqAuthProvider extends AbstractAuthProvider {

  private static final String LOG_TAG = "j";

  public Tencent tencent;

  LoginCallback loginCallback;

  public AppCompatActivity activity;

  /**
   * startLogin uses whatever listener is set here; it starts as a LoginUiListener and, being
   * public, can be swapped, for example for a BindUiListener.
   */
  public BaseUiListener uiListener = new LoginUiListener(this);

  private AuthCallback tokenSaver = new AuthCallback() {
    @Override
    public final void onSuccess(ResponseUser user) {
      // 1 is the last login type this provider records; the Sina provider records 2.
      SignInHelper.getInstance().setLastLoginType(1);
      UserStateManager accountManager = SelsaTixApplicationBase.getInstance().getAccountManager();
      AuthToken authInfo =
          new AuthToken(user.uId, user.requestToken, user.requestToken, "", user.expiresIn,
              accountManager.getCurrentUser().title);
      AppPrefs appPrefs = AppPrefs.getInstance();
      String userId = authInfo.userId;
      SharedPreferences.Editor editor = appPrefs.preferences.edit();
      // Keys end with the user id, so tokens of different users do not overwrite each other.
      editor.putString("tencent_auth_openid_" + userId, authInfo.openId);
      editor.putString("tencent_auth_access_token_" + userId, authInfo.accessToken);
      editor.putLong("tencent_auth_expires_in_" + userId, authInfo.expiresAt);
      editor.apply();
    }

    @Override
    public final void onFailure() {}
  };

  public QqAuthProvider(AppCompatActivity activity) {
    this.activity = activity;
    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
    helper = new QqOAuth(activity, tokenSaver);
  }

  @Override
  public final int checkTokenStatus(AuthToken authInfo, int taskType) {
    // diff is the time left in ms: exactly -1 gives NEAR_EXPIRY, anything below that gives
    // EXPIRED, and 0 or more gives VALID. A token expiring 5,000 ms from now gives 5000 and is
    // saved.
    long diff = authInfo.expiresAt - System.currentTimeMillis();
    if (diff == -1) {
      return Result.NEAR_EXPIRY;
    } else if(diff < -1)  {
      return Result.EXPIRED;
    } else {
      // Only a valid token reaches the helper, packed into UserSettings with 7 in intFieldB (8 in
      // the Sina provider) and the caller's taskType in intFieldA.
      UserSettings userSettings = new UserSettings();
      userSettings.intFieldB = 7;
      userSettings.stringFieldD = authInfo.accessToken;
      userSettings.stringFieldB = authInfo.openId;
      userSettings.stringFieldA = HelpUrlConfig.Scene.LOGIN;
      userSettings.longField = authInfo.expiresAt;
      userSettings.intFieldA = taskType;
      helper.saveUserSettings(userSettings);
      return Result.VALID;
    }
  }

  @Override public final void startLogin(LoginCallback loginCallback) {
    this.loginCallback = loginCallback;
    if (tencent.isSessionValid()) {
      tencent.logout(activity);
    }
    tencent.login(activity, "get_simple_userinfo", uiListener);
  }

  // Reads the QQ login response; expires_in is given in seconds.
  static AuthToken parseAuthInfo(JSONObject json) {
    // Returns null only for a null response. A non-empty, non-numeric expires_in makes
    // Long.parseLong throw NumberFormatException; a missing one gives now. For example, "3600"
    // gives now + 3,600,000 ms.
    if (json == null) {
      return null;
    }
    // optString gives an empty string for missing keys, which is why callers test accessToken with
    // TextUtils.isEmpty rather than for null.
    String openId = json.optString("openid");
    String accessToken = json.optString("access_token");
    String expiresIn = json.optString("expires_in");
    return new AuthToken(openId, accessToken,
        System.currentTimeMillis() + (expiresIn.isEmpty() ? 0L : Long.parseLong(expiresIn)) * 1000L);
  }

  public interface BindResultCallback {
    void onLoginSuccess();
    void onLoginFailure();
  }

  /**
   * A non-static inner class, so its toasts can use the provider's activity; subclasses supply
   * only onResult.
   */
  public abstract class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object o) {
      // A null response stays null here, and parseAuthInfo then returns null.
      onResult((JSONObject) o);
    }

    @Override
    public void onError(UiError uiError) {
      Toast.makeText(activity, R.string.ax_, Toast.LENGTH_SHORT).show();
      AppLog.logError(LOG_TAG, uiError.errorDetail);
    }

    @Override
    public void onCancel() {
      Toast.makeText(activity, R.string.ax9, Toast.LENGTH_SHORT).show();
    }

    protected abstract void onResult(JSONObject jsonObject);
  }

}
