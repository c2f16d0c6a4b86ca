package com.selsatix.task.duedate;

import android.content.ContentUris;
import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;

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
}
