/*
 * Holds the settings of one app widget, identified by appWidgetId and userId. These cover which
 * entity it shows, sort order, click actions, theme, opacity, several visibility switches, and a
 * start and end time kept as strings such as "09:00". Fields are public, with defaults for a new
 * widget. The accessors add work on top: the theme object and the filter set are created on first
 * request and then reused, and opacity is converted from a percentage to a 0..255 value.
 */
package com.selsatix.task.data;

import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.activity.widget.theme.WidgetTheme;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.filter.data.model.FilterSids;

public class WidgetConfig {
  public Long id;
  public int appWidgetId;
  public String userId;
  public int entityType;
  public String entityId;
  /**
   * Defaults to USER_ORDER, but the full constructor stores whatever it is given, null included.
   */
  public Constants.SortType sortType = Constants.SortType.USER_ORDER;

  public int fontSize = 0;
  public boolean enableCurrentDate;
  public int listClickAction = 0;
  public int undoneClickAction = 1;
  public int widgetTheme = 0;
  public boolean isHideDate;

  /**
   * A percentage; getAlpha() turns the default 90 into 229.
   */
  public int alpha = 90;
  public boolean showLunar = false;
  public boolean showCompleteTasks = false;
  public boolean showTaskDetail = false;

  public boolean showOfficeRestDay = true;
  public String threeDayStartTime = "09:00";
  public String threeDayEndTime = "20:00";

  public FilterSids filterSids = new FilterSids();

  public boolean showRepeatInstances = true;

  public WidgetConfig() {
  }

  /**
   * filterSids may be passed as null; getFilterSids() replaces it on first access.
   */
  public WidgetConfig(Long id,
                      int appWidgetId,
                      String userId,
                      int entityType,
                      String entityId,
                      Constants.SortType sortType,
                      int fontSize,
                      boolean enableCurrentDate,
                      int listClickAction,
                      int undoneClickAction,
                      int widgetTheme,
                      boolean isHideDate,
                      int alpha,
                      boolean showLunar,
                      boolean showCompleteTasks,
                      boolean showTaskDetail,
                      boolean showOfficeRestDay,
                      String threeDayStartTime,
                      String threeDayEndTime,
                      FilterSids filterSids,
                      boolean showRepeatInstances) {
    this.id = id;
    this.appWidgetId = appWidgetId;
    this.userId = userId;
    this.entityType = entityType;
    this.entityId = entityId;
    this.sortType = sortType;
    this.fontSize = fontSize;
    this.enableCurrentDate = enableCurrentDate;
    this.listClickAction = listClickAction;
    this.undoneClickAction = undoneClickAction;
    this.widgetTheme = widgetTheme;
    this.isHideDate = isHideDate;
    this.alpha = alpha;
    this.showLunar = showLunar;
    this.showCompleteTasks = showCompleteTasks;
    this.showTaskDetail = showTaskDetail;
    this.showOfficeRestDay = showOfficeRestDay;
    this.threeDayStartTime = threeDayStartTime;
    this.threeDayEndTime = threeDayEndTime;
    this.filterSids = filterSids;
    this.showRepeatInstances = showRepeatInstances;
  }

  private WidgetTheme cachedWidgetTheme;

  /**
   * The theme is resolved from widgetTheme on first use and cached. A later change to widgetTheme
   * is not reflected.
   */
  public final WidgetTheme getWidgetTheme() {
    // If ThemeUtils.getTheme returns null, the lookup runs again on each call until it returns
    // something.
    if (cachedWidgetTheme == null) {
      cachedWidgetTheme = ThemeUtils.getTheme(this.widgetTheme);
    }
    return cachedWidgetTheme;
  }

  /** Maps the stored opacity percentage (alpha) to an alpha value in 0..255. */
  public final int getAlpha() {
    // For example, 90 gives 0.9 * 255 = 229.5, truncated to 229, and 100 gives 255. Values outside
    // 0..100 are not clamped, so 120 gives 306.
    return (int) (alpha / 100.0 * 255);
  }

  /**
   * Returns entityId; setColor writes the same field, so it replaces the id of the shown entity.
   */
  public final String getColor() {
    return this.entityId;
  }

  public final void setColor(String entityId) {
    this.entityId = entityId;
  }

  public final int getOrder() {
    // Returns entityType.
    return this.entityType;
  }

  public final FilterSids getFilterSids() {
    // Later calls return the same instance, so changes made to it stay on this config.
    if (this.filterSids == null) {
      filterSids = new FilterSids();
    }
    return this.filterSids;
  }
}
