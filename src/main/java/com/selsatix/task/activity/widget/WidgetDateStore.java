package com.selsatix.task.activity.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsatix.task.SelsaTixApplicationBase;

import java.util.Date;

/**
 * The date each date widget shows (picked in the widget; today when none is picked), and a date
 * kept aside for the widget, stored per widget id.
 */
public final class WidgetDateStore {
  private static final String PREFS = "widget_dates";

  private WidgetDateStore() {
  }

  private static SharedPreferences prefs() {
    return SelsaTixApplicationBase.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static Date getWidgetDate(int widgetId) {
    long time = prefs().getLong("select_" + widgetId, -1L);
    return time == -1L ? new Date() : new Date(time);
  }

  public static void setSelectDate(int widgetId, Date date) {
    prefs().edit().putLong("select_" + widgetId, date.getTime()).apply();
  }

  /** The week, grid and three-day widgets each show their picked date. */
  public static void setWeekDate(int widgetId, Date date) {
    setSelectDate(widgetId, date);
  }

  public static void setGridDate(int widgetId, Date date) {
    setSelectDate(widgetId, date);
  }

  public static void setThreeDayDate(int widgetId, Date date) {
    setSelectDate(widgetId, date);
  }

  /** The date kept aside, or null. */
  public static Date getCachedDate(int widgetId) {
    long time = prefs().getLong("cached_" + widgetId, -1L);
    return time == -1L ? null : new Date(time);
  }

  public static void setCachedDate(int widgetId, Date date) {
    prefs().edit().putLong("cached_" + widgetId, date.getTime()).apply();
  }
}
