/*
 * Binds the QQ account from an authorization response to the current user. A null token or empty
 * access token reports failure at once. Otherwise the open id and access token go to
 * ThirdSiteBindingController. Its result first refreshes the helper's binding state, then tells
 * the callback of success or failure.
 */
package cn.selsatix.task.account.auth;

import android.text.TextUtils;

import cn.selsatix.task.account.auth.model.AuthToken;

import com.selsatix.task.account.ThirdSiteBindingController;

import org.json.JSONObject;

public final class BindUiListener extends QqAuthProvider.BaseUiListener {
  final QqAuthProvider provider;
  final QqAuthProvider.BindResultCallback callback;

  public BindUiListener(QqAuthProvider provider, QqAuthProvider.BindResultCallback callback) {
    // BaseUiListener is an inner class, so it needs the provider as its enclosing instance.
    provider.super();
    this.provider = provider;
    this.callback = callback;
  }

  @Override
  protected final void onResult(JSONObject json) {
    AuthToken authInfo = QqAuthProvider.parseAuthInfo(json);

    if (authInfo == null || TextUtils.isEmpty(authInfo.accessToken)) {
      callback.onLoginFailure();
      return;
    }

    new ThirdSiteBindingController()
      .bindThirdAccount(4, authInfo.openId, authInfo.accessToken, new ThirdSiteBindingController.BindCallback() {
        @Override
        public final void onSuccess() {
          provider.helper.onFinish();
        }

        @Override
        public final void onBindResult(boolean success) {
          provider.helper.refreshBinding();
          if (success) {
            callback.onLoginSuccess();
          } else {
            callback.onLoginFailure();
          }
        }
      });
  }
}
