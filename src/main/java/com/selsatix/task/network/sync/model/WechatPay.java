/*
 * Exposes getters only. With no setters and no constructor arguments, its fields stay null unless
 * something fills them without going through this class's methods.
 */
package com.selsatix.task.network.sync.model;

/** The server's WeChat Pay order: the fields of WeChat's pay request. */
public class WechatPay {
  private String appid;
  private String partnerid;
  private String prepayid;
  private String noncestr;
  private String timestamp;
  /**
   * Named packageName because package is a reserved word in Java.
   */
  private String packageName;
  private String sign;

  public String getAppid() {
    return appid;
  }

  public String getPartnerid() {
    return partnerid;
  }

  public String getPrepayid() {
    return prepayid;
  }

  public String getNoncestr() {
    return noncestr;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getSign() {
    return sign;
  }
}
