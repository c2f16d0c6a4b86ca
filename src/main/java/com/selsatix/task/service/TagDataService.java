package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.greendao.WidgetConfigurationDao;
import com.selsatix.task.utils.ListUtils;

import java.util.List;

/**
 * The stored settings of the home-screen widgets (WidgetConfig), one per widget. A widget that
 * shows a tag's tasks keeps the tag's name, so a renamed tag is written through here.
 */
public final class TagDataService {

  public final WidgetConfigurationDao dao =
      SelsaTixApplicationBase.getInstance().getDaoSession().getWidgetConfigurationDao();

  /** The widgets of the user; an empty list when there are none. */
  public List<WidgetConfig> getWidgetConfigs(String userId) {
    return dao.queryBuilder()
        .where(WidgetConfigurationDao.Properties.UserId.eq(userId)).list();
  }

  /** The settings of this widget, or null for a widget not configured yet. */
  public WidgetConfig getWidgetConfig(int appWidgetId) {
    List<WidgetConfig> configs = dao.queryBuilder()
        .where(WidgetConfigurationDao.Properties.AppWidgetId.eq(appWidgetId)).limit(1).list();
    return configs.isEmpty() ? null : configs.get(0);
  }

  /** Stores a new widget's settings or replaces the stored ones. */
  public void saveWidgetConfig(WidgetConfig widgetConfig) {
    dao.insertOrReplace(widgetConfig);
  }

  public void updateWidgetConfig(WidgetConfig widgetConfig) {
    dao.update(widgetConfig);
  }

  /**
   * Maps a widget id to that widget's stored settings, for removing the settings of deleted widgets
   * in one transaction.
   */
  public static final class WidgetConfigMapper implements ListUtils.Mapper<Integer, WidgetConfig> {
    private final TagDataService service;

    public WidgetConfigMapper(TagDataService service) {
      this.service = service;
    }

    @Override
    public WidgetConfig map(Integer appWidgetId) {
      return service.getWidgetConfig(appWidgetId);
    }
  }
}
