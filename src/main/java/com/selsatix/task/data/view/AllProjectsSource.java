/*
 * Supplies the list source for the all filter. It keeps the given items and takes its sort order
 * from the current user's profile. It narrows the user's projects to those flagged for the all
 * view plus those that own an item already on display.
 */
package com.selsatix.task.data.view;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.res.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Source with projects which should be shown in all filter.
 */
public final class AllProjectsSource extends ListViewBase {

  public AllProjectsSource(List<IListItemModel> items) {
    super();

    this.items = items;
    setSortType(SelsaTixApplicationBase.getInstance().getAccountManager().
        getCurrentUserProfile().sortTypeOfAllProject);
  }

  @Override
  public String getTitle() {
    return SelsaTixApplicationBase.getInstance().getString(R.string.widget_tasklist_all_label);
  }

  @Override
  public ViewKey getViewKey() {
    return ViewKey.ofNone();
  }

  @Override
  public boolean isSelectionAllowed() {
    return true;
  }

  @Override
  public Constants.SortType getSortType() {
    return sortType;
  }

  @Override
  protected List<Project> collectProjects() {
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().
        getCurrentUser().title;
    List<Project> list = SelsaTixApplicationBase.getInstance().
        getProjectService().getAllProjectsByUserId(userId);
    // Collects the project SID of each displayed wrapper that has a model; wrappers with a null
    // model add nothing.
    Set<String> projectSidToBeRemoved = new HashSet<String>();

    for (ListItemWrapper wrapper : displayItems) {
      if (wrapper.model != null) {
        projectSidToBeRemoved.add(wrapper.model.getProjectSID());
      }
    }

    List<Project> listPro = new ArrayList<Project>();
    for (Project pro : list) {
      // A project is kept when showInAll is set or when one of its items is displayed, so a
      // project with showInAll false still appears while it holds a visible item; order follows
      // the list returned by the service.
      if (pro.showInAll || projectSidToBeRemoved.contains(pro.sid)) {
        listPro.add(pro);
      }
    }
    return listPro;
  }
}
