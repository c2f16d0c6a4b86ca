package com.selsatix.task.activity.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.service.TagDataService;
import com.selsatix.task.utils.SpecialListIds;

/**
 * The settings of a list widget: opened by the launcher when the widget is added (a new widget
 * starts on the Today list of the current user) and by the widget's settings button. The list
 * picked is the widget's list; the launcher learns that the widget is set up.
 */
public class AppWidgetStandardConfigActivity extends WidgetTaskListChoiceActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    int widgetId = getWidgetId();
    TagDataService service = new TagDataService();
    if (service.getWidgetConfig(widgetId) == null) {
      WidgetConfig config = new WidgetConfig();
      config.appWidgetId = widgetId;
      onSetupConfig(config);
      service.saveWidgetConfig(config);
    }
    super.onCreate(savedInstanceState);
  }

  /** Fills a new widget's config: the current user's Today list. */
  protected void onSetupConfig(WidgetConfig config) {
    config.userId = SelsaTixApplicationBase.getInstance().getCurrentUserId();
    config.entityType = 0;
    config.entityId = String.valueOf(SpecialListIds.TODAY_LIST_ID);
  }

  @Override
  protected int getWidgetId() {
    Intent intent = getIntent();
    return intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
        intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID));
  }

  @Override
  protected void onListChosen() {
    setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
    super.onListChosen();
  }
}
