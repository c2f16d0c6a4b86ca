/*
 * Copies task lists and tasks from another app's content provider into this app's projects and
 * tasks. loadLists and loadTasks each walk their cursor from the last row to the first and fill
 * one shared GTaskData. While they wait to be stored, tasks keep the source list id in projectId.
 * importGTasks then runs two database transactions in order. ProjectImportCallback creates the
 * projects and returns them keyed by source list id, and TaskImportCallback uses that map to
 * attach each task to its created project before storing it.
 */
package com.selsatix.task.importer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.Task3;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.profile.AsyncTaskRunner;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.RepeatUtils;
import com.selsatix.task.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Reads lists and tasks from the org.dayup.gtask.data content provider into a GTaskData and stores
 * them (importGTasks). account must be set before loadLists or loadTasks runs, since both read it.
 */
public final class GTaskImporter {

  public static final Uri TASKS_URI =
      Uri.parse("content://org.dayup.gtask.data/tasks");

  /**
   * Rows are read by position, so this order fixes the index each getX call in loadTasks uses,
   * e.g. 0 is ID, 3 is DUEDATE and 9 is REMINDER.
   */
  private static final String[] TASK_COLUMNS = {
      "ID",
      "TITLE",
      "NOTES",
      "DUEDATE",
      "COMPLETED",
      "LIST_ID",
      "INDENT",
      "REPEATFLAG",
      "PRIORITY",
      "REMINDER"
  };

  public static final Uri TASKLIST_URI =
      Uri.parse("content://org.dayup.gtask.data/tasklist");

  /**
   * Index 3, ACCOUNT, is read as the account name; index 2 is never read.
   */
  private static final String[] LIST_COLUMNS = {
      "ID",
      "NAME",
      "DEFAULT_LIST", // UNUSED
      "ACCOUNT"
  };

  private Context context;
  /**
   * Package-private so the transaction callbacks below can reach createProject and createTask
   * through the importer.
   */
  ProjectService dataService;
  TaskService taskService;
  SelsaTixApplicationBase application;
  /**
   * Only its title is used, as the userId of every project and task built here.
   */
  Task3 account;



  public GTaskImporter(Context context) {
    this.context = context;
    application = SelsaTixApplicationBase.getInstance();
    dataService = new ProjectService(application);
    taskService = application.getTaskService();
  }

  /**
   * Imports the GTasks lists and tasks into the user's account: each list is stored as a list of
   * the user, then each task under the list it was read from. Returns the tasks stored.
   */
  public final List<Task2> importGTasks(Task3 user) {
    account = user;
    GTaskData data = new GTaskData();
    loadLists(data);
    loadTasks(data);
    // Projects are committed in their own transaction first; the map it returns, keyed by source
    // list id, is what lets the second transaction find each task's project.
    HashMap projectsById = (HashMap) application.getDBHelper()
        .runInTransaction(new ProjectImportCallback(this, data.projects));
    // Tasks whose source list is not in that map are skipped, so the returned list can be shorter
    // than data.tasks.
    return (List<Task2>) application.getDBHelper()
        .runInTransaction(new TaskImportCallback(this, data.tasks, projectsById));
  }

  private static boolean isCursorEmpty(Cursor cursor) {
    // A null or closed cursor counts as empty; an open cursor with no rows still passes, and the
    // loops then stop at once because isBeforeFirst is true.
    return cursor == null || cursor.isClosed();
  }

  public final void loadLists(GTaskData gTaskData) {
    // Rows are visited last to first, so the cursor's last row gets this starting value.
    long order = dataService.getNewProjectSortOrder(account.title);

    Cursor cursor = null;
    ContentResolver cr = context.getContentResolver();
    try {
      cursor = cr.query(TASKLIST_URI, LIST_COLUMNS, null, null, null);
      if (isCursorEmpty(cursor)) {
        return;
      }

      cursor.moveToLast();
      while (!cursor.isBeforeFirst()) {
        // Only filled while still empty, so the account name comes from the first row visited,
        // which is the cursor's last row.
        if(!(!TextUtils.isEmpty(gTaskData.accountName))){
          gTaskData.accountName = cursor.getString(3);
        }
        Project project = new Project();
        // The source list id is kept as projectId so tasks can be matched to it in
        // TaskImportCallback.
        project.projectId = cursor.getLong(0);
        project.name = cursor.getString(1);
        project.showInAll = true;
        project.muted = false;
        project.status = 0;
        project.userId = account.title;
        project.sortOrder = order;
        gTaskData.projects.add(project);
        // each following list is ordered before the previous one
        order -= 274877906944L;
        cursor.moveToPrevious();
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  public final void loadTasks(GTaskData gTaskData) {
    Cursor cursor = null;
    ContentResolver cr = context.getContentResolver();
    try {
      cursor = cr.query(TASKS_URI, TASK_COLUMNS,
          null, new String[] {"-1", "true"}, null);
      if (isCursorEmpty(cursor)) {
        return;
      }

      cursor.moveToLast();
      while (!cursor.isBeforeFirst()) {
        Task2 task = new Task2();
        task.setId(0L);
        // The fresh sid also becomes the repeat task id when a repeat rule is found below.
        task.setSid(DensityUtils.generateSid());
        task.setTitle(cursor.getString(1));
        task.setContent(cursor.getString(2));
        long due = cursor.getLong(3);
        // Boolean.parseBoolean yields true only for the text "true" in any case, so null or other
        // values leave the task open.
        boolean archived = Boolean.parseBoolean(cursor.getString(4));
        // Temporarily the source list id; TaskImportCallback replaces it with the created
        // project's id.
        task.setProjectId(cursor.getLong(5));
        String repeat = cursor.getString(7);
        int priority = cursor.getInt(8);
        long reminder = cursor.getLong(9);
        // A due date of zero or below leaves the task undated; a positive REMINDER decides whether
        // the time of day is kept.
        if (due > 0) {
          if (reminder > 0) { // 有时间
            ReminderUtils.setDueDate(task, new Date(due));
          } else { // 全天
            ReminderUtils.setDueDate(task, DueData.fromDate(new Date(due), true));
          }
        }
        String rrule = RepeatUtils.convertRepeatFlag(repeat);
        if (!TextUtils.isEmpty(rrule)) {
          task.setRepeatFlag(rrule);
          task.setRepeatTaskId(task.getSid());
        }
        task.setRepeatFirstDate(task.getStartDate());
        ReminderUtils.updateRepeatInfo(task);

        // Source priority 1 maps to 5; 0 and every other value map to 0.
        switch (priority) {
          case 0:
            task.setPriority(0);
            break;
          case 1:
            task.setPriority(5);
            break;
          default:
            task.setPriority(0);
            break;
        }
        if (archived) {
          task.setCompleted(true);
          // No completion time is read from the source, so the import time is used.
          task.setCompletedTime((new Date(System.currentTimeMillis())));
        }
        task.setUserId(account.title);
        gTaskData.tasks.add(task);
        cursor.moveToPrevious();
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  static final class ProjectImportCallback implements AsyncTaskRunner.Callback {

    final GTaskImporter importer;

    final List projects;

    ProjectImportCallback(GTaskImporter importer, List projects) {
      this.importer = importer;
      this.projects = projects;
    }

    @Override
    public final Object call() {
      // Keyed by the list id read before createProject, so lookups use the source id whatever
      // createProject does to the Project.
      HashMap projectsWithId = new HashMap<>();
      for (Project project: (List<Project>) projects) {
        long id = project.projectId;
        importer.dataService.createProject(project);
        projectsWithId.put(id, project);
      }
      return projectsWithId;
    }
  }

  static final class TaskImportCallback implements AsyncTaskRunner.Callback {

    final GTaskImporter importer;

    final List tasks;

    final HashMap projectsById;

    TaskImportCallback(GTaskImporter importer, List tasks,
        HashMap projectsById) {
      this.importer = importer;
      this.tasks = tasks;
      this.projectsById = projectsById;
    }

    @Override
    public final Object call() {
      HashMap map = projectsById;
      List tasks2 = tasks;
      List createdTasks = new ArrayList<>();
      GTaskImporter importer = this.importer;
      for (Task2 task: (List<Task2>) tasks2) {
        // getProjectId still holds the source list id set in loadTasks, matching the keys put by
        // ProjectImportCallback.
        Project project = (Project) map.get(task.getProjectId());
        if (project != null) {
          task.setProjectId(project.projectId);
          task.setProjectSid(project.sid);
          importer.taskService.createTask(task);
          createdTasks.add(task);
        }
      }
      return createdTasks;
    }
  }
}
