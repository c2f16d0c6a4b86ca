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
  public WechatSignIn(Context paramContext, Callback paramCallback)
  {
    super(paramContext, paramCallback);
  }
  
  @Override
  public final SignUserInfo signIn(Task3 paramTask3)
  {
    if (!(context instanceof AppCompatActivity)) {
      return null;
    }
    AuthToken localToken = AuthTokenManager.getInstance().getWechatToken(paramTask3.title);
    // An expired token is refreshed before signing in
    if (localToken.expiresAt - System.currentTimeMillis() < 0L)
    {
      ShareConfig localShareConfig = new ShareConfig((AppCompatActivity)context);
      String str = paramTask3.title;
      String localRefreshToken = localShareConfig.tokenStore.getWechatToken(str).refreshToken;
      AuthToken localRefreshed;
      boolean bool1;
      if (!TextUtils.isEmpty(localRefreshToken) && (localRefreshed = ShareConfig.refreshAccessToken(localRefreshToken)) != null)
      {
        localRefreshed.userId = str;
        localShareConfig.tokenStore.saveToken(localRefreshed);
        bool1 = true;
      }
      else
      {
        bool1 = false;
      }
      if (bool1) {
        localToken = AuthTokenManager.getInstance().getWechatToken(paramTask3.title);
      } else {
        return null;
      }
    }
    return ApiClientManager.getInstance().getCommunicator(paramTask3.title, paramTask3.getPriorityText()).signOAuth2CN("wechat.qq.com", localToken.openId, localToken.accessToken);
  }
  
  @Override
  public final void onFinish(Task3 paramTask3)
  {
    if ((context instanceof Activity)) {
      finishActivity((Activity)context);
    }
  }
}
