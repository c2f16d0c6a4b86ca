package com.selsatix.task.service;

import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.utils.ListUtils;

/**
 * Maps a widget id to that widget's stored settings, for removing the settings of deleted widgets
 * in one transaction.
 */
public final class TagDataService$1 implements ListUtils.Mapper<Integer, WidgetConfig> {
  private final TagDataService service;

  public TagDataService$1(TagDataService service) {
    this.service = service;
  }

  @Override
  public WidgetConfig map(Integer appWidgetId) {
    return service.getWidgetConfig(appWidgetId);
  }
}
