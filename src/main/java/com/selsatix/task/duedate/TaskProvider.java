/*
 * Builds content URIs under the instance's authority plus ".data". Each path is created on first
 * request and then cached in a static field. The static instance must be assigned before any
 * getter runs, because getDataAuthority reads instance.authority.
 */
package com.selsatix.task.duedate;

import android.content.ContentResolver;
import android.net.Uri;

public final class TaskProvider {
  public static TaskProvider instance;
  private static Uri newCalendarsUri;
  private static Uri newTasksUri;
  private static Uri baseUri;
  private static Uri projectUri;
  private static Uri taskListUri;
  private String authority;

  public TaskProvider(String authority) {
    this.authority = authority;
  }

  public static String getDataAuthority() {
    return instance.authority + ".data";
  }

  private static Uri getBaseUri() {
    if (baseUri == null) {
      baseUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + getDataAuthority());
    }
    return baseUri;
  }

  public static Uri getNewTasksUri() {
    if (newTasksUri == null) {
      newTasksUri = getBaseUri().buildUpon().appendEncodedPath("newTasks").build();
    }
    return newTasksUri;
  }

  public static Uri getNewCalendarsUri() {
    if (newCalendarsUri == null) {
      newCalendarsUri = getBaseUri().buildUpon().appendEncodedPath("newCalendars").build();
    }
    return newCalendarsUri;
  }

  public static Uri getProjectUri() {
    if (projectUri == null) {
      projectUri = getBaseUri().buildUpon().appendEncodedPath("project").build();
    }
    return projectUri;
  }

  public static Uri getTaskListUri() {
    if (taskListUri == null) {
      taskListUri = getBaseUri().buildUpon().appendEncodedPath("tasklist").build();
    }
    return taskListUri;
  }
}
