package com.selsatix.task.profile;

/**
 * The columns of table "USER", as UserDao creates them. Each constant's name() is the SQL column
 * name (SQLite compares column names without case).
 */
public enum UserColumns implements ColumnDefinition {

  _id("TEXT PRIMARY KEY NOT NULL"),
  userName("TEXT"),
  PASSWORD("TEXT"),
  ACCESS_TOKEN("TEXT"),
  ACCOUNT_TYPE("INTEGER NOT NULL"),
  check_point("INTEGER NOT NULL"),
  modifyTime("INTEGER NOT NULL"),
  createdTime("INTEGER NOT NULL"),
  settings_point("INTEGER NOT NULL"),
  list_point("INTEGER NOT NULL"),
  task_point("INTEGER NOT NULL"),
  ACTIVITY("INTEGER NOT NULL"),
  WAKE("INTEGER NOT NULL"),
  _deleted("INTEGER NOT NULL"),
  disabled("INTEGER NOT NULL"),
  INBOX_ID("TEXT"),
  PRO_TYPE("INTEGER NOT NULL"),
  PRO_END_TIME("INTEGER NOT NULL"),
  PRO_START_TIME("INTEGER NOT NULL"),
  NAME("TEXT"),
  DOMAIN("TEXT"),
  SID("TEXT"),
  AVATAR("TEXT"),
  subscribeType("TEXT"),
  USER_CODE("TEXT"),
  VERIFY_EMAIL("INTEGER NOT NULL"),
  NEED_SUBSCRIBE("INTEGER NOT NULL"),
  SUBSCRIBE_FREQ("TEXT"),
  FILLED_PASSWORD("INTEGER NOT NULL");

  private final String sqlType;

  UserColumns(String sqlType) {
    this.sqlType = sqlType;
  }

  @Override
  public final String getSqlType() {
    return sqlType;
  }
}
