/*
 * A read-only view of a server notification, with getters only and no setters. Its fields are
 * filled from outside the class's methods and only read afterwards.
 */
package com.selsatix.task.network.sync.entity;

import java.util.Date;
import java.util.Map;

/** A server notification as the notification calls send it (NotificationService converts it). */
public class Notification {
  private String id;
  private String title;
  private String type;
  private Map<String, String> data;
  private int actionStatus;
  private Date createdTime;
  private boolean unread;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  /**
   * Returns the held map itself, so changes made through it show in this object.
   */
  public Map<String, String> getData() {
    return data;
  }

  public int getActionStatus() {
    return actionStatus;
  }

  public Date getCreatedTime() {
    return createdTime;
  }

  public boolean getUnread() {
    return unread;
  }
}
