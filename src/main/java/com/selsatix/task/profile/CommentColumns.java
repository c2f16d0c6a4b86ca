package com.selsatix.task.profile;

/**
 * Columns of table "COMMENT" (see CommentDao) that raw SQL names. Each constant's name() is the
 * SQL column name (SQLite compares column names without case) and getSqlType() its declaration.
 */
public enum CommentColumns implements ColumnDefinition {

  task_sid("TEXT"),
  user_id("TEXT");

  private final String sqlType;

  CommentColumns(String sqlType) {
    this.sqlType = sqlType;
  }

  @Override
  public final String getSqlType() {
    return sqlType;
  }
}
