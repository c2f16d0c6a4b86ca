/*
 * Carries a sign-in or sign-up result as plain fields, each with a getter and a setter and no
 * checks. Any value, including null for the object fields, is stored as given and read back
 * unchanged.
 */
package com.selsatix.task.network.sync.common.model;

import java.util.Date;

/**
 * The server's answer to a sign-in or sign-up: the token and the account it belongs to, its
 * inbox, and the Pro state (flag, start and end dates, subscription type and frequency, and
 * whether the account must subscribe).
 */
public class SignUserInfo {

  private String token;
  private String userId;
  private String username;
  private String userCode;
  private String inboxId;
  /**
   * This is a primitive, so an instance whose flag was never set reads as not Pro rather than
   * null.
   */
  private boolean pro;
  /**
   * Object fields such as these dates stay null until they are set, so callers reading the Pro
   * period must allow for a missing start or end.
   */
  private Date proStartDate;
  private Date proEndDate;
  private String subscribeType;
  private String subscribeFreq;
  /**
   * Like pro, this reads as false when it was never set.
   */
  private boolean needSubscribe;

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getUserCode() {
    return userCode;
  }

  public void setUserCode(String userCode) {
    this.userCode = userCode;
  }

  public String getInboxId() {
    return inboxId;
  }

  public void setInboxId(String inboxId) {
    this.inboxId = inboxId;
  }

  public boolean isPro() {
    return pro;
  }

  public void setPro(boolean pro) {
    this.pro = pro;
  }

  public Date getProStartDate() {
    return proStartDate;
  }

  public void setProStartDate(Date proStartDate) {
    this.proStartDate = proStartDate;
  }

  public Date getProEndDate() {
    return proEndDate;
  }

  public void setProEndDate(Date proEndDate) {
    this.proEndDate = proEndDate;
  }

  public String getSubscribeType() {
    return subscribeType;
  }

  public void setSubscribeType(String subscribeType) {
    this.subscribeType = subscribeType;
  }

  public String getSubscribeFreq() {
    return subscribeFreq;
  }

  public void setSubscribeFreq(String subscribeFreq) {
    this.subscribeFreq = subscribeFreq;
  }

  /**
   * The getter is named getNeedSubscribe rather than isNeedSubscribe, unlike isPro for the other
   * flag.
   */
  public boolean getNeedSubscribe() {
    return needSubscribe;
  }

  public void setNeedSubscribe(boolean needSubscribe) {
    this.needSubscribe = needSubscribe;
  }
}
