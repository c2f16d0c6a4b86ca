package com.selsatix.task.activity.widget;

/** The settings of the compact list widget: the same as the standard list widget's. */
public class AppWidgetCompactConfigActivity extends AppWidgetStandardConfigActivity {
}
