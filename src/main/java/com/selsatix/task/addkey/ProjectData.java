package com.selsatix.task.addkey;

/**
 * The list a batch of selected tasks is shared from: its name titles the shared text and its id
 * picks the list for the shared image.
 */
public interface ProjectData {
  String getProjectName();

  Long getProjectId();
}
