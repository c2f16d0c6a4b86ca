package com.selsatix.task.duedate;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.view.ProjectView;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.TaskFilterItem;
import com.selsatix.task.data.view.TodayListModel;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.SpecialListIds;

import java.util.ArrayList;

/**
 * The data of a list from its key, for the lists a task is picked from: the Today list, a
 * filter (its id is the key's sortKey) and a project. Any other key, a filter that no longer
 * exists and a project that is not the current user's give the Inbox.
 */
public class TaskListDataProvider {

  public ShareItem getListData(ViewKey key) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    TaskService taskService = application.getTaskService();
    Task3 user = application.getAccountManager().getCurrentUser();
    if (SpecialListIds.isTodayId(key.viewId)) {
      return new TodayListModel(
          new ArrayList<IListItemModel>(taskService.getAgendaItems(user.title, user.getUserId())));
    }
    if (SpecialListIds.isFilterId(key.viewId)) {
      Filter2 filter = new FilterService().getFilterById(key.sortKey);
      if (filter != null) {
        SmartListFilters.parseRules(filter);
        return new TaskFilterItem(
            new ArrayList<IListItemModel>(taskService.getFilterTasks(filter)), filter);
      }
    }
    ProjectService projectService = application.getProjectService();
    Project project = projectService.getProjectById(key.viewId, false);
    if (project == null || !TextUtils.equals(project.userId, user.title)) {
      project = projectService.getDefaultProject(user.title);
    }
    return new ProjectView(project,
        new ArrayList<IListItemModel>(taskService.getProjectItems(project.projectId)));
  }
}
