/*
 * Signs a stored account in again through WeChat, refreshing an expired access token first. signIn
 * reads the token from AuthTokenManager. If it has expired, a new token is requested from
 * ShareConfig with the stored refresh token, saved through ShareConfig's token store, and then
 * read back from AuthTokenManager. The openId and access token are then sent to the account's
 * communicator. A null return means no sign-in was attempted.
 */
package cn.selsatix.task.account.signin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.selsatix.task.AuthTokenManager;
import cn.selsatix.task.account.auth.ShareConfig;
import cn.selsatix.task.account.auth.model.AuthToken;

import com.selsatix.task.data.Task3;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.login.callback.SignInHandler;
import com.selsatix.task.login.callback.Callback;

public final class WechatSignIn
  extends SignInHandler
{
  public WechatSignIn(Context context, Callback callback)
  {
    super(context, callback);
  }
  
  @Override
  public final SignUserInfo signIn(Task3 user)
  {
    // The refresh path builds a ShareConfig from an AppCompatActivity, so any other context
    // returns null before a token is read.
    if (!(context instanceof AppCompatActivity)) {
      return null;
    }
    AuthToken token = AuthTokenManager.getInstance().getWechatToken(user.title);
    // An expired token is refreshed before signing in
    if (token.expiresAt - System.currentTimeMillis() < 0L)
    {
      ShareConfig shareConfig = new ShareConfig((AppCompatActivity)context);
      String userId = user.title;
      // The refresh token is read from ShareConfig's own token store, not from the token that
      // AuthTokenManager returned.
      String refreshToken = shareConfig.tokenStore.getWechatToken(userId).refreshToken;
      AuthToken newToken;
      boolean refreshed;
      // Both an empty refresh token and a null refreshAccessToken result leave refreshed false,
      // which ends signIn with null.
      if (!TextUtils.isEmpty(refreshToken) && (newToken = ShareConfig.refreshAccessToken(refreshToken)) != null)
      {
        newToken.userId = userId;
        shareConfig.tokenStore.saveToken(newToken);
        refreshed = true;
      }
      else
      {
        refreshed = false;
      }
      if (refreshed) {
        // The token is read again from AuthTokenManager instead of using newToken, so signing in
        // uses whatever that manager now returns for user.title.
        token = AuthTokenManager.getInstance().getWechatToken(user.title);
      } else {
        return null;
      }
    }
    // Unlike the QQ and Weibo handlers, the second argument here is token.openId rather than
    // user.parentName.
    return ApiClientManager.getInstance().getCommunicator(user.title, user.getPriorityText()).signOAuth2CN("wechat.qq.com", token.openId, token.accessToken);
  }
  
  @Override
  public final void onFinish(Task3 user)
  {
    if ((context instanceof Activity)) {
      finishActivity((Activity)context);
    }
  }
}
