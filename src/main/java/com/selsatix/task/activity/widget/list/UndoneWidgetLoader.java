/*
 * Counts the undone tasks shown by a list widget and pairs the count with a title, as the widget's
 * background load. loadInBackground calls loadData, which first checks that the widget belongs to
 * the signed-in account and then branches on config.entityType (project or special list, filter,
 * tag, or project group), each branch resolving a title and a count. A lookup that finds nothing,
 * or any exception, yields a model holding only an integer code. Services are created on first use
 * and kept in fields across loads.
 */
package com.selsatix.task.activity.widget.list;

import android.content.Context;
import android.util.Log;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.taskchange.loading.LoadingState;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.greendao.ProjectDao;
import com.selsatix.task.greendao.Task2Dao;
import com.selsatix.task.habit2.HabitCountViewModel;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.StringUtils;
import com.selsatix.task.resources.R;

import org.greenrobot.greendao.query.QueryBuilder;

public class UndoneWidgetLoader extends WidgetLoader {

  private static final String TAG = "o";

  /**
   * Shared by the special-list branches of loadData, each of which resets it before reading
   * getPadding. The constructor marks it as loading.
   */
  private LoadingState loadingState = new LoadingState();

  /**
   * These four are created lazily and reused across loads. taskLoader looks up projects by id,
   * projectService looks up filters, and listService looks up project groups by sid.
   */
  private ProjectService    taskLoader;
  private FilterService     projectService;
  private TaskService2      listService;
  private TaskService       taskService;

  public UndoneWidgetLoader(Context context, int widgetId) {
    // Passes widget type 4 to the superclass. loadData throws for any other type, so this value
    // and the check below must stay in step.
    super(context, widgetId, 4);
    loadingState.loading = true;
  }

  @Override
  public final Object loadInBackground() {
    return loadData();
  }

  private UndoneWidgetModel loadData() {
    String widgetId = config.userId;
    String curSid = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    // Returns early with code 2 when the current user's title differs from the userId stored in
    // the widget config. No count is taken for another account.
    if (!curSid.equals(widgetId)) {
      return new UndoneWidgetModel(2);
    }

    if (4 != this.widgetType) {
      throw new IllegalAccessError(TAG + "无法加载此Widget类型数据，WidgetType:" + widgetType);
    }

    try {
      SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
      String uId = config.userId;
      String accountId = application.getAccountManager().getCurrentUser().getUserId();

      int resultCount = 0;

      String resultTitle = "";

      // Any entityType outside 0 to 3 falls to default, which gives count 0 and an empty title.
      switch (config.entityType) {
        case 0: // project or special list
          long projectId = StringUtils.parseLongOrDefault(config.entityId);

          if (SpecialListIds.isAllId(projectId)) {
            resultTitle = application.getString(R.string.widget_tasklist_all_label);
          } else if (SpecialListIds.isTodayId(projectId)) {
            resultTitle = application.getString(R.string.project_name_today);
          } else if (SpecialListIds.isTomorrowId(projectId)) {
            resultTitle = application.getString(R.string.date_tomorrow);
          } else if (SpecialListIds.isWeekId(projectId)) {
            resultTitle = application.getString(R.string.project_name_week);
          } else if (SpecialListIds.isAssignedListId(projectId)) {
            resultTitle = application.getString(R.string.assigned_to_me_list_label);
          } else if (SpecialListIds.isCalendarId(projectId)) {
            resultTitle = application.getString(R.string.calendar_list_label);
          } else {
            if (taskLoader == null) {
              taskLoader = new ProjectService(SelsaTixApplicationBase.getInstance());
            }
            Project project = taskLoader.getProjectById(projectId, false);
            if (project == null)
              return new UndoneWidgetModel(16);

            resultTitle = project.getDisplayName();
          }

          // This second chain chooses the count. The first chain only chose the title, so both
          // must test the ids in the same order. The calendar list always counts 0.
          if (SpecialListIds.isAllId(projectId)) {
            int taskCount = getTaskService().countTasks(uId, accountId, projectId);
            // Each special list resets the state before getPadding and then adds the padding to
            // its count. The arguments differ per list: (0,1) for all and today, (1,2) for
            // tomorrow, and (0,7) for week.
            loadingState.reset();
            resultCount = taskCount + loadingState.getPadding(0, 1);

          } else if (SpecialListIds.isTodayId(projectId)) {

            int taskCount = getTaskService().countTodayTasks(uId, accountId);
            PreferencesHelper2.getInstance();
            // Checklist items are added only when the checklist setting is on. The same pattern
            // repeats for tomorrow and week with their own checklist counters.
            if (PreferencesHelper2.getSettings().checklistEnabled) {
              taskCount += SelsaTixApplicationBase.getInstance().getChecklistItemService().countChecklistToday(uId, accountId);
            }
            loadingState.reset();
            taskCount += loadingState.getPadding(0, 1);
            PreferencesHelper2.getInstance();
            // Habits are added after the padding, and only when habits are enabled and also set to
            // show in today.
            if (PreferencesHelper2.isHabitEnabled() && PreferencesHelper.getInstance().isHabitShowInToday()) {
              taskCount += HabitCountViewModel.getHabitCount();
            }
            resultCount = taskCount;

          } else if (SpecialListIds.isTomorrowId(projectId)) {

            int taskCount = getTaskService().countTomorrowTasks(uId, accountId);
            PreferencesHelper2.getInstance();
            if (PreferencesHelper2.getSettings().checklistEnabled) {
              taskCount += SelsaTixApplicationBase.getInstance().getChecklistItemService().countChecklistTomorrow(uId, accountId);
            }
            loadingState.reset();
            resultCount = taskCount + loadingState.getPadding(1, 2);

          } else if (SpecialListIds.isWeekId(projectId)) {

            int taskCount = getTaskService().countWeekTasks(uId, accountId);
            PreferencesHelper2.getInstance();
            if (PreferencesHelper2.getSettings().checklistEnabled) {
              taskCount += SelsaTixApplicationBase.getInstance().getChecklistItemService().countChecklistWeek(uId, accountId);
            }
            loadingState.reset();
            resultCount = taskCount + loadingState.getPadding(0, 7);

          } else if (SpecialListIds.isCalendarId(projectId)) {
            resultCount = 0;
          } else {

            // An ordinary project gets no checklist or padding additions, only the plain task
            // count.
            resultCount = getTaskService().countTasks(uId, accountId, projectId);

          }
          break;
        case 1: // filter
          if (projectService == null) {
            projectService = new FilterService();
          }
          // A filter id that resolves to nothing returns code 8. Otherwise the filter's own query
          // counts today's matching tasks.
          Filter2 filter = projectService.getFilterById(StringUtils.parseLongOrDefault(config.entityId));
          if (filter == null)
            return new UndoneWidgetModel(8);
          resultTitle = filter.name;
          resultCount = getTaskService().taskQueryHelper.countFilteredTasksToday(uId, accountId, filter);
          break;

        case 2: // tag
          String tagsName = config.entityId;
          // Counts by hand: status-0 tasks of this user in open projects whose start date falls
          // after 0 and before the end of today.
          QueryBuilder<Task2> tagQuery = getTaskService().taskQueryHelper.taskDao.queryBuilder();
          tagQuery.join(Task2Dao.Properties.ProjectId, Project.class)
              .where(ProjectDao.Properties.Closed.eq(Boolean.FALSE));
          resultCount = (int) tagQuery.where(Task2Dao.Properties.UserId.eq((Object) uId),
              Task2Dao.Properties.TaskStatus.eq(0),
              Task2Dao.Properties.Tags.isNotNull(),
              Task2Dao.Properties.Tags.like("%\" #" + tagsName + "\"%"),
              Task2Dao.Properties.StartDate.gt(0L),
              Task2Dao.Properties.StartDate.lt(DateUtils.getTodayEndDate().getTime()))
              .buildCount().count();
          resultTitle = config.entityId;
          break;

        case 3: // project group
          if (listService == null) {
            listService = new TaskService2();
          }
          // An unknown group sid returns code 32.
          ProjectGroup2 listCollection = listService.getTaskBySid(uId, config.entityId);
          if (listCollection == null)
            return new UndoneWidgetModel(32);
          resultTitle = listCollection.name;
          String groupSid = config.entityId;
          QueryBuilder<Task2> groupQuery = getTaskService().taskQueryHelper.taskDao.queryBuilder();
          // Only open projects that are shown in the all list and belong to this group contribute
          // tasks. The task filter below then matches the tag branch's date and status rules.
          groupQuery.join(Task2Dao.Properties.ProjectId, Project.class)
              .where(ProjectDao.Properties.Closed.eq(Boolean.FALSE),
                  ProjectDao.Properties.ShowInAll.eq(Boolean.TRUE),
                  ProjectDao.Properties.ProjectGroupSid.eq((Object) groupSid));
          groupQuery.where(Task2Dao.Properties.UserId.eq((Object) uId),
              Task2Dao.Properties.TaskStatus.eq(0),
              Task2Dao.Properties.StartDate.gt(0L),
              Task2Dao.Properties.StartDate.lt(DateUtils.getTodayEndDate().getTime()));
          resultCount = (int) groupQuery.buildCount().count();
          break;
        default:
          break;
      }
      return new UndoneWidgetModel(resultCount, resultTitle);
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, "", e);
      String msg = e.getMessage() == null ? "" : e.getMessage();
      AnalyticsHelper.getAnalyticsDispatcher2().sendEvent("UndoneWidgetLoader#WidgetError: " + msg + Log.getStackTraceString(e));
      return new UndoneWidgetModel(1);
    }
  }

  /**
   * Fetches the application's TaskService on first use and caches it for later calls.
   */
  private TaskService getTaskService() {
    if (null == taskService) {
      taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    }

    return taskService;
  }

}
