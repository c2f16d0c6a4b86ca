/*
 * Copies tasks and lists out of Astrid's content provider into the app's own projects and tasks.
 * The query methods read provider rows into TaskRow and MetadataRow objects, and each cursor is
 * closed when reading ends. createProjects turns the metadata rows into a map from Astrid task id
 * to Project, inserting any new projects. saveTasks needs that map, so it must run after
 * createProjects. It converts the task rows into Task2 objects and inserts them. The default
 * project for unmapped tasks is cached per instance in defaultProject.
 */
package com.selsatix.task.importer2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.profile.AsyncTaskRunner;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.RepeatUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.res.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AstridImporter {
  protected static final Uri tasksUri = Uri.parse("content://com.todoroo.astrid/tasks");
  protected static final Uri metadataUri = Uri.parse("content://com.todoroo.astrid/metadata");
  /**
   * The readers fetch columns by index, so the order of this array must match the getString and
   * getLong positions in queryMetadata.
   */
  private static final String[] metadataColumns = new String[]{"value", "value2", "deleted", "task"};
  /**
   * The order of this array must match the indices used in readTasks: 0 is _id and 8 is
   * recurrence.
   */
  private static final String[] taskColumns = new String[]{"_id", "remoteId", "title", "dueDate", "deleted", "completed", "notes", "importance", "recurrence"};
  protected TaskService taskService;
  protected ProjectService projectService;
  protected Context context;
  protected SelsaTixApplicationBase app;
  /**
   * Found or created the first time saveTasks meets a task that has no project mapping, then
   * reused for every later such task on this instance.
   */
  private Project defaultProject = null;

  public AstridImporter(Context context) {
    this.context = context;
    this.app = SelsaTixApplicationBase.getInstance();
    this.projectService = this.app.getProjectService();
    this.taskService = this.app.getTaskService();
  }

  protected final void saveTasks(final String username, List<AstridImporter.TaskRow> taskRows, HashMap<Long, Project> taskIdProjectMap) {
    final List<Task2> selsaTixTasks = new ArrayList();
    Map<Long, Long> projectSortOrderMap = new HashMap();
    Iterator i$ = taskRows.iterator();

    while(i$.hasNext()) {
      AstridImporter.TaskRow taskRow = (AstridImporter.TaskRow)i$.next();
      // Rows whose deleted value is positive are skipped. Zero or a negative value counts as live.
      if(taskRow.deleted <= 0L) {
        Task2 selsaTixTask = new Task2();
        selsaTixTask.setSid(DensityUtils.generateSid());
        selsaTixTask.setUserId(username);
        Project project;
        if(taskIdProjectMap.containsKey(Long.valueOf(taskRow.taskId))) {
          project = taskIdProjectMap.get(Long.valueOf(taskRow.taskId));
        } else {
          // The default list name comes from a string resource. If the user already has a project
          // with that name, it is reused. Otherwise a project is created at once, outside the
          // later transaction.
          if(this.defaultProject == null) {
            String projectName = this.context.getString(R.string.astrid_default_list);
            Map projectMap = this.projectService.getProjectsByName(username);
            if(projectMap.containsKey(projectName)) {
              project = (Project)projectMap.get(projectName);
            } else {
              project = new Project();
              project.name = projectName;
              project.userId = username;
              project.sortOrder = this.projectService.getNewProjectSortOrder(username);
              project.showInAll = true;
              project.muted = false;
              project = this.projectService.createProject(project);
            }

            this.defaultProject = project;
          }

          project = this.defaultProject;
        }

        selsaTixTask.setProjectId(project.projectId);
        selsaTixTask.setProjectSid(project.sid);
        // A positive completion time marks the task with status 2, and anything else gives 0.
        // toDate cuts the time back to the start of that day, or gives null when the time is not
        // positive.
        selsaTixTask.setTaskStatus(taskRow.completedTime > 0L?2:0);
        selsaTixTask.setCompletedTime(toDate(taskRow.completedTime));
        selsaTixTask.setTitle(taskRow.title);
        selsaTixTask.setContent(taskRow.content);
        long sortOrder;
        // Each project keeps a running sort order, so tasks in the same project get strictly
        // decreasing values. Take a project whose minimum is M. Its first imported task gets M
        // minus the step, and its second gets M minus two steps.
        if(projectSortOrderMap.containsKey(Long.valueOf(project.projectId))) {
          sortOrder = projectSortOrderMap.get(Long.valueOf(project.projectId)).longValue() - 274877906944L;
          projectSortOrderMap.put(Long.valueOf(project.projectId), Long.valueOf(sortOrder));
        } else {
          sortOrder = this.taskService.taskQueryHelper.getMinSortOrder(Long.valueOf(project.projectId)) - 274877906944L;
          projectSortOrderMap.put(Long.valueOf(project.projectId), Long.valueOf(sortOrder));
        }

        selsaTixTask.setSortOrder(sortOrder);
        // A due date is set only when it is positive. The repeat flag and repeat first date are
        // set only when convertRecurrence yields a non-empty rule. The repeat task id is set to
        // the task's own sid whenever there is a due date, even with no repeat.
        if(taskRow.dueDate > 0L) {
          ReminderUtils.setDueDate(selsaTixTask, toDate(taskRow.dueDate));
          String repeat = RepeatUtils.convertRecurrence(taskRow.recurrence);
          if(!TextUtils.isEmpty(repeat)) {
            selsaTixTask.setRepeatFlag(repeat);
            selsaTixTask.setRepeatFirstDate(selsaTixTask.getStartDate());
          }

          selsaTixTask.setRepeatTaskId(selsaTixTask.getSid());
        }

        int priority = 0;
        // Astrid importance 0 maps to priority 5, 1 to 3 and 2 to 1. Any other value leaves
        // priority at 0.
        switch(taskRow.importance) {
          case 0:
            priority = 5;
            break;
          case 1:
            priority = 3;
            break;
          case 2:
            priority = 1;
        }

        selsaTixTask.setPriority(priority);
        selsaTixTasks.add(selsaTixTask);
      }
    }

    // Inserts begin only after every row has been converted, and all of them run inside one
    // transaction through runInTransaction.
    this.app.getDBHelper().runInTransaction(new AsyncTaskRunner.Callback() {
      @Override
      public final Object call() {
        Iterator iterator = selsaTixTasks.iterator();
        while(iterator.hasNext()) {
          Task2 task = (Task2) iterator.next();
          AstridImporter.this.taskService.createTask(task);
        }
        return null;
      }
    });
  }


  /**
   * Each live metadata row is matched in turn: first against projects already made in this call,
   * keyed by secondaryValue; then against the user's existing projects, keyed by value; and
   * failing both, a new project is created.
   */
  protected final HashMap<Long, Project> createProjects(List<AstridImporter.MetadataRow> metadataRows, final String username) {
    HashMap taskIdProjectMap = new HashMap();
    Map oldProjectMap = this.projectService.getProjectsByName(username);
    final List<Project> newProjects = new ArrayList();
    long sortOrder = this.projectService.getNewProjectSortOrder(username);
    HashMap projects = new HashMap();
    Iterator i$ = metadataRows.iterator();

    while(i$.hasNext()) {
      AstridImporter.MetadataRow metadataRow = (AstridImporter.MetadataRow)i$.next();
      if(metadataRow.deleted <= 0L) {
        Project project;
        if(projects.containsKey(metadataRow.secondaryValue)) {
          project = (Project)projects.get(metadataRow.secondaryValue);
          taskIdProjectMap.put(Long.valueOf(metadataRow.taskId), project);
        } else if(oldProjectMap.containsKey(metadataRow.value)) {
          project = (Project)oldProjectMap.get(metadataRow.value);
          taskIdProjectMap.put(Long.valueOf(metadataRow.taskId), project);
        } else {
          // New projects are named with the value plus "(Astrid)". They also go into oldProjectMap
          // under their display name, so later rows in this call can look them up there.
          project = new Project();
          project.sid = DensityUtils.generateSid();
          project.userId = username;
          project.name = metadataRow.value + "(Astrid)";
          project.kind = 0;
          project.showInAll = true;
          project.muted = false;
          project.sortOrder = sortOrder;
          newProjects.add(project);
          oldProjectMap.put(project.getDisplayName(), project);
          // Each new project takes the current sortOrder and then lowers it by the step. The first
          // new project gets the value from getNewProjectSortOrder, S, and the second gets S minus
          // the step.
          sortOrder -= 274877906944L;
          taskIdProjectMap.put(Long.valueOf(metadataRow.taskId), project);
          projects.put(metadataRow.secondaryValue, project);
        }
      }
    }

    // Only the new projects are inserted, and all in one transaction. Reused projects are only put
    // into the returned map.
    this.app.getDBHelper().runInTransaction(new AsyncTaskRunner.Callback() {
      @Override
      public final Object call() {
        Iterator i$ = newProjects.iterator();

        while(i$.hasNext()) {
          Project project = (Project)i$.next();
          AstridImporter.this.projectService.createProject(project);
        }

        return null;
      }
    });
    return taskIdProjectMap;
  }

  protected final List<AstridImporter.TaskRow> queryTasks() {
    Cursor cursor = null;

    try {
      cursor = this.context.getContentResolver().query(tasksUri, taskColumns, (String)null, (String[])null, (String)null);
      ArrayList oldTaskList;
      // isEmpty is true for a null or closed cursor, so an empty list is returned then. The
      // finally block still closes a cursor that is not null.
      if(isEmpty(cursor)) {
        oldTaskList = new ArrayList();
        return oldTaskList;
      }

      return this.readTasks(cursor);
    } finally {
      if(cursor != null) {
        cursor.close();
      }

    }
  }

  private List<AstridImporter.TaskRow> readTasks(Cursor cursor) {
    ArrayList astridTasks = new ArrayList();

    // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never runs
    // and the list is empty.
    for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
      AstridImporter.TaskRow astridTask = new AstridImporter.TaskRow();
      astridTask.taskId = cursor.getLong(0);
      astridTask.remoteId = cursor.getString(1);
      astridTask.title = cursor.getString(2);
      astridTask.dueDate = cursor.getLong(3);
      astridTask.deleted = cursor.getLong(4);
      astridTask.completedTime = cursor.getLong(5);
      astridTask.content = cursor.getString(6);
      astridTask.importance = cursor.getInt(7);
      astridTask.recurrence = cursor.getString(8);
      astridTasks.add(astridTask);
    }

    return astridTasks;
  }

  protected final List<AstridImporter.MetadataRow> queryMetadata() {
    ArrayList metadataList = new ArrayList();
    Cursor cursor = null;

    try {
      cursor = this.context.getContentResolver().query(metadataUri, metadataColumns, (String)null, (String[])null, (String)null);
      if(isEmpty(cursor)) {
        return metadataList;
      }

      // Column indices follow metadataColumns: 0 is value, 1 is secondaryValue, 2 is deleted and 3
      // is task.
      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        AstridImporter.MetadataRow astridMetadata = new AstridImporter.MetadataRow();
        astridMetadata.value = cursor.getString(0);
        astridMetadata.secondaryValue = cursor.getString(1);
        astridMetadata.deleted = cursor.getLong(2);
        astridMetadata.taskId = cursor.getLong(3);
        metadataList.add(astridMetadata);
      }
    } finally {
      if(cursor != null) {
        cursor.close();
      }

    }

    return metadataList;
  }

  /**
   * This does not check for a zero row count; empty result sets are handled by the read loops.
   */
  private static boolean isEmpty(Cursor cursor) {
    return cursor == null || cursor.isClosed();
  }

  /**
   * Zero or negative times become null. Positive times are cut to the start of their day by
   * DateUtils.startOfDay.
   */
  private static Date toDate(long time) {
    return time <= 0L?null:DateUtils.startOfDay(new Date(time));
  }

  /**
   * Holds one provider task row, filled by readTasks. The deleted and completedTime fields are
   * read as set when positive.
   */
  final class TaskRow {
    public long taskId;
    public String remoteId;
    public String title;
    public long dueDate;
    public long deleted;
    public long completedTime;
    public String content;
    public int importance;
    public String recurrence;
  }

  /**
   * Holds one provider metadata row. value names a project, secondaryValue keys projects created
   * within one createProjects call, and taskId links the row to a TaskRow's taskId.
   */
  final class MetadataRow {
    public String value;
    public String secondaryValue;
    public long deleted;
    public long taskId;
  }
}
