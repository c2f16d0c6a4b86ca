package com.selsatix.task.profile;

/**
 * Columns of table "Tasks2" (see Task2Dao) that raw SQL names. Each constant's name() is the SQL
 * column name (SQLite compares column names without case) and getSqlType() its declaration.
 */
public enum TaskColumns implements ColumnDefinition {

  _id("INTEGER PRIMARY KEY AUTOINCREMENT"),
  sId("TEXT"),
  User_Id("TEXT"),
  PROJECT_ID("INTEGER"),
  PROJECT_SID("TEXT"),
  task_status("INTEGER NOT NULL"),
  Due_Date("INTEGER"),
  reminder("TEXT"),
  etag("TEXT"),
  _deleted("INTEGER"),
  isAllDay("INTEGER NOT NULL"),
  reminder_time("INTEGER");

  private final String sqlType;

  TaskColumns(String sqlType) {
    this.sqlType = sqlType;
  }

  @Override
  public final String getSqlType() {
    return sqlType;
  }

  /** The column name, for building SQL. */
  public final String getColumn() {
    return name();
  }
}
