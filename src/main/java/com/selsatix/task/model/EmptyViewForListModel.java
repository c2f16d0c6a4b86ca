package com.selsatix.task.model;

/**
 * What an empty list shows: a title, a summary and an icon of two layers (a picture below, a
 * glyph above), each as a resource id.
 */
public class EmptyViewForListModel {

  private int titleRes;
  private int summaryRes;
  private int iconLowerRes;
  private int iconUpperRes;

  public EmptyViewForListModel() {
  }

  public EmptyViewForListModel(int iconLowerRes, int iconUpperRes, int titleRes, int summaryRes) {
    this.iconLowerRes = iconLowerRes;
    this.iconUpperRes = iconUpperRes;
    this.titleRes = titleRes;
    this.summaryRes = summaryRes;
  }

  public int getTitleRes() {
    return titleRes;
  }

  public void setTitleRes(int titleRes) {
    this.titleRes = titleRes;
  }

  public int getSummaryRes() {
    return summaryRes;
  }

  public void setSummaryRes(int summaryRes) {
    this.summaryRes = summaryRes;
  }

  public int getIconLowerRes() {
    return iconLowerRes;
  }

  public void setIconLowerRes(int iconLowerRes) {
    this.iconLowerRes = iconLowerRes;
  }

  public int getIconUpperRes() {
    return iconUpperRes;
  }

  public void setIconUpperRes(int iconUpperRes) {
    this.iconUpperRes = iconUpperRes;
  }
}
