package com.selsatix.task.profile;

/**
 * A table with its columns, and for tables that track them, the columns holding the modified and
 * created times.
 */
public class EntitySchema {

  public final String tableName;
  public final ColumnDefinition[] columns;
  public final ColumnDefinition modifiedTimeColumn;
  public final ColumnDefinition createdTimeColumn;

  public EntitySchema(String tableName, ColumnDefinition[] columns) {
    this(tableName, columns, null, null);
  }

  public EntitySchema(String tableName, ColumnDefinition[] columns, ColumnDefinition modifiedTimeColumn,
      ColumnDefinition createdTimeColumn) {
    this.tableName = tableName;
    this.columns = columns;
    this.modifiedTimeColumn = modifiedTimeColumn;
    this.createdTimeColumn = createdTimeColumn;
  }
}
