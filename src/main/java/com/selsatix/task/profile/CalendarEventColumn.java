package com.selsatix.task.profile;

/**
 * Columns of table "CalendarEvent" (see CalendarEventDao). Each constant's name() is the SQL column
 * name (SQLite compares column names without case) and getSqlType() its declaration.
 */
public enum CalendarEventColumn implements ColumnDefinition {

  _id("INTEGER primary key autoincrement"),
  uuid("TEXT"),
  user_id("TEXT"),
  calendar_id("INTEGER NOT NULL"),
  title("TEXT"),
  content("TEXT"),
  due_start("INTEGER"),
  original_start_time("INTEGER"),
  due_end("INTEGER"),
  color("INTEGER NOT NULL"),
  is_all_day("INTEGER NOT NULL"),
  u_id("TEXT"),
  sequence("INTEGER NOT NULL"),
  bind_calendar_id("TEXT"),
  repeat_flag("TEXT"),
  repeat_first_date("INTEGER"),
  time_zone("TEXT"),
  ex_dates("TEXT");

  private final String sqlType;

  CalendarEventColumn(String sqlType) {
    this.sqlType = sqlType;
  }

  @Override
  public final String getSqlType() {
    return sqlType;
  }
}
