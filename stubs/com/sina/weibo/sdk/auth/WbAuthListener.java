package com.sina.weibo.sdk.auth;

/** Stand-in for the Weibo SDK's authorization listener (the SDK is served by no registry). */
public interface WbAuthListener {

  void onSuccess(Oauth2AccessToken token);

  void cancel();

  void onFailure(WbConnectErrorMessage errorMessage);
}
