package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's payment (the SDK is served by no registry). There is no Alipay
 * here to pay with, so every order is answered unpaid, as Alipay answers an order the user left:
 * resultStatus 6001.
 */
public class PayTask {

  public PayTask(Activity activity) {
  }

  public String pay(String orderInfo) {
    return "resultStatus={6001};memo={Payment cancelled};result={}";
  }
}
