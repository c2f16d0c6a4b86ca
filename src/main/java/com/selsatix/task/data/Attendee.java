/*
 * Holds one participant of a meeting: identity strings, display fields, response and error codes,
 * timestamps and three flags for creator, closed and the current user. Value equality and hashing
 * are defined over every field, so two instances match only when all twelve fields agree. Only
 * getDisplayName derives a value; every other accessor reads or writes a single field.
 */
package com.selsatix.task.data;

import android.os.Parcelable;
import android.text.TextUtils;

import com.selsatix.task.share.data.BaseData;

import java.util.Date;

/**
 * 会议参与人
 */
public class Attendee extends BaseData implements Parcelable {

  private String attendId;
  /**
   * The three flags default to false, so an attendee built through the no-argument constructor is
   * neither creator, closed nor the current user until a setter says otherwise.
   */
  private boolean isTaskCreator = false;
  private boolean closed = false;
  private boolean isMyself = false;
  private String userCode;
  private String avatarUrl;    // 头像
  private String name;         // 名字
  private String username;     // 用户名
  private String responseStatus;
  private Date createdTime;
  private Date modifiedTime;
  private String errorCode;

  public Attendee() {

  }

  public String getAttendId() {
    return attendId;
  }

  public void setAttendId(String attendId) {
    this.attendId = attendId;
  }

  /***
   * 判断是创建者
   */
  public boolean isTaskCreator() {
    return isTaskCreator;
  }

  /***
   * 设置是创建者
   */
  public void setTaskCreator(boolean taskCreator) {
    isTaskCreator = taskCreator;
  }

  /***
   * 返回是否已关闭
   */
  public boolean isClosed() {
    return closed;
  }

  /***
   * 设置是否已关闭
   */
  public void setClosed(boolean closed) {
    this.closed = closed;
  }

  /***
   * 是否是自己
   */
  public boolean isMyself() {
    return isMyself;
  }

  /***
   * 设置是否是自己
   */
  public void setMyself(boolean myself) {
    this.isMyself = myself;
  }

  public String getUserCode() {
    return userCode;
  }

  public void setUserCode(String userCode) {
    this.userCode = userCode;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  // 用户名字
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Falls back to username when name is null or the empty string, as judged by TextUtils.isEmpty;
   * e.g. name "" and username "lee" yields "lee". If both are empty or null, username is returned
   * as it is, which may be null.
   */
  public String getDisplayName() {
    if (TextUtils.isEmpty(name)) {
      return username;
    }
    return name;
  }

  public String getResponseStatus() {
    return responseStatus;
  }

  public void setResponseStatus(String responseStatus) {
    this.responseStatus = responseStatus;
  }

  public Date getCreatedTime() {
    return createdTime;
  }

  public void setCreatedTime(Date createdTime) {
    this.createdTime = createdTime;
  }

  public Date getModifiedTime() {
    return modifiedTime;
  }

  public void setModifiedTime(Date modifiedTime) {
    this.modifiedTime = modifiedTime;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * Compares classes with getClass rather than instanceof, so an instance of a subclass never
   * equals a plain Attendee. The booleans are checked first, then each nullable field with a
   * null-safe comparison, where two nulls count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Attendee attendee = (Attendee) o;

    if (isTaskCreator != attendee.isTaskCreator) {
      return false;
    }
    if (closed != attendee.closed) {
      return false;
    }
    if (isMyself != attendee.isMyself) {
      return false;
    }
    if (attendId != null ? !attendId.equals(attendee.attendId) : attendee.attendId != null) {
      return false;
    }
    if (errorCode != null ? !errorCode.equals(attendee.errorCode) : attendee.errorCode != null) {
      return false;
    }
    if (userCode != null ? !userCode.equals(attendee.userCode) : attendee.userCode != null) {
      return false;
    }
    if (avatarUrl != null ? !avatarUrl.equals(attendee.avatarUrl) : attendee.avatarUrl != null) {
      return false;
    }
    if (name != null ? !name.equals(attendee.name) : attendee.name != null) {
      return false;
    }
    if (username != null ? !username.equals(attendee.username) : attendee.username != null) {
      return false;
    }
    if (responseStatus != null ? !responseStatus.equals(attendee.responseStatus) : attendee.responseStatus != null) {
      return false;
    }
    if (createdTime != null ? !createdTime.equals(attendee.createdTime) : attendee.createdTime != null) {
      return false;
    }
    return modifiedTime != null ? modifiedTime.equals(attendee.modifiedTime) : attendee.modifiedTime == null;
  }

  /**
   * Folds the same twelve fields that equals compares, in a fixed order with multiplier 31, using
   * 0 for a null field and 1 or 0 for a flag; this keeps equal attendees at equal hash codes.
   */
  @Override
  public int hashCode() {
    int result = attendId != null ? attendId.hashCode() : 0;
    result = 31 * result + (errorCode != null ? errorCode.hashCode() : 0);
    result = 31 * result + (isTaskCreator ? 1 : 0);
    result = 31 * result + (closed ? 1 : 0);
    result = 31 * result + (isMyself ? 1 : 0);
    result = 31 * result + (userCode != null ? userCode.hashCode() : 0);
    result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (username != null ? username.hashCode() : 0);
    result = 31 * result + (responseStatus != null ? responseStatus.hashCode() : 0);
    result = 31 * result + (createdTime != null ? createdTime.hashCode() : 0);
    result = 31 * result + (modifiedTime != null ? modifiedTime.hashCode() : 0);
    return result;
  }
}
