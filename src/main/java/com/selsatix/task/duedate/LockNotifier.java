package com.selsatix.task.duedate;

import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.dispatch.InnerDispatchDefaultModelActivity;
import com.selsatix.task.activity.widget.WidgetRemoteViewsService;
import com.selsatix.task.activity.widget.identity.ListIdentity;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.data.view.HabitDateModel;
import com.selsatix.task.utils.SpecialListIds;

import java.util.Date;

/**
 * Builds the intents that open the app's screens from outside it: notifications, alarms and
 * widgets.
 */
public final class LockNotifier {

  /** The launcher activity, named so that this class does not need it built. */
  private static final String MAIN_ACTIVITY = "com.selsatix.task.activity.MeTaskActivity";

  private LockNotifier() {
  }

  /**
   * Opens the task in the given list of the given user. The task id goes at the end of the data
   * URI, where the activity reads it; the list id is the "tasklist_id" extra.
   */
  public static Intent buildTaskDetailIntent(String userId, long listId, long taskId) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setClassName(SelsaTixApplicationBase.getInstance(), MAIN_ACTIVITY);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("extra_user_id", userId);
    intent.putExtra("tasklist_id", listId);
    intent.setData(ContentUris.withAppendedId(TaskProvider.getNewTasksUri(), taskId));
    return intent;
  }

  /**
   * Opens the main screen; callers add what it shows (the "extra_name_fragment_id" tab).
   */
  public static Intent createMainIntent() {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.setClassName(SelsaTixApplicationBase.getInstance(), MAIN_ACTIVITY);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  /**
   * Opens the widget's list on the main screen through the widget dispatcher. The data URI holds
   * the extras, so widgets on different lists keep their own PendingIntents.
   */
  public static Intent createTaskListIntent(String userId, ListIdentity identity, Integer themeType,
      String analyticsAction) {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.setClass(SelsaTixApplicationBase.getInstance(), InnerDispatchDefaultModelActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("userId", userId);
    identity.putExtras(intent);
    intent.putExtra("widget_analytics_action", analyticsAction);
    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    return intent;
  }

  /** The list widget's row adapter: the widget id rides in the data URI so each widget has its own. */
  public static Intent getServiceIntent(Context context, int appWidgetId, int widgetType) {
    Intent intent = new Intent(context, WidgetRemoteViewsService.class);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    intent.putExtra("extra_widget_type", widgetType);
    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    return intent;
  }

  /** A row's fill-in intent for a tap on a task: the dispatcher opens the task. */
  public static Intent createTaskOpenIntent(int appWidgetId, HabitDateModel task, boolean undone,
      int position) {
    Intent intent = new Intent(ActionNames.getWidgetViewTaskAction());
    intent.putExtra("extra_appwidget_id", appWidgetId);
    intent.putExtra("extra_task_id", task.getHabitId());
    if (task.getStartDate() != null) {
      intent.putExtra("extra_task_recurring_date", task.getStartDate().getTime());
    }
    return intent;
  }

  /** A row's fill-in intent for a tap on a checklist item: the dispatcher opens its task. */
  public static Intent createChecklistOpenIntent(int appWidgetId, long checklistItemId, boolean undone) {
    Intent intent = new Intent(ActionNames.getWidgetViewTaskAction());
    intent.putExtra("extra_appwidget_id", appWidgetId);
    intent.putExtra("extra_checklist_id", checklistItemId);
    return intent;
  }

  /** A row's fill-in intent for its check box: the dispatcher completes or reopens the task. */
  public static Intent createToggleIntent(WidgetConfig config, HabitDateModel task) {
    Intent intent = new Intent("action_widget_check");
    intent.putExtra("extra_appwidget_id", config.appWidgetId);
    intent.putExtra("extra_task_id", task.getHabitId());
    return intent;
  }

  public static Intent createHabitOpenIntent(String habitId) {
    Intent intent = createMainIntent();
    intent.putExtra("extra_habit_id", habitId);
    return intent;
  }

  public static Intent createHabitToggleIntent(String habitId) {
    Intent intent = new Intent("action_widget_habit_check");
    intent.putExtra("extra_habit_id", habitId);
    return intent;
  }

  /** A row's intent for an event of a subscribed calendar: the app's calendar list. */
  public static Intent createSubscribeEventIntent(long eventId, Date startDate) {
    Intent intent = createMainIntent();
    intent.putExtra("extra_tasklist_id", SpecialListIds.CALENDAR_GROUP_ID.longValue());
    intent.putExtra("extra_event_id", eventId);
    if (startDate != null) {
      intent.putExtra("extra_event_start", startDate.getTime());
    }
    return intent;
  }

  /** A row's intent for an event of the device calendar: the calendar app shows it. */
  public static Intent createCalendarEventIntent(long eventId, long beginTime, long endTime) {
    Intent intent = new Intent(Intent.ACTION_VIEW,
        ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId));
    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime);
    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
    return intent;
  }
}
