/*
 * Carries the referrer fields and the device id as plain strings with no checks. Any field that is
 * not set stays null, and the getters return values unchanged.
 */
package com.selsatix.task.network.sync.monitor.entity;

/**
 * The Google Play install referrer of this install, as posted to the server's campaign count.
 */
public class GPlayCampaignData {

  /**
   * Kept separate from deviceId; this class derives neither of them.
   */
  private String id;
  /**
   * The five utm fields mirror the standard UTM campaign parameters (utm_campaign, utm_source,
   * utm_medium, utm_term, utm_content) in camel case.
   */
  private String utmCampaign;
  private String utmSource;
  private String utmMedium;
  private String utmTerm;
  private String utmContent;
  /**
   * Not one of the five standard UTM parameters; it holds whatever the caller sets.
   */
  private String utmPackageName;
  private String deviceId;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getUtmCampaign() {
    return utmCampaign;
  }

  public void setUtmCampaign(String utmCampaign) {
    this.utmCampaign = utmCampaign;
  }

  public String getUtmSource() {
    return utmSource;
  }

  public void setUtmSource(String utmSource) {
    this.utmSource = utmSource;
  }

  public String getUtmMedium() {
    return utmMedium;
  }

  public void setUtmMedium(String utmMedium) {
    this.utmMedium = utmMedium;
  }

  public String getUtmTerm() {
    return utmTerm;
  }

  public void setUtmTerm(String utmTerm) {
    this.utmTerm = utmTerm;
  }

  public String getUtmContent() {
    return utmContent;
  }

  public void setUtmContent(String utmContent) {
    this.utmContent = utmContent;
  }

  public String getUtmPackageName() {
    return utmPackageName;
  }

  public void setUtmPackageName(String utmPackageName) {
    this.utmPackageName = utmPackageName;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }
}
