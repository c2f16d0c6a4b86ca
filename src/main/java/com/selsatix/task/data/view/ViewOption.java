/*
 * Holds the display data of one view choice: its name, code, texts, icon, kind and span count.
 * create sets only the name and kind. Kinds are the int constants in ViewType; type defaults to
 * PROJECT and spanCount to 1.
 */
package com.selsatix.task.data.view;

import android.graphics.Bitmap;

public final class ViewOption {

  public String name;
  public String code;
  public String description;
  public Bitmap icon;
  public String extra;
  public String subtitle;

  public int type = ViewType.PROJECT;
  public int spanCount = 1;

  public static final class ViewType {
    public static final int DATE = 4;
    public static final int TAG = 3;
    public static final int LIST = 1;
    public static final int PROJECT = 2;
    public static final int PRIORITY = 5;
    private static final int[] VALUES = { LIST, PROJECT, TAG, DATE, PRIORITY };
  }

  public static ViewOption create(String name, int type) {
    ViewOption viewOption = new ViewOption();
    viewOption.name = name;
    viewOption.type = type;
    return viewOption;
  }
}
