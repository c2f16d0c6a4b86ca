/*
 * Opens a task tapped in a widget: it builds a date model for the task, switches to the owning
 * account when the intent names a different user, logs an analytics event when one is requested,
 * and then launches either MeTaskActivity through a new task stack or TaskActivity with packed
 * intent parameters, depending on what ActivityUtils reports for this activity.
 */
package com.selsatix.task.activity.dispatch;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.duedate.TaskProvider;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.activity.TaskActivity;
import com.selsatix.task.activity.IntentParams;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.view.HabitDateModel;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ActivityUtils;
import com.selsatix.task.promotion.UserStateManager;

import java.util.Date;

final class TaskClickDispatcher implements ActivityIntentHandler {
  @Override
  public final void handle(final Activity activity, final Intent intent) {
    boolean useMeTaskActivity = ActivityUtils.shouldUseMeTaskActivity(activity);
    String userId = intent.getStringExtra("extra_user_id");
    long viewId = intent.getLongExtra("extra_tasklist_id", SpecialListIds.ALL_LIST_ID);
    long taskId = intent.getLongExtra("extra_task_id", -1L);
    long startDate = intent.getLongExtra("extra_task_recurring_date", -1L);
    HabitDateModel recurringTaskDateModel;
    // Only a positive recurring date pins the model to one occurrence; the -1 default or zero
    // gives a model holding the task id alone.
    if (startDate > 0) {
      Date date = new Date(startDate);
      recurringTaskDateModel = new HabitDateModel(taskId, date);
    } else {
      recurringTaskDateModel = new HabitDateModel(taskId);
    }

    // Switch to the account the task belongs to
    UserStateManager accountManager = SelsaTixApplicationBase.getInstance().getAccountManager();
    if (userId != null) {
      // The user id is compared against the current user's title; the account is switched only
      // when they differ and the id is found, so an unknown id leaves the current account active.
      if (!accountManager.getCurrentUser().title.equals(userId)) {
        Task3 foundUser = accountManager.getUserById(userId);
        if (foundUser != null) {
          accountManager.switchUser(foundUser);
        }
      }
    }

    String action = intent.getStringExtra("widget_analytics_action");
    if (!TextUtils.isEmpty(action)) {
      // The compact widget reports item_click_task, every other widget item_click.
      if (TextUtils.equals(action, "compact")) {
        AnalyticsHelper.getAnalyticsDispatcher2().sendEvent(action, "item_click_task");
      } else {
        AnalyticsHelper.getAnalyticsDispatcher2().sendEvent(action, "item_click");
      }
    }

    if (useMeTaskActivity) {
      Intent newTaskIntent = new Intent(activity, MeTaskActivity.class);
      newTaskIntent.setAction(Intent.ACTION_VIEW);
      newTaskIntent.putExtra("tasklist_id", viewId);
      newTaskIntent.putExtra("extra_name_entity_type", intent.getIntExtra("extra_name_entity_type", 0));
      newTaskIntent.putExtra("extra_name_entity_id", intent.getLongExtra("extra_name_entity_id", SpecialListIds.ALL_LIST_ID.longValue()));
      newTaskIntent.putExtra("extra_name_tag", intent.getStringExtra("extra_name_tag"));
      newTaskIntent.putExtra("extra_name_project_group_all_task_sid", intent.getStringExtra("extra_name_project_group_all_task_sid"));
      // The task id travels as the last path segment of the new-tasks URI rather than as an extra.
      newTaskIntent.setData(ContentUris.withAppendedId(TaskProvider.getNewTasksUri(), recurringTaskDateModel.getHabitId()));
      newTaskIntent.putExtra("widget_extra_schedule_time", intent.getLongExtra("widget_extra_schedule_time", -1L));
      // TaskStackBuilder starts the activity as the root of a new back stack.
      TaskStackBuilder.create(activity)
        .addNextIntent(newTaskIntent)
        .startActivities();

    } else {
      // TaskActivity gets the date model and view key together in one extra.
      IntentParams intentParams = new IntentParams(
        Intent.ACTION_VIEW, recurringTaskDateModel, ViewKey.of(viewId));
      Intent targetIntent = new Intent(activity, TaskActivity.class);
      targetIntent.putExtra("extra_task_context", intentParams);
      activity.startActivity(targetIntent);
    }
  }
}
