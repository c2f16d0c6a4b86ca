/*
 * Holds a location reminder's place as plain fields with getters and setters and no validation.
 * Coordinates, radius and transition type are stored exactly as given.
 */
package com.selsatix.task.network.sync.entity;

/**
 * The place of a task's location reminder as the server sends and takes it.
 */
public class Location {

  /**
   * These are primitive doubles, so an unset latitude or longitude reads as 0.0. Because 0.0 is
   * also a real coordinate, an unset value cannot be told apart from it here.
   */
  private double latitude;
  private double longitude;
  private float radius;
  /**
   * An int code with no named values in this class, stored and returned unchanged.
   */
  private int transitionType;
  private String address;
  private String shortAddress;
  private String alias;

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public float getRadius() {
    return radius;
  }

  public void setRadius(float radius) {
    this.radius = radius;
  }

  public int getTransitionType() {
    return transitionType;
  }

  public void setTransitionType(int transitionType) {
    this.transitionType = transitionType;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getShortAddress() {
    return shortAddress;
  }

  public void setShortAddress(String shortAddress) {
    this.shortAddress = shortAddress;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }
}
