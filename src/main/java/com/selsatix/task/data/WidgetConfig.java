package com.selsatix.task.data;

import com.selsatix.task.activity.widget.ThemeUtils;
import com.selsatix.task.activity.widget.theme.WidgetTheme;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.filter.data.model.FilterSids;

public class WidgetConfig {
  public Long id;
  public int colorValue;
  public String name;
  public int order;
  public String color;
  public Constants.SortType sortType = Constants.SortType.USER_ORDER;

  public int mode = 0;
  public boolean hidden;
  public int sortOrder = 0;
  public int layout = 1;
  public int displayStyle = 0;
  public boolean locked;

  public int opacity = 90;
  public boolean showCompleted = false;
  public boolean hideTitle = false;
  public boolean compact = false;

  public boolean autoHide = true;
  /**
   * The default display window runs from "09:00" to "20:00".
   */
  public String startTime = "09:00";
  public String endTime = "20:00";

  public FilterSids filter = new FilterSids();

  public boolean enabled = true;

  public WidgetConfig() {
  }

  /**
   * filter may be passed as null; getFilter() replaces it on first access.
   */
  public WidgetConfig(Long id,
                      int colorValue,
                      String name,
                      int order,
                      String color,
                      Constants.SortType sortType,
                      int mode,
                      boolean hidden,
                      int sortOrder,
                      int layout,
                      int displayStyle,
                      boolean locked,
                      int opacity,
                      boolean showCompleted,
                      boolean hideTitle,
                      boolean compact,
                      boolean autoHide,
                      String startTime,
                      String endTime,
                      FilterSids filter,
                      boolean enabled) {
    this.id = id;
    this.colorValue = colorValue;
    this.name = name;
    this.order = order;
    this.color = color;
    this.sortType = sortType;
    this.mode = mode;
    this.hidden = hidden;
    this.sortOrder = sortOrder;
    this.layout = layout;
    this.displayStyle = displayStyle;
    this.locked = locked;
    this.opacity = opacity;
    this.showCompleted = showCompleted;
    this.hideTitle = hideTitle;
    this.compact = compact;
    this.autoHide = autoHide;
    this.startTime = startTime;
    this.endTime = endTime;
    this.filter = filter;
    this.enabled = enabled;
  }

  private WidgetTheme widgetTheme;

  /**
   * The theme is resolved from colorValue on first use and cached. A later change to colorValue is
   * not reflected.
   */
  public final WidgetTheme getWidgetTheme() {
    if (widgetTheme == null) {
      widgetTheme = ThemeUtils.getTheme(this.colorValue);
    }
    return widgetTheme;
  }

  /** Maps the opacity percentage to an alpha value in 0..255. */
  public final int getAlpha() {
    // For opacity 90: 90 / 100.0 * 255 = 229.5, truncated to 229. Results stay within 0..255 only
    // while opacity is within 0..100.
    return (int) (opacity / 100.0 * 255);
  }

  public final String getColor() {
    return this.color;
  }

  public final void setColor(String color) {
    this.color = color;
  }

  public final int getOrder() {
    return this.order;
  }

  public final FilterSids getFilter() {
    // Never returns null; a null filter is replaced with a new empty FilterSids and kept.
    if (this.filter == null) {
      filter = new FilterSids();
    }
    return this.filter;
  }
}
