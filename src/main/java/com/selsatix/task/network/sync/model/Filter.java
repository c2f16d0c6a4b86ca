/*
 * Carries a filter between the sync beans and the server unchanged. Every field is a reference
 * type, so any of them, sortOrder included, stays null while unset.
 */
package com.selsatix.task.network.sync.model;

/**
 * A custom filter as the server sends and takes it; the rule is the filter's JSON rule text.
 */
public class Filter {

  private String id;
  private String name;
  private String rule;
  /**
   * Boxed, so an absent sort order stays null rather than becoming 0.
   */
  private Long sortOrder;
  private String sortType;
  /**
   * Opaque version text; this class only stores it.
   */
  private String etag;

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

  public String getRule() {
    return rule;
  }

  public void setRule(String rule) {
    this.rule = rule;
  }

  public Long getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(Long sortOrder) {
    this.sortOrder = sortOrder;
  }

  public String getSortType() {
    return sortType;
  }

  public void setSortType(String sortType) {
    this.sortType = sortType;
  }

  public String getEtag() {
    return etag;
  }

  public void setEtag(String etag) {
    this.etag = etag;
  }
}
