package com.selsatix.task.tags;

/**
 * How a tag stands over a set of tasks in the tag picker: on every task (SELECT), on some of
 * them (HALF_SELECT), or on none (UNSELECTED).
 */
public enum TagSelectState {
  SELECT,
  HALF_SELECT,
  UNSELECTED
}
