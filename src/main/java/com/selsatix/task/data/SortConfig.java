/*
 * Mutable sort setting with a name, color and position. Its sort type defaults to USER_ORDER and
 * it is not reversed, while the full constructor replaces both defaults with its arguments.
 */
package com.selsatix.task.data;

import com.selsatix.task.constant.Constants;

public class SortConfig {
  public Long id;
  public String sid;
  public int order;
  public String name;
  public Constants.SortType sortType = Constants.SortType.USER_ORDER;
  public boolean reversed = false;

  public String color;

  public SortConfig() {
  }

  public SortConfig(Long id, String sid, int order, String name, Constants.SortType sortType, boolean reversed, String color) {
    this.id = id;
    this.sid = sid;
    this.order = order;
    this.name = name;
    this.sortType = sortType;
    this.reversed = reversed;
    this.color = color;
  }

}
