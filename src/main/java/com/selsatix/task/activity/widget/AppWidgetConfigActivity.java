package com.selsatix.task.activity.widget;

/**
 * The settings of a date widget (three days): set up and picked like a list widget's, with the
 * hooks the widget's screen answers (its help page, whether it has a preview, its layout type).
 */
public abstract class AppWidgetConfigActivity extends AppWidgetStandardConfigActivity {

  protected abstract void showHelp();

  protected abstract boolean supportsPreview();

  protected abstract int getLayoutType();
}
