/*
 * Carries one promotion record: its identity, status, text, link, targeting limits and active
 * window. The no-argument constructor stamps both timestamps with the current time, while the full
 * constructor takes every value, dates included, exactly as passed. toString lists every field for
 * logging.
 */
package com.selsatix.task.data;

import com.selsatix.task.constant.Constants;

import java.util.Date;

public class Promotion2 {

    public Long promotionId;
    public String sid;

    /**
     * New promotions start as NEW; the full constructor overwrites this with whatever status it
     * receives, null included.
     */
    public Constants.PromotionStatus status = Constants.PromotionStatus.NEW;
    public Date createdTime;
    public Date modifiedTime;
    public String title;
    public String summary;
    public String url;

    public int frequencyType;
    public int minAppVersion;
    public int maxAppVersion;
    public String language;
    public int platform;
    public int userType;
    public int payType;

    public Date startTime;
    public Date endTime;


    public Promotion2() {
        // Two separate clock reads, so createdTime and modifiedTime can differ by a millisecond.
        this.createdTime = new Date(System.currentTimeMillis());
        this.modifiedTime = new Date(System.currentTimeMillis());
    }

    /**
     * Argument order differs from field order: startTime and endTime follow frequencyType, and the
     * two timestamps come last, so callers must match this signature rather than the field list.
     */
    public Promotion2(Long promotionId, String sid, Constants.PromotionStatus status, String title, String summary, String url, int frequencyType, Date startTime, Date endTime, int minAppVersion, int maxAppVersion, String language, int platform, int userType, int payType, Date createdTime, Date modifiedTime) {
        this.promotionId = promotionId;
        this.sid = sid;
        this.status = status;
        this.title = title;
        this.summary = summary;
        this.url = url;
        this.frequencyType = frequencyType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.minAppVersion = minAppVersion;
        this.maxAppVersion = maxAppVersion;
        this.language = language;
        this.platform = platform;
        this.userType = userType;
        this.payType = payType;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
    }

    @Override
    public String toString() {
        // Dates print through Date.toString, and null fields print as "null".
        return "Promotion{" +
                "id=" + promotionId +
                ", sid='" + sid + '\'' +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", url='" + url + '\'' +
                ", frequencyType=" + frequencyType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", minAppVersion=" + minAppVersion +
                ", maxAppVersion=" + maxAppVersion +
                ", language='" + language + '\'' +
                ", platform=" + platform +
                ", userType=" + userType +
                ", payType=" + payType +
                ", createdTime=" + createdTime +
                ", modifiedTime=" + modifiedTime +
                '}';
    }

}
