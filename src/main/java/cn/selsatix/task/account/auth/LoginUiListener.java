/*
 * Passes a QQ login response to the provider's login callback, if one is set. Without a callback
 * the response is ignored. A null token or empty access token shows a short toast, and the
 * callback is not called.
 */
package cn.selsatix.task.account.auth;

import android.text.TextUtils;
import android.widget.Toast;

import cn.selsatix.task.account.auth.model.AuthToken;

import com.LyndonWu.CollectionList.R;

import org.json.JSONObject;

final class LoginUiListener extends QqAuthProvider.BaseUiListener {
  final QqAuthProvider provider;

  LoginUiListener(QqAuthProvider provider) {
    provider.super();
    this.provider = provider;
  }

  @Override
  protected final void onResult(JSONObject json) {
    if (provider.loginCallback != null) {
      AuthToken authInfo = QqAuthProvider.parseAuthInfo(json);
      if (authInfo == null || TextUtils.isEmpty(authInfo.accessToken)) {
        Toast.makeText(provider.activity, R.string.ax_, Toast.LENGTH_SHORT).show();
        return;
      }
      provider.loginCallback.onAuthorized(provider, QqAuthProvider.parseAuthInfo(json));
    }
  }
}
