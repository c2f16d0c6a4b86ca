/*
 * Holds a list's fields behind plain getters and setters that store values unchecked. toString
 * prints only the id, name and etag and leaves the other fields out.
 */
package com.selsatix.task.network.sync.entity;

import java.util.Date;

/**
 * A list as the server sends and takes it.
 */
public class ProjectProfile {

  private String id;
  private String groupId;
  private String name;
  private String color;
  /**
   * This is a primitive long, unlike the Long sort order of folders and tasks, so an unset order
   * reads as 0 rather than null.
   */
  private long sortOrder;
  private int userCount;
  private boolean inAll;
  private boolean muted;
  private String etag;
  /**
   * A Boolean, so closed may be true, false, or null when it is not given.
   */
  private Boolean closed;
  private String sortType;
  private Date modifiedTime;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public long getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(long sortOrder) {
    this.sortOrder = sortOrder;
  }

  public int getUserCount() {
    return userCount;
  }

  public void setUserCount(int userCount) {
    this.userCount = userCount;
  }

  public boolean isInAll() {
    return inAll;
  }

  public void setInAll(boolean inAll) {
    this.inAll = inAll;
  }

  public boolean isMuted() {
    return muted;
  }

  public void setMuted(boolean muted) {
    this.muted = muted;
  }

  public String getEtag() {
    return etag;
  }

  public void setEtag(String etag) {
    this.etag = etag;
  }

  /**
   * Returns the boxed Boolean. Using the result directly in a condition throws
   * NullPointerException when closed is null.
   */
  public Boolean isClosed() {
    return closed;
  }

  public void setClosed(Boolean closed) {
    this.closed = closed;
  }

  public String getSortType() {
    return sortType;
  }

  public void setSortType(String sortType) {
    this.sortType = sortType;
  }

  public Date getModifiedTime() {
    return modifiedTime;
  }

  public void setModifiedTime(Date modifiedTime) {
    this.modifiedTime = modifiedTime;
  }

  @Override
  public String toString() {
    // Null fields print as the text "null", as in ProjectProfile{id=null, name=Work, etag=null}.
    return "ProjectProfile{id=" + id + ", name=" + name + ", etag=" + etag + "}";
  }

}
