package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK (served by no registry): the engine's init callback. */
public interface InitListener {

  void onInit(int code);
}
