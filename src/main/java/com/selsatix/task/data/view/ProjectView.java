/*
 * Shows the items of one project, rebuilding the display list from the held models whenever a sort
 * type is applied. The sort type stored on the Project decides the grouping at construction and
 * after setSortType, while sortBy regroups without storing the choice.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.model.IListItemModel;

import java.util.ArrayList;
import java.util.List;

public final class ProjectView extends ShareItem {
  /**
   * Replaced by the constructor's list, which is kept by reference, so later changes to that list
   * appear on the next regroup.
   */
  private List<IListItemModel> items = new ArrayList<>();
  public Project project;

  public ProjectView(Project project, List<IListItemModel> models) {
    this.project = project;
    this.items = models;
    reloadItems(project.getSortType());
  }

  public Project getCurrentProject() {
    return project;
  }

  @Override
  public Constants.SortType getSortType() {
    return project.getSortType();
  }

  /**
   * Writes to the Project itself, so getSortType reports the new value afterwards.
   */
  public void setSortType(Constants.SortType sortType) {
    project.sortType = sortType; // apply the new sort type
    reloadItems(sortType);
  }

  /**
   * Regroups only; getSortType still reports the type stored on the project.
   */
  public void sortBy(Constants.SortType type) {
    reloadItems(type);
  }

  /**
   * Each call starts again from the raw items, so one grouping is never applied on top of another.
   */
  private void reloadItems(Constants.SortType sortType) {
    displayItems.clear();
    ListItemWrapper.wrapItems(items, displayItems);
    if (sortType == Constants.SortType.DUE_DATE) {
      applyFilter(project.sid, true, true);
    } else if (sortType == Constants.SortType.LEXICOGRAPHICAL) {
      groupByTitle();
    } else if (sortType == Constants.SortType.PRIORITY) {
      groupByPriority(project.sid);
    } else if (sortType == Constants.SortType.USER_ORDER) {
      setProject(project);
    } else if (sortType == Constants.SortType.ASSIGNEE && project.isMultiUser()) {
      sortByAssignee();
    } else if (sortType == Constants.SortType.TAG) {
      groupByTag();
    } else {
      setProject(project);
    }
  }

  @Override
  public String getTitle() {
    return project.getDisplayName();
  }

  /**
   * 返回标记当前视图唯一性的 ViewKey 对象
   */
  @Override
  public ViewKey getViewKey() {
    return ViewKey.of(project.projectId);
  }

  @Override
  public boolean isEditable() {
    return false;
  }
}
