/*
 * Deletes two sets of tasks, together with their dependent rows, from the local SQLite database.
 * For each user id in the User table, purgeSyncData selects tasks whose project sid points at one
 * of that user's projects while their project id matches none of that user's project row ids. It
 * then collects tasks that have an etag, a _deleted value other than 0 and no Sync_status row.
 * Both sets pass through deleteTaskRows.
 */
package com.selsatix.task.sync2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsatix.task.profile.CommentColumns;
import com.selsatix.task.profile.ProjectColumns;
import com.selsatix.task.profile.SyncStatusColumns;
import com.selsatix.task.profile.TaskColumns;
import com.selsatix.task.profile.UserColumns;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.AttachmentDao;
import com.selsatix.task.greendao.ChecklistItemDao;
import com.selsatix.task.greendao.LocationDao;
import com.selsatix.task.greendao.TaskSyncedJsonDao;

import java.util.ArrayList;
import java.util.List;

public final class TaskSyncCleaner {

  public static void purgeSyncData(SQLiteDatabase db) {
    List<String> user_ids = queryUserIds(db);
    // Tasks are deleted user by user, as soon as each user's query returns.
    for (String user_id : user_ids) {
      List<Task2> task2s = queryTasksOfProject(user_id, db);
      for (Task2 task2 : task2s) {
        deleteTaskRows(db, task2);
      }
    }

    // This pass runs once after all users are handled and does not depend on any user id.
    List<Task2> task2s = queryTasksNotSynced(db);
    for (Task2 task2 : task2s) {
      deleteTaskRows(db, task2);
    }
  }

  /**
   * Checklist items, locations and attachments are matched by the local numeric id. Comments, sync
   * status and synced JSON are matched by sid together with user id, so the Task2 needs only id,
   * sid and userId set.
   */
  private static void deleteTaskRows(SQLiteDatabase db, Task2 task2) {
    deleteChecklistItems(task2.getId(), db);
    deleteLocations(task2.getId(), db);
    deleteAttachments(task2.getId(), db);
    deleteComments(task2.getSid(), task2.getUserId(), db);
    deleteTaskById(task2.getId(), db);
    deleteSyncStatus(task2.getUserId(), task2.getSid(), db);

    deleteTaskSyncedJson(task2.getUserId(), task2.getSid(), db);
  }

  private static void deleteTaskSyncedJson(String userId, String sid, SQLiteDatabase db) {
    String where = TaskSyncedJsonDao.Properties.TaskSID.columnName + " = ? and " +
        TaskSyncedJsonDao.Properties.UserID.columnName + " = ?";
    // Argument order follows the placeholders: sid first, then user id.
    String[] whereArgs = new String[] { sid, userId };
    db.delete("TASK_SYNCED_JSON", where, whereArgs);
  }

  private static List<String> queryUserIds(SQLiteDatabase db) {
    List<String> list = new ArrayList<>();

    Cursor cursor = null;
    try {
      cursor = db.query("User",
          new String[] { UserColumns._id.name() }, null, null, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        do {
          list.add(cursor.getString(0));
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return list;
  }

  private static void deleteSyncStatus(String userId, String sid, SQLiteDatabase db) {
    String where = SyncStatusColumns.entity_id.name() + " = ? and " +
        SyncStatusColumns.user_id.name() + " = ?";
    String[] whereArgs = new String[] { sid, userId };
    db.delete("Sync_status", where, whereArgs);
  }

  private static void deleteTaskById(long id, SQLiteDatabase db) {
    String where = TaskColumns._id.name() + " = ?";
    // The numeric id is bound as its decimal string, so 42 becomes "42".
    String[] whereArgs = new String[] { String.valueOf(id) };
    db.delete("Tasks2", where, whereArgs);
  }

  private static void deleteComments(String sid, String userId, SQLiteDatabase db) {
    String where = CommentColumns.task_sid.name() + " = ? and " +
        CommentColumns.user_id.name() + " = ?";
    String[] whereArgs = new String[] { sid, userId };
    db.delete("Comment", where, whereArgs);
  }

  private static void deleteAttachments(Long id, SQLiteDatabase db) {
    String where = AttachmentDao.Properties.TaskId.columnName + " = ?";
    String[] whereArgs = new String[] { String.valueOf(id) };
    db.delete("ATTACHMENT", where, whereArgs);
  }

  private static void deleteLocations(Long id, SQLiteDatabase db) {
    String where = LocationDao.Properties.TaskId.columnName + " = ?";
    String[] whereArgs = new String[] { String.valueOf(id) };
    db.delete("LOCATION", where, whereArgs);
  }

  private static void deleteChecklistItems(Long id, SQLiteDatabase db) {
    String where = ChecklistItemDao.Properties.TaskId.columnName + " = ?";
    String[] whereArgs = new String[] { String.valueOf(id) };
    db.delete("checklist_item", where, whereArgs);
  }

  private static List<Task2> queryTasksNotSynced(SQLiteDatabase db) {
    List<Task2> list = new ArrayList<>();

    StringBuilder where = new StringBuilder();
    where.append(TaskColumns.etag.name()).append(" not null and ")
        .append(TaskColumns._deleted.name()).append(" <> ? and ")
        .append(TaskColumns.sId.name()).append(" not in ( select ")
        .append(SyncStatusColumns.entity_id.name()).append(" from Sync_status )");
    //noinspection StringBufferReplaceableByString
    String selection = where.toString();
    // This binds to the _deleted placeholder, so only rows whose flag is not 0 qualify. The
    // subquery excludes any task that has a Sync_status row.
    String[] selectArgs = new String[] { "0" };

    Cursor cursor = null;
    try {
      cursor = db.query("Tasks2", new String[] { TaskColumns._id.name(),
          TaskColumns.sId.name(), TaskColumns.User_Id.name() }, selection,
          selectArgs, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        do {
          // Each result is a partial Task2 carrying just the three projected columns, read by
          // position in projection order.
          final Task2 task2 = new Task2();
          task2.setId(cursor.getLong(0));
          task2.setSid(cursor.getString(1));
          task2.setUserId(cursor.getString(2));
          list.add(task2);
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return list;
  }

  private static List<Task2> queryTasksOfProject(String userId, SQLiteDatabase db) {
    List<Task2> list = new ArrayList<>();

    // Selects the user's tasks whose project sid belongs to one of the user's projects but whose
    // project id is not the _id of any of that user's projects.
    StringBuilder where = new StringBuilder();
    where.append(TaskColumns.PROJECT_SID.name()).append(" in ( Select ")
        .append(ProjectColumns.sId.name()).append(" from Project where ")
        .append(ProjectColumns.User_Id.name()).append(" = ? ) and ")
        .append(TaskColumns.PROJECT_ID).append(" not in ( select ")
        .append(ProjectColumns._id.name()).append(" from Project where ")
        .append(ProjectColumns.User_Id.name()).append(" = ? ) and ")
        .append(ProjectColumns.User_Id.name()).append(" = ?");
    //noinspection StringBufferReplaceableByString
    String selection = where.toString();
    // The same user id fills all three placeholders, in order.
    String[] selectArgs = new String[] { userId, userId, userId };

    Cursor cursor = null;
    try {
      cursor = db.query("Tasks2", new String[] { TaskColumns._id.name(),
          TaskColumns.sId.name(), TaskColumns.User_Id.name() }, selection,
          selectArgs, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        do {
          // This builds the same partial Task2 as queryTasksNotSynced, with only id, sid and user
          // id set.
          final Task2 task2 = new Task2();
          task2.setId(cursor.getLong(0));
          task2.setSid(cursor.getString(1));
          task2.setUserId(cursor.getString(2));
          list.add(task2);
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return list;
  }
}
