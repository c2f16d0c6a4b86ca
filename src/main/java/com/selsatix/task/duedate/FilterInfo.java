package com.selsatix.task.duedate;

import com.selsatix.task.data.Project;

import java.util.Date;
import java.util.List;

/**
 * What a list filters on, as the defaults of a task added to that list: priority, project, date
 * and tags.
 */
public interface FilterInfo {

  int getPriority2();

  Project getProject();

  Date getDate();

  /** The tags as "#a #b", or "" for none. */
  String getTagsLabel();

  List<String> getTags();
}
