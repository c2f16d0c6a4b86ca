/*
 * Finds tasks with more than 199 checklist rows and collapses each group of more than two
 * same-titled rows into one row. It then rewrites the task's content as its description followed
 * by the remaining titles, and marks the task for sync. repair drives the flow:
 * queryAbnormalTasks, then per task queryChecklistItemsOf and processDuplicatedItem for each
 * group, then queryTask, queryChecklistItemsByTask and buildContent before updating Tasks2. After
 * each change fixSyncStatus and deleteTaskSyncedJson run. Every method works on the one
 * SQLiteDatabase passed to the constructor.
 */
package com.selsatix.task.profile.repair;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.SyncStatus;
import com.selsatix.task.greendao.SyncStatusDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 修复 CheckListItem 的 Bug。
 *
 * 同一个任务，相同的标题 Title，违反业务设定。
 */
public final class ChecklistRepair {
	private final SQLiteDatabase database;
	/**
	 * Set to false in the constructor and not changed anywhere else here, so log writes nothing.
	 */
	private boolean debugEnabled;

	public ChecklistRepair(SQLiteDatabase database) {
		this.debugEnabled = false;
		this.database = database;
	}

	/**
	 * Groups are collapsed before the task content is rebuilt, so the content lists each title
	 * once.
	 */
	public final void repair() {
		final List<AbnormalTask> queryResults = this.queryAbnormalTasks();
		this.log("abnormalTaskIds.count:" + queryResults.size());
		final Iterator<AbnormalTask> tasks = queryResults.iterator();
		// The outer loop runs a single pass: the inner loop drains the iterator and the break then
		// leaves.
		while (true) {
			while (tasks.hasNext()) {
				final AbnormalTask abnormalTask = tasks.next();
				final List<ChecklistItem2> repairItems = this.queryChecklistItemsOf(abnormalTask);
				this.log("repairItems.count:" + repairItems.size());
				// Each item stands for one title group; userId and sid come from the abnormal task
				// row, not from the item.
				for (final ChecklistItem2 item : repairItems) {
					this.processDuplicatedItem(item, abnormalTask.userId, abnormalTask.sid);
				}
				// A null result skips the content update, but the checklist rows stay collapsed.
				final TaskRecord task = this.queryTask(abnormalTask.taskId);
				if (task != null) {
					// Re-queries after collapsing so buildContent sees one row per title rather
					// than the items from the grouped query above.
					task.items = this.queryChecklistItemsByTask(abnormalTask.taskId);
					final String targetContent = buildContent(task);
					final ContentValues values = new ContentValues();
					values.put("content", targetContent);
					this.database.update("Tasks2", values, 
							"_id = ?", new String[] { String.valueOf(abnormalTask.taskId) });
					// Usually only logs here: for example, if SYNC_STATUS had no rows for this
					// task, the first processDuplicatedItem inserted a type 0 row, and this call
					// then finds key 0.
					this.fixSyncStatus(task.userId, task.sid);
					this.deleteTaskSyncedJson(task.sid, task.userId);
				}
			}
			break;
		}
	}

	/**
	 * Sends to Crashlytics and AppLog only when debugEnabled is true.
	 */
	private void log(final String message) {
		if (this.debugEnabled) {
			com.crashlytics.android.Crashlytics.log(message);
			AppLog.logError("SelsaTix.DataCount", message);
		}
	}

	/**
	 * Cursor columns are read by position: 0 count, 1 task _id, 2 user_id, 3 sid. Having count >
	 * 199 keeps tasks with 200 or more items.
	 */
	private List<AbnormalTask> queryAbnormalTasks() {
		Cursor cursor = null;
		try {
			final List<AbnormalTask> list = new ArrayList<AbnormalTask>();
			// 清单项超过 199 条的任务
			cursor = this.database.rawQuery(
					"select count(*) as count, task._id, task.user_id, task.sid from checklist_item as item, tasks2 as task ON item.task_id = task._id group by task._id having count > 199",
					null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(new AbnormalTask(cursor.getInt(0), 
							cursor.getLong(1), 
							cursor.getString(2), 
							cursor.getString(3)));
				} while (cursor.moveToNext());
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The projection starts with count(*) and is grouped by title, so each cursor row is one title
	 * group. Its other columns come from one row of that group picked by SQLite. Only groups with
	 * more than two rows are returned, so a title that appears exactly twice is left as it is.
	 */
	private List<ChecklistItem2> queryChecklistItemsOf(final AbnormalTask abnormalTask) {
		Cursor cursor = null;
		try {
			// 按标题分组，第一列为同标题的条数
			cursor = this.database.query(
					"checklist_item", 
					ChecklistColumn.columnNames(),
					"task_id = ?", 
					new String[] { "" + abnormalTask.taskId}, 
					ChecklistColumn.TITLE.columnName, null, null);
			final List<ChecklistItem2> list = new ArrayList<ChecklistItem2>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					if (cursor.getInt(0) > 2) {
						list.add(readChecklistItem(cursor));
					}
				} while (cursor.moveToNext());
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns null when no Tasks2 row has this _id; columns are read in projection order.
	 */
	private TaskRecord queryTask(final long taskId) {
		Cursor cursor = null;
		try {
			cursor = this.database.query(
					"Tasks2",
					new String[] { 
							"_id", 
							"SID", 
							"USER_ID", 
							"DESC" }, 
							"_id = ?", 
							new String[] { String.valueOf(taskId) }, 
							null, 
							null, 
							null);
			if (cursor != null && cursor.moveToFirst()) {
				final TaskRecord taskRecord = new TaskRecord();
				taskRecord.id = cursor.getLong(0);
				taskRecord.sid = cursor.getString(1);
				taskRecord.userId = cursor.getString(2);
				taskRecord.description = cursor.getString(3);
				return taskRecord;
			}
			return null;
		} finally {
      if (cursor != null) {
        cursor.close();
      }
		}
	}

	/**
	 * userId is the user id and taskSid is the task sid. Every row with this task and title is
	 * deleted, and one row is rebuilt from the group's representative. _id is not put, so the
	 * database assigns a new one.
	 */
	private void processDuplicatedItem(final ChecklistItem2 checklistItem, final String userId, final String taskSid) {
		// The delete, insert and both sync updates share one transaction, so the group is replaced
		// as a unit.
		this.database.beginTransaction();
		// 删除同标题的所有清单项，再插入一条
		this.database.execSQL("DELETE FROM checklist_item Where task_id = ? AND title = ?",
				new Object[] { Long.valueOf(checklistItem.taskId), checklistItem.title });

		// Null date fields are left out of the values, so those columns take their table defaults.
		final ContentValues values = new ContentValues();
		values.put(ChecklistColumn.SID.columnName, checklistItem.sid);
		values.put(ChecklistColumn.TASK_ID.columnName, Long.valueOf(checklistItem.taskId));
		values.put(ChecklistColumn.TASK_SID.columnName, checklistItem.taskSid);
		values.put(ChecklistColumn.USER_ID.columnName, checklistItem.userId);
		values.put(ChecklistColumn.TITLE.columnName, checklistItem.title);
		values.put(ChecklistColumn.CHECKED.columnName, Integer.valueOf(checklistItem.checked));
		values.put(ChecklistColumn.SORT_ORDER.columnName, checklistItem.getSortOrder());
		if (checklistItem.createdTime != null) {
			values.put(ChecklistColumn.CREATE_TIME.columnName, Long.valueOf(checklistItem.createdTime.getTime()));
		}
		if (checklistItem.modifiedTime != null) {
			values.put(ChecklistColumn.MODIFIED_TIME.columnName, Long.valueOf(checklistItem.modifiedTime.getTime()));
		}
		if (checklistItem.startDate != null) {
			values.put(ChecklistColumn.START_DATE.columnName, Long.valueOf(checklistItem.startDate.getTime()));
		}
		values.put(ChecklistColumn.ALL_DAY.columnName, Integer.valueOf(checklistItem.allDay ? 1 : 0));
		if (checklistItem.snoozeReminderTime != null) {
			values.put(ChecklistColumn.SNOOZE_REMINDER_TIME.columnName, Long.valueOf(checklistItem.snoozeReminderTime.getTime()));
		}
		if (checklistItem.completedTime != null) {
			values.put(ChecklistColumn.COMPLETED_TIME.columnName, Long.valueOf(checklistItem.completedTime.getTime()));
		}
		// No _id is put, so the insert gets a new row id and the old ids of the group no longer
		// exist.
		this.database.insert("checklist_item", null, values);
		this.fixSyncStatus(userId, taskSid);
		this.deleteTaskSyncedJson(taskSid, userId);
		this.database.setTransactionSuccessful();
		this.database.endTransaction();
	}

	/**
	 * Also groups by title with the count(*) projection, so a title that still has several rows
	 * appears once here.
	 */
	private List<ChecklistItem2> queryChecklistItemsByTask(final long taskId) {
		Cursor cursor = null;
		try {
			cursor = this.database.query(
					"checklist_item", 
					ChecklistColumn.columnNames(),
					"task_id = ?", 
					new String[] { 
							String.valueOf(taskId) }, 
							ChecklistColumn.TITLE.columnName, 
							null, 
							null);
			final List<ChecklistItem2> list = new ArrayList<ChecklistItem2>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(readChecklistItem(cursor));
				} while (cursor.moveToNext());
			}
			return list;
		} finally {
      if (cursor != null) {
        cursor.close();
      }
		}
	}

	/**
	 * Description, if not empty, then a line holding two spaces, then titles joined by newlines:
	 * description "Buy" with titles "a" and "b" gives "Buy\n  \na\nb"; no description and no items
	 * gives "".
	 */
	private static String buildContent(final TaskRecord taskRecord) {
		final StringBuilder sb = new StringBuilder();
		List<ChecklistItem2> items = taskRecord.items;
		if (items == null) items = new ArrayList<ChecklistItem2>();
		final List<ChecklistItem2> list = items;
		boolean first = true;
		if (!TextUtils.isEmpty((CharSequence)taskRecord.description)) {
			sb.append(taskRecord.description);
			sb.append("\n");
			sb.append("  ");
			sb.append("\n");
		}
		for (final ChecklistItem2 checklisiItem: list) {
			if (first) {
				first = false;
			} else {
				sb.append("\n");
			}
			sb.append(checklisiItem.title);
		}
		return sb.toString();
	}

	/**
	 * Removes the stored synced JSON for this task and user.
	 */
	private void deleteTaskSyncedJson(String sid, String userId) {
		this.database.execSQL(
				"DELETE FROM TASK_SYNCED_JSON where task_sid = ? AND user_id = ?", 
				new Object[] { sid, userId });

	}

	/**
	 * Types 4, 0 and 6 each stop the insert; otherwise a type 1 row is removed first and a type 0
	 * row is added. With no rows at all, a type 0 row is inserted directly.
	 */
	private void fixSyncStatus(final String userId, final String entityId) {
		final Map<Integer, SyncStatus> querySyncStatus = this.querySyncStatus(userId, entityId);
		if (querySyncStatus.isEmpty()) {
			this.insertSyncStatus(userId, entityId);
		}
		else if (!querySyncStatus.containsKey(4) && !querySyncStatus.containsKey(0) && !querySyncStatus.containsKey(6)) {
			if (querySyncStatus.containsKey(1)) {
				this.deleteSyncStatus(userId, entityId);
				AppLog.logSyncStatus("\u65b0\u589eCONTENT\u65f6, \u5220\u9664ORDER\uff01\uff01\uff01");
			}
			this.insertSyncStatus(userId, entityId);
		}
		else {
			AppLog.logSyncStatus("\u65b0\u589eCONTENT<\u5b58\u5728CREATE,CONTENT\u6216" + "DELETE_FOREVER" + "> < " + querySyncStatus.keySet() + " >, \u4e0d\u7528\u65b0\u589e");
		}
	}

	/**
	 * Removes only rows of type 1 for this user and entity.
	 */
	private void deleteSyncStatus(final String userId, final String entityId) {
		this.database.delete(
				"SYNC_STATUS", 
				SyncStatusDao.Properties.UserId.columnName + " =? AND " + 
						SyncStatusDao.Properties.EntityId.columnName + " =? AND " + 
						SyncStatusDao.Properties.Type.columnName + " =? ", 
				new String[] { userId, entityId, "1" }
				);
	}

	/**
	 * Writes only entity, user and type 0; other SYNC_STATUS columns take their defaults.
	 */
	private void insertSyncStatus(final String userId, final String entityId) {
		final ContentValues values = new ContentValues();
		values.put(SyncStatusDao.Properties.EntityId.columnName, entityId);
		values.put(SyncStatusDao.Properties.UserId.columnName, userId);
		values.put(SyncStatusDao.Properties.Type.columnName, Integer.valueOf(0));
		this.database.insert("SYNC_STATUS", null, values);
	}

	/**
	 * Keyed by type, so fixSyncStatus can test for each status type with containsKey.
	 */
	private Map<Integer, SyncStatus> querySyncStatus(String userId, String entityId) {
		Cursor cursor = null;
		try {
			Map<Integer, SyncStatus> statusesByType = new HashMap<Integer, SyncStatus>();
			cursor = this.database.query("SYNC_STATUS",
					new String[] { 
							SyncStatusDao.Properties.Id.columnName, 
							SyncStatusDao.Properties.UserId.columnName, 
							SyncStatusDao.Properties.EntityId.columnName,
							SyncStatusDao.Properties.Type.columnName, 
							SyncStatusDao.Properties.MoveFromId.columnName },
							SyncStatusDao.Properties.UserId.columnName + " = ? AND " + SyncStatusDao.Properties.EntityId.columnName + " =? ",
							new String[] { userId, entityId },
							null,
							null,
							null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					final SyncStatus syncStatus = new SyncStatus();
					syncStatus.id = cursor.getLong(0);
					syncStatus.userId = cursor.getString(1);
					syncStatus.entityId = cursor.getString(2);
					syncStatus.type = cursor.getInt(3);
					syncStatus.moveFromId = cursor.getString(4);
					// Rows with the same type overwrite each other; the last row read is kept.
					statusesByType.put(syncStatus.type, syncStatus);
				} while (cursor.moveToNext());
			}
			return statusesByType;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads by ChecklistColumn ordinal, which works only when the cursor's projection is
	 * columnNames(), where COUNT at index 0 puts ID at 1. Null time columns become null Dates.
	 */
	private static ChecklistItem2 readChecklistItem(final Cursor cursor) {
		final ChecklistItem2 checklistItem = new ChecklistItem2();
		checklistItem.id = cursor.getLong(ChecklistColumn.ID.ordinal());
		checklistItem.sid = cursor.getString(ChecklistColumn.SID.ordinal());
		checklistItem.taskId = cursor.getLong(ChecklistColumn.TASK_ID.ordinal());
		checklistItem.taskSid = cursor.getString(ChecklistColumn.TASK_SID.ordinal());
		checklistItem.userId = cursor.getString(ChecklistColumn.USER_ID.ordinal());
		checklistItem.title = cursor.getString(ChecklistColumn.TITLE.ordinal());
		checklistItem.checked = cursor.getInt(ChecklistColumn.CHECKED.ordinal());
		checklistItem.sortOrder = cursor.getLong(ChecklistColumn.SORT_ORDER.ordinal());
		final int createTime = ChecklistColumn.CREATE_TIME.ordinal();
		checklistItem.createdTime = (cursor.isNull(createTime) ? null : new Date(cursor.getLong(createTime)));
		final int modifiedTime = ChecklistColumn.MODIFIED_TIME.ordinal();
		checklistItem.modifiedTime = (cursor.isNull(modifiedTime) ? null : new Date(cursor.getLong(modifiedTime)));
		final int start_date = ChecklistColumn.START_DATE.ordinal();
		checklistItem.startDate = (cursor.isNull(start_date) ? null : new Date(cursor.getLong(start_date)));
		checklistItem.allDay = (cursor.getShort(ChecklistColumn.ALL_DAY.ordinal()) != 0);
		final int snoozeReminderTime = ChecklistColumn.SNOOZE_REMINDER_TIME.ordinal();
		checklistItem.snoozeReminderTime = (cursor.isNull(snoozeReminderTime) ? null : new Date(cursor.getLong(snoozeReminderTime)));
		final int completedTime = ChecklistColumn.COMPLETED_TIME.ordinal();
		checklistItem.completedTime = (cursor.isNull(completedTime) ? null : new Date(cursor.getLong(completedTime)));
		return checklistItem;
	}

	/**
	 * One row of queryAbnormalTasks: item count, task _id, user id and task sid.
	 */
	final class AbnormalTask {
		int count;
		long taskId;
		String userId;
		String sid;

		public AbnormalTask(final int count, final long taskId, final String userId, final String sid) {
			this.count = count;
			this.taskId = taskId;
			this.userId = userId;
			this.sid = sid;
		}
	}

	/**
	 * Holds a Tasks2 row; items is filled by repair after the duplicates are collapsed.
	 */
	final class TaskRecord {
		long id;
		String sid;
		String userId;
		String description;
		List<ChecklistItem2> items;
	}

	/**
	 * Declaration order is both the query projection order and the cursor index order, so COUNT
	 * must stay first because queryChecklistItemsOf reads column 0 as the group size.
	 */
	enum ChecklistColumn {
		COUNT("count(*)"), 
		ID("_id"), 
		SID("sId"), 
		TASK_ID("task_id"), 
		TASK_SID("task_sid"), 
		USER_ID("user_id"), 
		TITLE("title"), 
		CHECKED("checked"), 
		SORT_ORDER("sort_order"), 
		CREATE_TIME("created_time"), 
		MODIFIED_TIME("modified_time"), 
		START_DATE("start_date"), 
		ALL_DAY("all_day"), 
		SNOOZE_REMINDER_TIME("snooze_reminder_time"), 
		COMPLETED_TIME("completed_time");

		String columnName;

		private ChecklistColumn(final String columnName) {
			this.columnName = columnName;
		}

		/**
		 * Copies columnName in ordinal order; both indexes advance together, so names[i] belongs
		 * to the constant with ordinal i.
		 */
		static String[] columnNames() {
			final ChecklistColumn[] values = values();
			final String[] names = new String[values.length];
			final ChecklistColumn[] columns = values;
			final int length = columns.length;
			int columnIndex = 0;
			int nameIndex = 0;
			while (columnIndex < length) {
				final ChecklistColumn checklistColumn = columns[columnIndex];
				names[nameIndex] = checklistColumn.columnName;
				++nameIndex;
				++columnIndex;
			}
			return names;
		}
	}
}
