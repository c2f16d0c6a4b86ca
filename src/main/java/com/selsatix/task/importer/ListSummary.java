/*
 * Display record for one GTaskData: account name, position, and a taskCount filled from the number
 * of lists, not tasks.
 */
package com.selsatix.task.importer;

public final class ListSummary {

  int taskCount = 0;
  String name;
  int position = 0;

  public ListSummary(GTaskData data, int position) {
    name = data.accountName;
    taskCount = data.projects.size();
    this.position = position;
  }
}
