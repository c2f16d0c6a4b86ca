package cn.selsatix.task.account.signin;

import android.app.Activity;
import android.content.Context;

import cn.selsatix.task.AuthTokenManager;
import cn.selsatix.task.account.auth.model.AuthToken;

import com.selsatix.task.data.Task3;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.login.callback.SignInHandler;
import com.selsatix.task.login.callback.Callback;

public final class QqSignIn
  extends SignInHandler
{
  public QqSignIn(Context paramContext, Callback paramCallback)
  {
    super(paramContext, paramCallback);
  }
  
  @Override
  public final SignUserInfo signIn(Task3 paramTask3)
  {
    AuthToken localToken = AuthTokenManager.getInstance().getQqToken(paramTask3.title);
    return ApiClientManager.getInstance().getCommunicator(paramTask3.title, paramTask3.getPriorityText()).signOAuth2CN("qq.com", paramTask3.parentName, localToken.accessToken);
  }
  
  @Override
  public final void onFinish(Task3 paramTask3)
  {
    if ((context instanceof Activity)) {
      finishActivity((Activity)context);
    }
  }
}
