package com.selsatix.task.data.view;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.model.IListItemModel;

import java.util.List;

/**
 * A folder's all-tasks list: the tasks of the folder's lists, under the folder's name and sort
 * type. Sorted by list, the sections follow the folder's lists in the order given.
 */
public final class ProjectGroupView extends ListViewBase {

  private final List<Project> projects;
  public final ProjectGroup2 group;
  /** The first list of the folder; the key carries it for new tasks. */
  private final long firstProjectId;

  public ProjectGroupView(List<Project> projects, List<IListItemModel> items, ProjectGroup2 group,
                          long firstProjectId) {
    this.projects = projects;
    this.items = items;
    this.group = group;
    this.firstProjectId = firstProjectId;
    setSortType(group.sortType);
  }

  @Override
  public Constants.SortType getSortType() {
    return sortType;
  }

  /** The folder's lists, not only those that hold a shown task. */
  @Override
  protected List<Project> collectProjects() {
    return projects;
  }

  @Override
  public String getTitle() {
    return group.name;
  }

  @Override
  public ViewKey getViewKey() {
    return ViewKey.ofLabel(group.sid, firstProjectId);
  }
}
