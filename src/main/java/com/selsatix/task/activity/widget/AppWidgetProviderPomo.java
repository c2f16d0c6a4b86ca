/*
 * Draws each pomodoro timer widget instance from shared timer preferences. onUpdate builds a
 * RemoteViews per widget id, applying that widget's own theme and background opacity, the last
 * selected task's title, and a time readout. The readout's colour, progress and buttons depend on
 * whether the current work period or break is pending, running or finished. Timer state (task
 * type, start time, durations, selected task) is global, so all instances show the same timer and
 * differ only in look. A custom update broadcast reaches onReceive, which redraws all instances by
 * calling onUpdate with null ids; deleting instances drops them from WidgetManager.
 */
package com.selsatix.task.activity.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.duedate.DebugLog;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.resources.R.color;
import com.selsatix.task.resources.R.drawable;
import com.selsatix.task.resources.R.id;
import com.selsatix.task.resources.R.layout;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.TimeUtils;

public class AppWidgetProviderPomo extends AppWidgetProvider {
  private static final String TAG = "AppWidgetProviderPomo";

  @Override
  public void onEnabled(Context context) {
    AppLog.logDebug(TAG, "onEnabled");
    super.onEnabled(context);
  }

  @Override
  public void onDisabled(Context context) {
    AppLog.logDebug(TAG, "onDisabled");
    super.onDisabled(context);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    AppLog.logDebug(TAG, "onUpdate");

    // Null ids come from the refresh path in onReceive; the manager is then asked for every
    // instance of this provider, so all of them are redrawn.
    if (appWidgetIds == null) {
      appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetProviderPomo.class));
    }

    for ( int widgetId : appWidgetIds) {
      // The state object supplies the context and widget id used below, and each instance gets a
      // fresh RemoteViews so no view settings carry over between widgets.
      PomoWidgetState state = new PomoWidgetState(context, widgetId);

      RemoteViews rv = new RemoteViews(state.context.getPackageName(), layout.pomo_widget_layout);
      // Theme and opacity are read per widget id, unlike the timer values further down, which all
      // instances share.
      boolean isDarkTheme = ThemeUtils.isDarkTheme(PomodoroPrefs.Companion.getInstance().getWidgetPomoThemeType(state.widgetId));
      double alpha = PomodoroPrefs.Companion.getInstance().getWidgetPomoAlpha(state.widgetId);
      // The stored opacity is a percentage scaled to the 0–255 alpha range; for example 50 gives
      // 255 × 0.5 = 127.5, truncated to 127.
      int alphaToShow = (int) (255 * (alpha / 100));
      int colorToShow;
      if (isDarkTheme) {
        rv.setTextColor(id.pomo_time,  Color.WHITE);
        rv.setImageViewResource(id.widget_bg_view, drawable.widget_background_dark);
        rv.setInt(id.widget_bg_view, "setAlpha", alphaToShow);
        rv.setInt(id.start_pomo, "setBackgroundResource", drawable.item_background_holo_dark);
        rv.setInt(id.exit_pomo, "setBackgroundResource", drawable.item_background_holo_dark);
        rv.setInt(id.skip_pomo, "setBackgroundResource", drawable.item_background_holo_dark);
        rv.setInt(id.setting, "setBackgroundResource", drawable.item_background_holo_dark);
        // In the dark theme the icon tint is a fully transparent colour, while the light theme
        // uses a colour resource instead.
        colorToShow = Color.argb(0, 0, 0, 0);
      } else {
        rv.setTextColor(id.pomo_time, Color.BLACK);
        rv.setImageViewResource(id.widget_bg_view, drawable.widget_background_white);
        rv.setInt(id.widget_bg_view, "setAlpha", alphaToShow);
        rv.setInt(id.start_pomo, "setBackgroundResource", drawable.item_background_holo_light);
        rv.setInt(id.exit_pomo, "setBackgroundResource", drawable.item_background_holo_light);
        rv.setInt(id.skip_pomo, "setBackgroundResource", drawable.item_background_holo_light);
        rv.setInt(id.setting, "setBackgroundResource", drawable.item_background_holo_light);
        colorToShow = ThemeUtils.getColorRes(color.black_alpha_54_light);
      }

      // Applied after the theme branch so all four buttons get the tint chosen there.
      rv.setInt(id.setting, "setColorFilter", colorToShow);
      rv.setInt(id.start_pomo, "setColorFilter", colorToShow);
      rv.setInt(id.exit_pomo, "setColorFilter", colorToShow);
      rv.setInt(id.skip_pomo, "setColorFilter", colorToShow);

      long taskId = PomodoroPrefs.Companion.getInstance().getPomoLastSelectedTaskId();
      // Starts true and is cleared only when the saved task still exists and is not completed, so
      // a completed task is handled the same as a deleted one.
      boolean isTaskDeleted = true;
      if (taskId != -1) {
        Task2 task = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(taskId);
        if (task != null && !task.isCompleted()) {
          isTaskDeleted = false;
          rv.setViewVisibility(id.pomo_task_title, View.VISIBLE);
          if (isDarkTheme) {
            rv.setTextColor(id.pomo_task_title, ThemeUtils.getColorRes(color.white_alpha_54));
          } else {
            rv.setTextColor(id.pomo_task_title, ThemeUtils.getColorRes(color.textColorSecondary_light));
          }
          rv.setTextViewText(id.pomo_task_title, task.getTitle());
        }
        // Setting the saved id back to -1 means later redraws skip the task lookup and hide the
        // title straight away.
        if (isTaskDeleted) {
          PomodoroPrefs.Companion.getInstance().setPomoLastSelectedTaskId(-1L);
          rv.setViewVisibility(id.pomo_task_title, View.GONE);
        }
      } else {
        rv.setViewVisibility(id.pomo_task_title, View.GONE);
      }

      int taskType = PomodoroPrefs.Companion.getInstance().getPomoTaskType();
      long startTime = PomodoroPrefs.Companion.getInstance().getPomoStartTime();
      // The work duration is the fallback for any task type other than 1, 2 or 3; types 2 and 3
      // swap in the short and long break lengths.
      long totalDuration = PomodoroPrefs.Companion.getInstance().getPomoDurationTemp();
      if (taskType == 1) {
        totalDuration = PomodoroPrefs.Companion.getInstance().getPomoDurationTemp();
      } else if (taskType == 2) {
        totalDuration = PomodoroPrefs.Companion.getInstance().getShortBreakDurationTemp();
      } else if (taskType == 3) {
        totalDuration = PomodoroPrefs.Companion.getInstance().getLongBreakDurationTemp();
      }

      // A negative result means the start time lies ahead of the clock, and a value above the
      // period length means the period has ended.
      long elapseTime = System.currentTimeMillis() - startTime;
      if (0 > elapseTime) {
        // start time lies in the future: show a fresh work period
        rv.setTextColor(id.pomo_time, ThemeUtils.getColorRes(color.work_text_color));
        rv.setTextViewText(id.pomo_time, TimeUtils.formatDuration(totalDuration));

        PomoWidgetState.updateViews(rv, 1, 0);
        rv.setViewVisibility(id.start_pomo, View.VISIBLE);
        rv.setViewVisibility(id.exit_pomo, View.GONE);
      } else {
        // The comparison is strict, so when the elapsed time equals the duration the period still
        // shows as running, at 100 percent with 0 left.
        if (totalDuration < elapseTime) {
          //pomo or break is complete
          long displayTime;
          // Finishing type 1, drawn in the work colour, leads to a break readout; finishing any
          // other type leads back to a full work period.
          if (taskType == 1) {
            rv.setTextColor(id.pomo_time, ThemeUtils.getColorRes(color.relax_text_color));
            PomoWidgetState.updateViews(rv, 2, 0);

            // The work count is keyed per user. When it reaches the long-break interval, the long
            // break is shown. For example, with an interval of 4 and a count of 4, the widget shows
            // the long break. The count is left as it is: the timer sets it back to 0 when the long
            // break starts, so every widget and every redraw shows the same break.
            int count = PomodoroPrefs.Companion.getInstance().getInt("prefkey_pomo_work_num" + PomodoroPrefs.getCurrentUserId(), 0);
            if (count >= PomodoroPrefs.Companion.getInstance().getLongBreakEveryPomo()) {
              displayTime = PomodoroPrefs.Companion.getInstance().getLongBreakDurationTemp();
            } else {
              displayTime = PomodoroPrefs.Companion.getInstance().getShortBreakDurationTemp();
            }
          } else {
            rv.setTextColor(id.pomo_time, ThemeUtils.getColorRes(color.work_text_color));
            PomoWidgetState.updateViews(rv, 1, 0);
            displayTime = PomodoroPrefs.Companion.getInstance().getPomoDurationTemp();
          }
          rv.setTextViewText(id.pomo_time, TimeUtils.formatDuration(displayTime));

          rv.setViewVisibility(id.start_pomo, View.VISIBLE);
          rv.setViewVisibility(id.exit_pomo, View.GONE);
        } else {
          // Multiplying by a float keeps the fraction before truncation; for example 600000 ms
          // elapsed of 1500000 gives 0.4, so percent is 40.
          int percent = (int) (100 * (elapseTime * 1.F / totalDuration));
          if (taskType == 1) {
            rv.setTextColor(id.pomo_time, ThemeUtils.getColorRes(color.work_text_color));
            PomoWidgetState.updateViews(rv, 1, percent);
          } else {
            rv.setTextColor(id.pomo_time, ThemeUtils.getColorRes(color.relax_text_color));
            PomoWidgetState.updateViews(rv, 2, percent);
          }
          // Shows the time left, which is 900000 ms for the example above.
          rv.setTextViewText(id.pomo_time, TimeUtils.formatDuration(totalDuration-elapseTime));

          // While a period runs, the exit button replaces the start button; every other branch
          // shows start and hides exit.
          rv.setViewVisibility(id.start_pomo, View.GONE);
          rv.setViewVisibility(id.exit_pomo, View.VISIBLE);
        }
      }

      // Each of the four click targets opens an activity through request code 0 with
      // FLAG_UPDATE_CURRENT, built from its own named action; only the settings target passes the
      // widget id, so settings open for this instance.
      rv.setOnClickPendingIntent(id.start_pomo, PendingIntent.getActivity(state.context, 0, PomoWidgetState.getActionIntent(state.context, "go_to_start_action", null), PendingIntent.FLAG_UPDATE_CURRENT));
      rv.setOnClickPendingIntent(id.exit_pomo, PendingIntent.getActivity(state.context, 0, PomoWidgetState.getActionIntent(state.context, "go_to_exit_action", null), PendingIntent.FLAG_UPDATE_CURRENT));
      rv.setOnClickPendingIntent(id.setting, PendingIntent.getActivity(state.context, 0, PomoWidgetState.getActionIntent(state.context, "go_to_setting_action", state.widgetId), PendingIntent.FLAG_UPDATE_CURRENT));
      rv.setOnClickPendingIntent(id.content_layout, PendingIntent.getActivity(state.context, 0, PomoWidgetState.getActionIntent(state.context, "go_to_main_action", null), PendingIntent.FLAG_UPDATE_CURRENT));

      // Pushing the finished views replaces whatever this instance showed before.
      appWidgetManager.updateAppWidget(widgetId, rv);
    }
  }

  //Called in the response to the AppWidgetManager.ACTION_APPWIDGET_DELETED broadcast when one or more AppWidget instances have been deleted.
  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    AppLog.logDebug(TAG, "onDeleted");

    // Only the WidgetManager records are removed; the timer preferences are left as they are.
    WidgetManager.getInstance().removeWidgets(appWidgetIds);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // With no widget manager there is nothing to redraw, so the broadcast is dropped, standard
    // widget broadcasts included.
    final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    if (widgetManager == null) {
      return;
    }

    AppLog.logDebug(TAG, "onReceive = " + intent);
    // This custom action refreshes all instances; any other action goes to the framework, which
    // dispatches the standard widget callbacks.
    if (TextUtils.equals(intent.getAction(), ActionNames.getUndoneUpdateAction())) {
      DebugLog.log("widget undone receive update broadcast");

      onUpdate(context, widgetManager, null);
    } else {
      super.onReceive(context, intent);
    }
  }
}
