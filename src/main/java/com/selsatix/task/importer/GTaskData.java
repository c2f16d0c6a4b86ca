package com.selsatix.task.importer;

import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;

import java.util.ArrayList;
import java.util.List;

/**
 * What GTaskImporter reads from the GTasks provider: the account name, its lists and its tasks.
 */
public final class GTaskData {

  public String accountName;
  public final List<Project> projects = new ArrayList<>();
  public final List<Task2> tasks = new ArrayList<>();
}
