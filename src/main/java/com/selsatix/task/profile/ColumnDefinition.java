package com.selsatix.task.profile;

/**
 * A column of a table, implemented by the column enums: the constant's name() is the SQL column
 * name and getSqlType() its declaration.
 */
public interface ColumnDefinition {

  String getSqlType();
}
