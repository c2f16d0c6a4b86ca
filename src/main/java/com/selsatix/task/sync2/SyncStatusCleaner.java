/*
 * Removes SYNC_STATUS rows of types 0 and 1 for tasks that share a modification-time bucket with
 * more than 20 distinct tasks. queryTaskTimes joins Tasks2 with SYNC_STATUS to list each task's
 * sid and modifiedTime. deleteOverlimitSyncStatus then groups the sids by modifiedTime divided by
 * 1000. Every sid in an oversized group loses its type 0 and 1 sync rows.
 */
package com.selsatix.task.sync2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsatix.task.greendao.SyncStatusDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class SyncStatusCleaner {
  public final void deleteOverlimitSyncStatus(SQLiteDatabase db) {
    List<TaskRecord> taskRecords = queryTaskTimes(db);

    int overLimitCount = 0;
    // With overLimitCount at 0, this only checks that the query returned rows.
    if (taskRecords.size() > overLimitCount) {
      Map<Long, List<String>> timeTasksMap = new HashMap<>();

      for (TaskRecord taskRecord : taskRecords) {
        // Integer division puts times into buckets of a thousand: 1500 and 1999 both land in
        // bucket 1, and 2000 lands in bucket 2.
        Long time = taskRecord.modifiedTime / 1000;
        if (!timeTasksMap.containsKey(time)) {
          List<String> tasks = new ArrayList<>();
          tasks.add(taskRecord.sid);
          timeTasksMap.put(time, tasks);
        } else {
          List<String> tasks = timeTasksMap.get(time);
          tasks.add(taskRecord.sid);
        }
      }

      final int filterCount = 20;
      if (timeTasksMap.size() > overLimitCount) {
        Collection<List<String>> values = timeTasksMap.values();
        for (List<String> list : values) {
          // The join yields one row per matching sync row, so a sid can repeat in the list. The
          // set counts distinct sids, so a group of 20 is kept while a group of 21 is purged.
          if (new HashSet<>(list).size() <= filterCount) {
            continue;
          }

          for (String sid : list) {
            String where = SyncStatusDao.Properties.EntityId.columnName +
                " = ? AND (" + SyncStatusDao.Properties.Type.columnName + " = 0 OR "
                + SyncStatusDao.Properties.Type.columnName + " = 1)";
            db.delete("SYNC_STATUS", where, new String[] { sid });
          }
        }
      }
    }
  }

  private List<TaskRecord> queryTaskTimes(SQLiteDatabase db) {
    List<TaskRecord> list = new ArrayList<>();

    String selection = "Tasks2.modifiedTime NOT NULL AND (SYNC_STATUS._type = 0 OR SYNC_STATUS._type = 1)";
    String[] projection = new String[] { "Tasks2.sid", "Tasks2.modifiedTime" };
    Cursor cursor = null;
    try {
      // The join clause is passed as the table argument, producing one row per task and matching
      // sync row.
      cursor = db.query("Tasks2, SYNC_STATUS on Tasks2.SID = SYNC_STATUS.ENTITY_ID", projection,
          selection, null, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        do {
          final TaskRecord taskRecord = new TaskRecord();
          taskRecord.sid = cursor.getString(0);
          taskRecord.modifiedTime = cursor.getLong(1);
          list.add(taskRecord);
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null)
        cursor.close();
    }

    return list;
  }

  final class TaskRecord {
    String sid;
    long modifiedTime;
  }
}
