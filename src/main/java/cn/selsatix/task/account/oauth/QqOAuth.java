/*
 * Signs a user in through the QQ provider: the inherited OAuth handler runs the flow and calls
 * signIn, which sends the provider key "qq.com" and two settings strings to the account
 * communicator.
 */
package cn.selsatix.task.account.oauth;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatix.task.login.OAuthCallback;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.login.domain.OAuthSignInHandler;

public final class QqOAuth
  extends OAuthSignInHandler
{
  public QqOAuth(AppCompatActivity paramAppCompatActivity, OAuthCallback paramCallback)
  {
    super(paramAppCompatActivity, paramCallback);
  }
  
  @Override
  public final SignUserInfo signIn(UserSettings paramUserSettings)
  {
    // stringFieldB and stringFieldD become the second and third arguments of signOAuth2CN, and its
    // SignUserInfo is returned unchanged.
    return ApiClientManager.getInstance().getAccountCommunicator().signOAuth2CN("qq.com", paramUserSettings.stringFieldB, paramUserSettings.stringFieldD);
  }
}
