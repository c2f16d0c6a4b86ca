package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's listener (the SDK is served by no registry): the app's login listener.
 */
public interface IUiListener {

  void onComplete(Object response);

  void onError(UiError error);

  void onCancel();
}
