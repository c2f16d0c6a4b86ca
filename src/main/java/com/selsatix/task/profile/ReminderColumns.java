package com.selsatix.task.profile;

/**
 * Columns of table "TaskReminder" (see TaskReminderDao). Each constant's name() is the SQL column
 * name (SQLite compares column names without case) and getSqlType() its declaration.
 */
public enum ReminderColumns implements ColumnDefinition {

  sid("TEXT"),
  task_id("INTEGER NOT NULL"),
  task_sid("TEXT"),
  user_id("TEXT"),
  duration("TEXT");

  private final String sqlType;

  ReminderColumns(String sqlType) {
    this.sqlType = sqlType;
  }

  @Override
  public final String getSqlType() {
    return sqlType;
  }
}
