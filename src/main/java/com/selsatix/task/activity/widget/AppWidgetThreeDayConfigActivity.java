/*
 * Configures the three-day widget by overriding AppWidgetConfigActivity hooks: setup also sends a
 * "three_day" setup analytics event, help opens list-limit help with 30, preview is enabled, and
 * getLayoutType returns 8.
 */
package com.selsatix.task.activity.widget;

import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.utils.HelpLauncher;

public class AppWidgetThreeDayConfigActivity extends AppWidgetConfigActivity {

  @Override
  protected final void onSetupConfig(WidgetConfig config) {
    super.onSetupConfig(config);
    AnalyticsHelper.getAnalyticsDispatcher2().sendWidgetConfigEvent("setup",
            "three_day");
  }

  @Override
  protected final void showHelp() {
    HelpLauncher.launchListLimitHelp(this, 30,
        "3_day_widget");
  }

  @Override
  protected final boolean supportsPreview() {
    return true;
  }

  @Override
  protected final int getLayoutType() {
    return 8;
  }
}
