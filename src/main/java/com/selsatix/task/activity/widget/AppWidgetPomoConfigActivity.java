package com.selsatix.task.activity.widget;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;

import com.selsatix.task.activities.CommonActivity;

/**
 * The pomodoro widget's settings screen, opened from the widget with the "appWidgetId" extra: it
 * shows PomodoroWidgetConfigFragment for that widget.
 */
public class AppWidgetPomoConfigActivity extends CommonActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
          AppWidgetManager.INVALID_APPWIDGET_ID);
      getSupportFragmentManager().beginTransaction()
          .replace(android.R.id.content, PomodoroWidgetConfigFragment.newInstance(appWidgetId))
          .commit();
    }
  }
}
