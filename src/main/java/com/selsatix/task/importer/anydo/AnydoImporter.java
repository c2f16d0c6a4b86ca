/*
 * Turns Any.DO folders, tasks and their notes into this app's projects, tasks and checklist items
 * for the current user. importFolders creates one project per folder and imports each of its tasks
 * through importTask. importTask stores the task and then one checklist item per note.
 * fetchTasksWithNotes gathers tasks from AnydoProvider and attaches each one's notes.
 */
package com.selsatix.task.importer.anydo;

import android.app.Activity;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.DueData;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.duedate.ShareMemberManager;
import com.selsatix.task.importer.anydo.model.Reminder2;
import com.selsatix.task.importer.anydo.exception.NoDataException;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public final class AnydoImporter {

  private Activity activity;
  private ProjectService dataService;
  private TaskService taskService;
  private ChecklistItemService reminderService;
  private String userId;
  AnydoProvider reader;

  AnydoImporter(Activity activity) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    reader = new AnydoProvider();
    dataService = new ProjectService(application);
    taskService = application.getTaskService();
    reminderService = new ChecklistItemService();
    // This title is the userId of every project, task and checklist item created here.
    userId = application.getAccountManager().getCurrentUser().title;
    this.activity = activity;
  }

  final boolean importFolders(ArrayList<com.selsatix.task.importer.anydo.model.Project> anyDoProjects) {
    // An empty list throws NoDataException instead of returning false, so callers can tell missing
    // data from a reached limit.
    if (anyDoProjects.isEmpty()) {
      throw new NoDataException("No Anydo Data found!!!");
    }
    // When checkProjectLimit reports the limit for this many new projects, nothing is created and
    // false is returned.
    boolean canImport = !new ShareMemberManager(activity)
        .checkProjectLimit(anyDoProjects.size(), false);
    if (!canImport) {
      return false;
    }

    for (com.selsatix.task.importer.anydo.model.Project anyDoProject : anyDoProjects) {
      Project project = new Project();
      project.name = anyDoProject.name + "/Any.DO";
      project.userId = userId;
      // Fetched per folder, after the previous folder's project was created.
      project.sortOrder = dataService.getNewProjectSortOrder(project.userId);
      project.showInAll = true;
      project.muted = false;
      dataService.createProject(project);

      for (com.selsatix.task.importer.anydo.model.Task2 t : anyDoProject.tasks) {
        // projectId and sid are passed as they stand after createProject, so tasks attach to the
        // stored project.
        importTask(t, project.projectId, project.sid);
      }
    }
    return true;
  }

  private void importTask(com.selsatix.task.importer.anydo.model.Task2 anydo, Long projectId, String projectSid) {
    Task2 task = new Task2();
    task.setId(0L);
    task.setUserId(userId);
    task.setProjectId(projectId);
    task.setProjectSid(projectSid);
    task.setTitle(anydo.title);

    ArrayList<Reminder2> reminders = anydo.reminders;
    String content;
    // Note titles also go into the content, each followed by a newline, e.g. notes "a" and "b"
    // give "a\nb\n".
    if (reminders.isEmpty()) {
      content = null;
    } else {
      StringBuilder sb = new StringBuilder();
      for (Reminder2 r : reminders) {
        sb.append(r.title);
        sb.append("\n");
      }
      content = sb.toString();
    }
    task.setContent(content);

    long dueDate = anydo.dueDate;
    if (dueDate > 0) {
      // Cut to the start of the day and stored as all-day, whichever branch runs.
      Date date = DateUtils.startOfDay(new Date(anydo.dueDate));
      if (DateUtils.isAllDayDate(date)) { // 全天
        ReminderUtils.setDueDate(task, date);
      } else { // 非全天 转化全天
        ReminderUtils.setDueDate(task, DueData.fromDate(date, true));
      }
    }
    int i = anydo.priority;
    // Any.DO priority above 2 becomes 5, everything else 0.
    task.setPriority(i > 2 ? 5 : 0);
    // Status 1 means open; any other status marks the task completed at import time.
    if (anydo.status == 1) {
      task.setTaskStatus(0);
    } else {
      task.setTaskStatus(2);
      task.setCompletedTime((new Date(System.currentTimeMillis())));
    }
    task.setKind(reminders.isEmpty() ? Constants.TaskKind.TEXT : Constants.TaskKind.CHECKLIST);
    // Must run before the checklist loop, which reads the task's id, sid and time zone after this
    // call.
    taskService.createTask(task);

    for (Reminder2 note : reminders) {
      Long id = task.getId();
      String sid = task.getSid();
      String timeZone = task.getTimeZone();
      ChecklistItem2 reminder = new ChecklistItem2();
      reminder.userId = userId;
      reminder.taskId = id;
      reminder.taskSid = sid;
      reminder.title = note.title;
      // a note with status 1 is still open, anything else is checked
      reminder.checked = note.status == 1 ? 0 : 1;
      reminderService.addChecklistItem(timeZone,reminder);
    }
  }

  static ArrayList<com.selsatix.task.importer.anydo.model.Task2> fetchTasksWithNotes() {
    ArrayList<com.selsatix.task.importer.anydo.model.Task2> tasks = AnydoProvider.getTasks();
    for (com.selsatix.task.importer.anydo.model.Task2 t : tasks) {
      ArrayList<Reminder2> reminders = AnydoProvider.getNotes(t.id);
      t.reminders = reminders;
    }
    return tasks;
  }
}
