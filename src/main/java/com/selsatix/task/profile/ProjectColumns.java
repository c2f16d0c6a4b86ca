package com.selsatix.task.profile;

/**
 * Columns of table "PROJECT" (see ProjectDao) that raw SQL names. Each constant's name() is the
 * SQL column name (SQLite compares column names without case) and getSqlType() its declaration.
 */
public enum ProjectColumns implements ColumnDefinition {

  _id("INTEGER PRIMARY KEY AUTOINCREMENT"),
  sId("TEXT"),
  User_Id("TEXT"),
  show_in_all("INTEGER NOT NULL"),
  closed("INTEGER NOT NULL");

  private final String sqlType;

  ProjectColumns(String sqlType) {
    this.sqlType = sqlType;
  }

  @Override
  public final String getSqlType() {
    return sqlType;
  }
}
