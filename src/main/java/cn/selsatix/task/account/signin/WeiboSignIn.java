/*
 * Signs a stored account in again through Weibo. signIn reads the saved Weibo token for user.title
 * and sends it with user.parentName to that account's communicator. onFinish closes the hosting
 * screen when the context is an Activity.
 */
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

public final class WeiboSignIn
  extends SignInHandler
{
  public WeiboSignIn(Context context, Callback callback)
  {
    super(context, callback);
  }
  
  @Override
  public final SignUserInfo signIn(Task3 user)
  {
    AuthToken token = AuthTokenManager.getInstance().getWeiboToken(user.title);
    // The communicator is looked up by user.title and user.getPriorityText(), the same way as in
    // QqSignIn.
    return ApiClientManager.getInstance().getCommunicator(user.title, user.getPriorityText()).signOAuth2CN("weibo.com", user.parentName, token.accessToken);
  }
  
  @Override
  public final void onFinish(Task3 user)
  {
    // A non-Activity context has no screen to finish, so nothing happens.
    if ((context instanceof Activity)) {
      finishActivity((Activity)context);
    }
  }
}
