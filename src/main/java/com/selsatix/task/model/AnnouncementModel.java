package com.selsatix.task.model;

/**
 * An announcement shown on top of a list: its title, the page it opens, the time it is shown in
 * (milliseconds, 0 for no bound), the app versions it is for and its language (null for any).
 */
public class AnnouncementModel {
  public String id;
  public String announcementTitle;
  public String announcementUrl;
  public long startTime;
  public long endTime;
  public int minVersion;
  public int maxVersion;
  public String language;

  public String getAnnouncementTitle() {
    return announcementTitle;
  }

  public String getAnnouncementUrl() {
    return announcementUrl;
  }
}
