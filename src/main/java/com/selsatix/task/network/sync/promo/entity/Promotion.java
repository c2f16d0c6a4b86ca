package com.selsatix.task.network.sync.promo.entity;

import java.util.Date;

/**
 * A promotion as the promotion call sends it (PromotionFetchTask converts it). The times, the app
 * versions it is meant for and the user type are left out when the promotion sets none.
 */
public class Promotion {
  private String id;
  private String title;
  private String summary;
  private String url;
  private Date startTime;
  private Date endTime;
  private Integer versionFrom;
  private Integer versionTo;
  private Integer userType;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getSummary() {
    return summary;
  }

  public String getUrl() {
    return url;
  }

  public Date getStartTime() {
    return startTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  public Integer getVersionFrom() {
    return versionFrom;
  }

  public Integer getVersionTo() {
    return versionTo;
  }

  public Integer getUserType() {
    return userType;
  }
}
