/*
 * Holds a list folder's fields with plain getters and setters. The exception is the etag, which
 * has only a getter and so cannot be set through this class's methods.
 */
package com.selsatix.task.network.sync.entity;

/**
 * A list folder as the server sends and takes it.
 */
public class ProjectGroup {

  private String id;
  private String name;
  /**
   * A Long, so a folder may have no sort order (null).
   */
  private Long sortOrder;
  private String etag;
  private String sortType;
  /**
   * A primitive, so it is false when it was never set.
   */
  private boolean showAll;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(Long sortOrder) {
    this.sortOrder = sortOrder;
  }

  public String getEtag() {
    return etag;
  }

  public String getSortType() {
    return sortType;
  }

  public void setSortType(String sortType) {
    this.sortType = sortType;
  }

  public boolean isShowAll() {
    return showAll;
  }

  public void setShowAll(boolean showAll) {
    this.showAll = showAll;
  }
}
