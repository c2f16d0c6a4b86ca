package com.selsatix.task.profile;

/**
 * Columns of table "SYNC_STATUS" (see SyncStatusDao) that raw SQL names. Each constant's name() is
 * the SQL column name (SQLite compares column names without case) and getSqlType() its
 * declaration.
 */
public enum SyncStatusColumns implements ColumnDefinition {

  entity_id("TEXT"),
  user_id("TEXT");

  private final String sqlType;

  SyncStatusColumns(String sqlType) {
    this.sqlType = sqlType;
  }

  @Override
  public final String getSqlType() {
    return sqlType;
  }
}
