/*
 * Mutable record of a time window from fetchBeginTime to fetchEndTime, stored against an entity id
 * together with a numeric hashTag. The getters and setters cover every field except entityId,
 * which has only a getter.
 */
package com.selsatix.task.data;

import java.util.Date;

public class RepeatInstanceFetchPoint {
  public Long id;
  public String entityId;
  public Date fetchBeginTime;
  public Date fetchEndTime;
  /**
   * hashTag is a boxed Long and can be null.
   */
  public Long hashTag;

  /**
   * This constructor leaves id null, so it comes later from setId or from the full constructor.
   */
  public RepeatInstanceFetchPoint(String entityId, Date fetchBeginTime, Date fetchEndTime, Long hashTag) {
    this.entityId = entityId;
    this.fetchBeginTime = fetchBeginTime;
    this.fetchEndTime = fetchEndTime;
    this.hashTag = hashTag;
  }

  public RepeatInstanceFetchPoint(Long id, String entityId, Date fetchBeginTime, Date fetchEndTime, Long hashTag) {
    this.id = id;
    this.entityId = entityId;
    this.fetchBeginTime = fetchBeginTime;
    this.fetchEndTime = fetchEndTime;
    this.hashTag = hashTag;
  }

  /**
   * The empty constructor leaves every field null.
   */
  public RepeatInstanceFetchPoint() {
  }

  public final Long getId() {
    return id;
  }

  public final void setId(Long id) {
    this.id = id;
  }

  public final String getEntityId() {
    return entityId;
  }

  public final Date getFetchBeginTime() {
    return fetchBeginTime;
  }

  public final void setFetchBeginTime(Date fetchBeginTime) {
    this.fetchBeginTime = fetchBeginTime;
  }

  public final Date getFetchEndTime() {
    return fetchEndTime;
  }

  public final void setFetchEndTime(Date fetchEndTime) {
    this.fetchEndTime = fetchEndTime;
  }

  public final Long getHashTag() {
    return hashTag;
  }

  public final void setHashTag(Long hashTag) {
    this.hashTag = hashTag;
  }

  @Override
  public String toString() {
    // The text labels id as _id and puts entityId in quotes.
    return "RepeatInstanceFetchPoint{_id=" + this.id + ", entityId=\'" + this.entityId + '\'' + ", fetchBeginTime=" + this.fetchBeginTime +
            ", fetchEndTime=" + this.fetchEndTime + ", hashTag=" + this.hashTag + '}';
  }
}
