package com.selsatix.task.activity.widget;

import com.selsatix.task.activities.CommonActivity;

/**
 * The pomodoro widget's settings screen, opened from the widget with the "appWidgetId" extra.
 * Its settings (PomodoroWidgetConfigFragment) are not in the build yet, so the screen is empty.
 */
public class AppWidgetPomoConfigActivity extends CommonActivity {
}
