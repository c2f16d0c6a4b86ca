/*
 * Builds the plain-text bodies used when sharing task lists and leaves the actual sending to
 * subclasses through the abstract share methods. Most builders first strip the ShareItem's wrapped
 * rows through toListItemModels. They then wrap the remaining models in a SortedListView,
 * WeekProject or DateTaskView, set its filter name, sort key and heading, and hand it to
 * ShareTextFormatter. The instance builders read projects, the account and strings from the
 * application object captured at construction, while the static builders reach it directly or not
 * at all.
 */
package com.selsatix.task.send;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.view.ProjectTasksListModel;
import com.selsatix.task.data.view.WeekProject;
import com.selsatix.task.data.view.ShareRichItem;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.TaskFilterItem;
import com.selsatix.task.data.view.DateTaskView;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.SortedListView;
import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.model.HabitAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.LoadMoreSectionModel;
import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByTextExtraModel;
import com.selsatix.task.send.ShareModel.InvitationMessage;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.utils.ShareTextFormatter;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.habit2.HabitListViewModel2;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ShareHelper {

  /**
   * Captured once in the constructor; every final instance builder reads services or strings
   * through it.
   */
  private SelsaTixApplicationBase app;

  public ShareHelper() {
    this.app = SelsaTixApplicationBase.getInstance();
  }

  /**
   * The abstract members do the delivery; this class itself only produces text and offers no
   * default for them.
   */
  public abstract void shareToTarget(InvitationMessage shareModel, Activity activity);

  public abstract void shareLink(String link, Activity activity);

  public abstract void shareText(Activity activity, String subject);

  public abstract void shareTitledText(String title, String des, Activity activity);

  public abstract void shareTaskListWithImages(Context context, TaskListShareByTextExtraModel textModel, ArrayList<TaskListShareByImageExtraModel> extras);

  public abstract void shareTaskListExtra(Context context, boolean order, TaskListShareByTextExtraModel textModel, TaskListShareByImageExtraModel extra);

  public abstract void shareAtTime(Context context, long duration, Date forDate);

  /**
   * The item's title becomes the heading through projectId, while filter name and sort key are
   * left unset.
   */
  public static String getTaskListText(ShareItem item, boolean addTitleAtBeginning) {
    List<IListItemModel> list = toListItemModels(item.getItems());
    SortedListView listView = new SortedListView(item.getSortType(), list);
    listView.projectId = item.getTitle();
    return ShareTextFormatter.format(listView, addTitleAtBeginning);
  }

  public final String getProjectText(ShareItem item, boolean addTitleAtBeginning) {
    // Returns an empty string when the project cannot be found or the item has no rows, so callers
    // get "" rather than a formatted empty list.
    Project project = app.getProjectService().getProjectById(item.getViewKey().viewId, false);
    if (project == null || item.getItems().isEmpty()) {
      return "";
    }
    List<IListItemModel> list = toListItemModels(item.getItems());
    // Built from the project instead of a sort type; the project's sid serves as both filter name
    // and sort key.
    SortedListView listView = new SortedListView(project, list);
    listView.filterName = project.sid;
    listView.sortKey = project.sid;
    return ShareTextFormatter.format(listView, addTitleAtBeginning);
  }

  public final String getProjectListText(ShareItem item, boolean addTitleAtBeginning) {
    // The current user's title field is passed as the user key to both the project lookup and the
    // group lookup below.
    String userSid = app.getAccountManager().getCurrentUser().title;
    String ownerId = item.getViewKey().label;
    List<Project> projects = app.getProjectService().getProjectsByGroupSid(ownerId, userSid);

    // An empty group yields "" even when the item itself carries rows.
    if (projects.isEmpty()) {
      return "";
    }
    List<IListItemModel> list = toListItemModels(item.getItems());
    // The group may be null; then a null sort type is passed and filter name and sort key stay
    // unset.
    ProjectGroup2 projectGroup = new TaskService2().getTaskBySid(userSid,
        ownerId);

    SortedListView listView = new SortedListView(SortedListView.ViewMode.AGENDA,
        list, projectGroup == null ? null : projectGroup.sortType, projects);
    if (projectGroup != null) {
      listView.filterName = projectGroup.sid;
      listView.sortKey = projectGroup.sid;
    }
    // The heading is the fixed all-tasks label rather than the item's title.
    listView.projectId = app.getString(R.string.widget_tasklist_all_tasks_label);
    return ShareTextFormatter.format(listView, addTitleAtBeginning);
  }

  public final String getAllText(ShareItem item, boolean addTitleAtBeginning) {
    List<IListItemModel> list = toListItemModels(item.getItems());
    SortedListView listView = new SortedListView(item.getSortType(), list);
    listView.filterName = "all";
    listView.sortKey = "all";
    listView.projectId = app.getString(R.string.widget_tasklist_all_label);
    return ShareTextFormatter.format(listView, addTitleAtBeginning);
  }

  public final String getTodayText(ShareItem item, boolean addTitleAtBeginning) {
    List<IListItemModel> list = toListItemModels(item.getItems());

    // Habit rows are dropped here and re-inserted below only when both preferences allow it, so
    // what is shared follows the current habit settings.
    List<IListItemModel> taskList = new ArrayList<>();
    for (IListItemModel listItemModel : list) {
      if (!(listItemModel instanceof HabitAdapterModel)) {
        // 去掉习惯代办项，再添加
        taskList.add(listItemModel);
      }
    }
    SortedListView listView = new SortedListView(item.getSortType(), taskList);
    listView.filterName = "all";
    listView.sortKey = "today";

    // 处理习惯
    if (PreferencesHelper.getInstance().isHabitShowInToday()) {
      PreferencesHelper2.getInstance();
      if (PreferencesHelper2.isHabitEnabled()) {
        // Habit models are merged into the already built rows, placed according to the view's own
        // sorting.
        listView.insertSorted(listView.getItems(), HabitListViewModel2.getHabitModels());
      }
    }

    listView.projectId = app.getString(R.string.project_name_today);
    return ShareTextFormatter.format(listView, addTitleAtBeginning);
  }

  public final String getTomorrowText(ShareItem item, boolean addTitleAtBeginning) {
    List<IListItemModel> list = toListItemModels(item.getItems());
    SortedListView listView = new SortedListView(item.getSortType(), list);
    listView.filterName = "all";
    listView.sortKey = "tomorrow";
    listView.projectId = app.getString(R.string.editor_tomorrow);
    // Rows are edited in place on the view's list, so the formatter below sees these changes.
    ArrayList<ListItemWrapper> items = listView.getItems();
    int index = -1;
    for (int i = 0, itemsSize = items.size(); i < itemsSize; i++) {
      ListItemWrapper wrapper = items.get(i);
      // Entries grouped under Today are relabelled Tomorrow, and this happens before the header
      // check below, so a former Today header also counts as a Tomorrow header.
      if (wrapper.sortEntry == SortEntry.DueDateOrder.Today) {
        wrapper.sortEntry = SortEntry.DueDateOrder.Tomorrow;
      }

      // A null model marks a header row. The last Tomorrow header not at position 0 is recorded,
      // and only that one is removed. For example, in [Tomorrow header, task A, Today header, task
      // B], the header at 2 becomes Tomorrow and is removed, leaving one group.
      if (wrapper.model == null) {
        if (wrapper.sortEntry == SortEntry.DueDateOrder.Tomorrow && i != 0) {
          index = i;
        }
      }
    }

    // index stays -1 when no such header exists, and then nothing is removed.
    if (index >= 0 && index < items.size()) {
      items.remove(index);
    }

    return ShareTextFormatter.format(listView, addTitleAtBeginning);
  }

  public final String getAssignedToMeText(ShareItem item, boolean addTitleAtBeginning) {
    List<IListItemModel> list = toListItemModels(item.getItems());
    SortedListView listView = new SortedListView(item.getSortType(), list);
    listView.filterName = "assignee";
    listView.sortKey = "assignee";
    listView.projectId = app.getString(R.string.assigned_to_me_list_label);
    return ShareTextFormatter.format(listView, addTitleAtBeginning);
  }

  public static String getSortedTaskText(ShareItem item, boolean addTitleAtBeginning) {
    List<IListItemModel> list = toListItemModels(item.getItems());
    // The week view takes the stripped rows and the item's sort type, with no filter name or
    // heading set here.
    WeekProject weekProject = new WeekProject(list, false);
    weekProject.setSortType(item.getSortType());
    return ShareTextFormatter.format(weekProject, addTitleAtBeginning);
  }

  public static String getNoteShareText(ShareItem shareItem, boolean addTitleAtBeginning) {
    // The item must be a DateTaskView, or the cast throws. Its rows are ignored: a fresh view for
    // the same date filter is made, and loadAll is set before loadTasks so that the load uses it.
    DateTaskView di = (DateTaskView) shareItem;
    DateTaskView dateTaskView = new DateTaskView(di.getDateFilter());
    dateTaskView.loadAll = true;
    dateTaskView.setDate(di.getDateFilter());
    dateTaskView.loadTasks();

    return ShareTextFormatter.formatDateView(dateTaskView, addTitleAtBeginning);
  }

  public static String getTaskGroupText(ShareItem item, boolean addTitleAtBeginning) {
    List<IListItemModel> list = toListItemModels(item.getItems());
    SortedListView listView = new SortedListView(item.getSortType(), list, true);
    // The item must be a ProjectTasksListModel; its project's user id is used as both filter name
    // and sort key.
    ProjectTasksListModel pi = (ProjectTasksListModel) item;
    listView.filterName = pi.project.getUserId();
    listView.sortKey = pi.project.getUserId();
    listView.projectId = item.getTitle();
    return ShareTextFormatter.format(listView, addTitleAtBeginning);
  }

  public static String getFilterText(ShareItem item, boolean addTitleAtBeginning) {
    List<IListItemModel> list = toListItemModels(item.getItems());
    SortedListView listView = new SortedListView(item.getSortType(), list, true);
    // The item must be a TaskFilterItem; a null filter leaves filter name and sort key unset.
    Filter2 filter2 = ((TaskFilterItem) item).filter;
    if (filter2 != null) {
      listView.filterName = filter2.sid;
      listView.sortKey = filter2.sid;
    }
    listView.projectId = item.getTitle();
    return ShareTextFormatter.format(listView, addTitleAtBeginning);
  }

  public static String getMultiTaskText(List<ShareItem> multiDateList,
                                        boolean addTitleAtBeginning) {
    //format the share content
    StringBuilder sb = new StringBuilder();
    String no_tasks_on_the_day = SelsaTixApplicationBase.getInstance().getString(R.string.no_tasks_on_the_day);

    // A section item adds text only when it is a ShareRichItem, as its date title, a no-tasks line
    // and a blank line; other sections add nothing. Non-section items add their title and
    // formatted rows.
    for (ShareItem shareItem : multiDateList) {
      if (shareItem.isSection()) {
        if (shareItem instanceof ShareRichItem) {
          sb.append(DateUtils.formatDateTitle(((ShareRichItem) shareItem).getDate())).append("\n");
          sb.append(no_tasks_on_the_day).append("\n\n");
        }
      } else {
        sb.append(ShareTextFormatter.getTitle(shareItem, true)).append("\n");
        sb.append(ShareTextFormatter.formatItems(shareItem, false, addTitleAtBeginning).toString()).append("\n");
      }
    }

    // The share-from line is appended every time, so an empty list still returns that line.
    return sb.append(SelsaTixApplicationBase.getInstance().getResources().getString(R.string.share_from))
        .toString();
  }

  /**
   * Keeps wrapper order and returns a new list, dropping header rows with a null model and
   * load-more placeholders, so formatters only see real entries.
   */
  public static List<IListItemModel> toListItemModels(List<ListItemWrapper> items) {
    List<IListItemModel> list = new ArrayList<>();
    for (ListItemWrapper listItemWrapper : items) {
      IListItemModel listItemModel = listItemWrapper.model;
      if (listItemModel != null && !(listItemModel instanceof LoadMoreSectionModel)) {
        list.add(listItemModel);
      }
    }
    return list;
  }

  /**
   * Does nothing by default; only a subclass that overrides it gives image sharing any effect.
   */
  public void shareImage(Activity activity, Bitmap bitmap) {
  }
}
