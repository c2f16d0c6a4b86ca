/*
 * Plain holder of three public strings, key, title and subtitle, with no logic.
 */
package com.selsatix.task.list.model.counts;

public final class CalendarInfo2 {
  public String key;
  public String title;
  public String subtitle;
}
