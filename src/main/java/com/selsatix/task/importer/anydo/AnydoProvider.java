/*
 * Reads folders, tasks and per-task notes from the Any.DO content provider into model objects.
 * Each query looks up its column indexes by name and builds one object per row. Each cursor is
 * closed in a finally block, and a null or empty cursor yields an empty list. getNotes queries a
 * sub-path of the tasks URI for one task id.
 */
package com.selsatix.task.importer.anydo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.importer.anydo.model.Project;
import com.selsatix.task.importer.anydo.model.Task2;
import com.selsatix.task.importer.anydo.model.Reminder2;

import java.util.ArrayList;

public final class AnydoProvider {
  private static final Uri TASKS_URI = Uri.parse("content://com.anydo.provider/tasks");
  private static final Uri FOLDERS_URI = Uri.parse("content://com.anydo.provider/folders");

  /**
   * The index lookups below take column names from these positions, so entries must stay in step
   * with them.
   */
  static String[] TASK_COLUMNS = new String[] {
      "_id",
      "title",
      "category_name",
      "due_date",
      "priority",
      "status"
  };

  static String[] FOLDER_COLUMNS = new String[] {
      "_id",
      "name",
      "is_default"
  };

  static String[] NOTE_COLUMNS = new String[] {
      "_id",
      "title",
      "status",
      "parent_task_id"
  };

  public static ArrayList<Project> getFolders() {
    Cursor cursor = null;
    try {
      ContentResolver resolver = SelsaTixApplicationBase.getInstance().getContentResolver();
      cursor = resolver.query(FOLDERS_URI, FOLDER_COLUMNS, null, null, null);

      ArrayList<Project> projects = new ArrayList<Project>();
      // moveToFirst is false for an empty cursor, so no row is read and the empty list is
      // returned.
      if (cursor != null && cursor.moveToFirst()) {

        // getColumnIndex returns -1 for a column the provider does not supply.
        int idIndex = cursor.getColumnIndex(FOLDER_COLUMNS[0]);
        int nameIndex = cursor.getColumnIndex(FOLDER_COLUMNS[1]);

        do {
          Project p = new Project();
          p.id = cursor.getLong(idIndex);
          p.name = cursor.getString(nameIndex);
          projects.add(p);
        } while (cursor.moveToNext());
      }

      return projects;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  public static ArrayList<Task2> getTasks() {
    Cursor cursor = null;
    try {
      ContentResolver resolver = SelsaTixApplicationBase.getInstance().getContentResolver();
      cursor = resolver.query(TASKS_URI, TASK_COLUMNS, null, null, null);

      ArrayList<Task2> tasks = new ArrayList<Task2>();
      if (cursor != null && cursor.moveToFirst()) {
        // Indexes are looked up once before the loop and reused for every row.
        int taskIdIndex = cursor.getColumnIndex(TASK_COLUMNS[0]);
        int titleIndex = cursor.getColumnIndex(TASK_COLUMNS[1]);
        int categoryIndex = cursor.getColumnIndex(TASK_COLUMNS[2]);
        int dueDateIndex = cursor.getColumnIndex(TASK_COLUMNS[3]);
        int priorityIndex = cursor.getColumnIndex(TASK_COLUMNS[4]);
        int statusIndex = cursor.getColumnIndex(TASK_COLUMNS[5]);
        do {
          Task2 t = new Task2();
          t.id = cursor.getLong(taskIdIndex);
          t.title = cursor.getString(titleIndex);
          t.categoryName = cursor.getString(categoryIndex);
          // AnydoImporter treats a due date of 0 or less as no due date.
          t.dueDate = cursor.getLong(dueDateIndex);
          t.priority = cursor.getInt(priorityIndex);
          t.status = cursor.getInt(statusIndex);
          tasks.add(t);
        } while (cursor.moveToNext());
      }
      return tasks;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  public static ArrayList<Reminder2> getNotes(long taskId) {
    Cursor cursor = null;
    try {
      ContentResolver resolver = SelsaTixApplicationBase.getInstance().getContentResolver();
      Uri notesUri = Uri.withAppendedPath(TASKS_URI, taskId + "/notes");
      cursor = resolver.query(notesUri, NOTE_COLUMNS, null, null, null);
      // Parsing finishes before the finally block closes the cursor, so the returned notes do not
      // depend on it.
      return parseNotes(cursor);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  private static ArrayList<Reminder2> parseNotes(Cursor cursor) {
    ArrayList<Reminder2> notes = new ArrayList<Reminder2>();
    // A null cursor or one with no rows gives an empty list, never null, so callers can iterate it
    // directly.
    if (cursor == null || !cursor.moveToFirst()) {
      return notes;
    }

    int idIndex = cursor.getColumnIndex(NOTE_COLUMNS[0]);
    int titleIndex = cursor.getColumnIndex(NOTE_COLUMNS[1]);
    int statusIndex = cursor.getColumnIndex(NOTE_COLUMNS[2]);
    int parentIndex = cursor.getColumnIndex(NOTE_COLUMNS[3]);
    do {
      Reminder2 sn = new Reminder2();
      sn.id = cursor.getLong(idIndex);
      sn.title = cursor.getString(titleIndex);
      sn.status = cursor.getInt(statusIndex);
      sn.parentTaskId = cursor.getInt(parentIndex);
      notes.add(sn);
    } while (cursor.moveToNext());
    return notes;
  }
}
