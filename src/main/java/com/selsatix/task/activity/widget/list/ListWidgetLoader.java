/*
 * Builds the rows and title a list widget displays. loadInBackground hands off to buildWidgetData,
 * which first checks the widget's account and type and then branches on config.entityType: a
 * project or special list, a smart list, a tag, or a project group. Each branch assembles item
 * models from the services, wraps them in a view model, applies config.sortType, and runs the
 * items through filterByPriorityMode before wrapping them in a ListWidgetModel. The services are
 * created on first use and cached in fields that the builder methods share. Exceptions and
 * unmatched entity types both end in code 1.
 */
package com.selsatix.task.activity.widget.list;

import android.content.Context;
import android.util.Log;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.data.view.AllProjectsSource;
import com.selsatix.task.data.view.AssignedToMeListModel;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ProjectGroupView;
import com.selsatix.task.data.view.ProjectTasksListModel;
import com.selsatix.task.data.view.ProjectView;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.TaskFilterItem;
import com.selsatix.task.data.view.TodayListModel;
import com.selsatix.task.data.view.TomorrowListModel;
import com.selsatix.task.data.view.UserOrderView;
import com.selsatix.task.data.view.WeekProject;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.service.CalendarEventService;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.StringUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.habit2.HabitListViewModel2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Builds the list a widget shows from config.entityType and config.entityId. Code 0 carries items and
 * a title. Any other code is returned without items.
 */
public class ListWidgetLoader extends WidgetLoader {

  /**
   * Prefixes the error log entries and the message of the unsupported-type error.
   */
  private static final String TAG = "i";
  /**
   * All five service fields start null and are created on first use, either inside a getter or
   * inline, then reused by later calls on this loader.
   */
  private TaskService2 dataService;
  private FilterService listService;
  private TaskService taskService;
  private ProjectService calendarService;
  private CalendarEventService calendarEventService;

  public ListWidgetLoader(Context context, int widgetId, int widgetType) {
    super(context, widgetId, widgetType);
  }

  @Override
  public final Object loadInBackground() {
    // The IllegalAccessError thrown by buildWidgetData for an unsupported widget type is an Error,
    // not an Exception, so the catch there does not stop it and it propagates out of this method.
    return buildWidgetData();
  }

  private WidgetData buildWidgetData() {
    String sid = config.userId;
    // The current user's title is compared against config.userId. On a mismatch, code 2 comes back
    // before any service is touched.
    if (!SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title.equals(sid)) {
      // widget belongs to another account
      return new ListWidgetModel(2);
    }
    // Only widget types 6, 1 and 2 get past this check. The error it throws is placed before the
    // try block, and it would not be caught there anyway.
    if (6 != widgetType && 1 != widgetType &&
        2 != widgetType) {
      throw new IllegalAccessError(TAG + "无法加载此Widget类型数据，WidgetType:" + widgetType);
    }

    try {
      String userId = config.userId;
      SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
      WidgetData data = null;
      // Entity type 0 is a project or special list, 1 a smart list, 2 a tag and 3 a project group.
      // Any other value leaves data null and falls through to code 1.
      switch (config.entityType) {
        case 0: // project or special list
          // The special-list id checks run before the project lookup, so the reserved ids never
          // reach getProjectById.
          long listId = StringUtils.parseLongOrDefault(config.entityId);
          if (SpecialListIds.isAllId(listId)) {
            AllProjectsSource source = buildTaskListData(application, userId);
            source.setSortType(config.sortType);
            data = new ListWidgetModel(0, filterByPriorityMode(source.getItems()),
                source.getTitle());

          } else if (SpecialListIds.isTodayId(listId)) {
            TodayListModel todayModel = buildAgendaData(application, userId);
            todayModel.setSortType(config.sortType);
            // Habits are merged only for widget types 2 and 1, never for 6, and only when both the
            // show-in-today preference and the habit feature are enabled.
            boolean showHabit = widgetType == 2 || widgetType == 1;
            showHabit = showHabit && PreferencesHelper.getInstance().isHabitShowInToday() && PreferencesHelper2.isHabitEnabled();

            if (showHabit) {
              ArrayList<ListItemWrapper> allItems = todayModel.getItems();
              todayModel.addGroupedItems(allItems, HabitListViewModel2.Companion.getHabitModels());
            }

            data = new ListWidgetModel(0, filterByPriorityMode(todayModel.getItems()), todayModel.getTitle());

          } else if (SpecialListIds.isTomorrowId(listId)) {
            TomorrowListModel weekModel = buildWeekData(application, userId);
            weekModel.setSortType(config.sortType);
            data = new ListWidgetModel(0, filterByPriorityMode(weekModel.getItems()), weekModel.getTitle());

          } else if (SpecialListIds.isWeekId(listId)) {
            WeekProject monthModel = buildMonthData(application, userId);
            monthModel.setSortType(config.sortType);
            data = new ListWidgetModel(0, filterByPriorityMode(monthModel.getItems()), monthModel.getTitle());

          } else if (SpecialListIds.isAssignedListId(listId)) {
            List<IListItemModel> itemModels = new ArrayList<>();
            String currentId = application.getAccountManager().getCurrentUser().getUserId();
            // The lookup takes config.userId as the sid and the current user's own id. Completed
            // assigned tasks are appended only when enabled, capped at 50 by the limited query.
            itemModels.addAll(getTaskService2().getAssignedTasks(userId, currentId));
            if (config.showCompleteTasks) {
              itemModels.addAll(getTaskService2().getAssignedTasksLimited(userId, currentId, 50));
            }
            AssignedToMeListModel assignedToMeListModel = new AssignedToMeListModel(itemModels);
            assignedToMeListModel.setSortType(config.sortType);
            data = new ListWidgetModel(0, filterByPriorityMode(assignedToMeListModel.getItems()), assignedToMeListModel.getTitle());
          } else {
            // A missing project gives code 16 and a closed one gives code 4. Only an open project
            // produces items.
            Project calendar = getCalendarService().getProjectById(listId, false);
            if (calendar == null) {
              data = new ListWidgetModel(16);
            } else if (calendar.closed) {
              data = new ListWidgetModel(4);
            } else {
              ProjectView viewModel = buildTaskViewModel(calendar);
              viewModel.sortBy(config.sortType);
              data = new ListWidgetModel(0, filterByPriorityMode(viewModel.getItems()), viewModel.getTitle());
            }
          }
          break;
        case 1: // smart list
          TaskFilterItem viewModel = loadItemViewModel(StringUtils.parseLongOrDefault(config.entityId));
          if (viewModel == null) {
            // A smart-list id whose filter no longer exists gives code 8.
            data = new ListWidgetModel(8);
          } else {
            viewModel.setSortType(config.sortType);
            data = new ListWidgetModel(0, filterByPriorityMode(viewModel.getItems()), viewModel.getTitle());
          }
          break;
        case 2: // tag
          String itemKey = config.entityId;
          TagManager dao = new TagManager();
          // The tag is fetched with the current user's id, which equals config.userId once the
          // account check above has passed.
          Tag2 tag = dao.getTag(itemKey, SelsaTixApplicationBase.getInstance().getCurrentUserId());
          ProjectTasksListModel tagListModel = new ProjectTasksListModel(tag, new HashSet<>());
          tagListModel.setSortType(config.sortType);
          // Tag lists are the only branch that calls filterCompleted. Completed items are removed
          // first, and the priority-mode filter then runs on what remains.
          data = new ListWidgetModel(0, filterByPriorityMode(filterCompleted(tagListModel.getItems())), tagListModel.getTitle());
          break;
        case 3: // project group
          if (dataService == null) {
            dataService = new TaskService2();
          }
          ProjectGroup2 porjectGroup = dataService.getTaskBySid(userId, config.entityId);
          if (porjectGroup == null) {
            // An unknown project group gives code 32.
            data = new ListWidgetModel(32);
          } else {
            ShareItem userOrderView = buildGroupedViewModel(porjectGroup);
            // buildGroupedViewModel returns a UserOrderView only when the group has no projects.
            // In that case the widget shows an empty list under the group's name.
            if (userOrderView instanceof UserOrderView) {
              data = new ListWidgetModel(0, new ArrayList<ListItemWrapper>(), porjectGroup.name);
            } else {
              // A group with exactly one project comes back as a ProjectView, which is sorted
              // through sortBy; a multi-project group uses setSortType.
              if (userOrderView instanceof ProjectView) {
                ((ProjectView) userOrderView).sortBy(config.sortType);
              } else if (userOrderView instanceof ProjectGroupView) {
                ((ProjectGroupView) userOrderView).setSortType(config.sortType);
              }
              data = new ListWidgetModel(0, filterByPriorityMode(userOrderView.getItems()), userOrderView.getTitle());
            }
          }
        // Case 3 has no break and runs into default, which only breaks, so the data built for the
        // group is kept.
        default:
          break;
      }
      if (data != null) {
        return data;
      }
    } catch (Exception e) {
      // The failure is logged and also sent to analytics with the message and stack trace. A null
      // message is replaced by an empty string so the concatenation works.
      AppLog.logErrorThrowable(TAG, "", e);
      String errorMsg = e.getMessage() == null ? "" : e.getMessage();
      AnalyticsHelper.getAnalyticsDispatcher().sendEvent("ListWidgetLoader#WidgetError: "
              + errorMsg + Log.getStackTraceString(e));
    }
    // Code 1 covers both a caught exception and an entity type that matched no case.
    return new ListWidgetModel(1);
  }

  /**
   * When completed tasks are shown, the input list is returned as is. Otherwise wrappers with a
   * null model or an incomplete model are kept in their original order.
   */
  private List<ListItemWrapper> filterCompleted(List<ListItemWrapper> items) {
    if (config.showCompleteTasks) {
      return items;
    }
    List<ListItemWrapper> target = new ArrayList<>();
    ListItemWrapper lastKeptItem = null;
    boolean hasTaskCompleted = false;
    for (ListItemWrapper wrapper : items) {
      IListItemModel model = wrapper.model;
      if (model == null || (!model.isCompleted())) {
        target.add(wrapper);
        lastKeptItem = wrapper;
      } else if (!model.isCompleted()) {
        target.add(wrapper);
      } else {
        hasTaskCompleted = true;
      }
    }
    // completed items were hidden: the last kept entry is dropped as well
    if (hasTaskCompleted) {
      // The removal is by equals and takes the first match. For example, [A open, B completed, C
      // open] filters to [A, C], lastKeptItem is C, and the result is [A]. If every item was
      // completed, lastKeptItem stays null and nothing more is removed.
      target.remove(lastKeptItem);
    }
    return target;
  }

  /**
   * In priority sort mode, wrappers with a null model are dropped while the order of the rest is
   * kept. For example, [null, task1, null, task2] becomes [task1, task2]. Every other sort type
   * returns the same list unchanged.
   */
  private List<ListItemWrapper> filterByPriorityMode(List<ListItemWrapper> items) {
    if (config.sortType != Constants.SortType.PRIORITY) {
      return items;
    }
    List<ListItemWrapper> target = new ArrayList<>();
    for (ListItemWrapper wrapper : items) {
      if (wrapper.model != null) {
        target.add(wrapper);
      }
    }
    return target;
  }

  /**
   * sid is config.userId and userId is the current user's id. Items are appended in this order:
   * open tasks, then up to 50 completed tasks when enabled, then calendar events from
   * getSortedEvents(90) when the calendar tab is enabled. The AllProjectsSource sorts them
   * afterwards.
   */
  private AllProjectsSource buildTaskListData(SelsaTixApplicationBase application, String sid) {
    String userId = application.getAccountManager().getCurrentUser().getUserId();
    List<TaskAdapterModel> tasks = getTaskService2().getTaskModels(sid, userId);
    List<IListItemModel> items = new ArrayList<>();
    items.addAll(tasks);
    if (config.showCompleteTasks) {
      items.addAll(getTaskService2().getTaskModelsLimited(sid, userId, 50));
    }

    if (PreferencesHelper.getInstance().isCalendarListTabEnabled()) {
      List<CalendarEvent> calendarEvents = getCalendarEventService().getSortedEvents(90);
      for (CalendarEvent calendarEvent : calendarEvents) {
        items.add(new CalendarEventAdapterModel(calendarEvent));
      }
    }

    return new AllProjectsSource(items);
  }

  /**
   * The list is built in this order: agenda tasks, checklist items when checklists are enabled, up
   * to 50 completed agenda items when shown, then calendar events from getSortedEvents(1) when the
   * calendar tab is enabled.
   */
  private TodayListModel buildAgendaData(SelsaTixApplicationBase application, String sid) {
    List<IListItemModel> items = new ArrayList<>();

    String userId = application.getAccountManager().getCurrentUser().getUserId();
    items.addAll(getTaskService2().getAgendaItems(sid, userId));

    if (PreferencesHelper2.getSettings().checklistEnabled) {
      ChecklistItemService checklistItemService = new ChecklistItemService();
      items.addAll(checklistItemService.getAgendaChecklistItems(sid, userId));
    }

    if (config.showCompleteTasks) {
      items.addAll(getTaskService2().getAgendaItemsLimited(sid, userId, 50));
    }

    if (PreferencesHelper.getInstance().isCalendarListTabEnabled()) {
      List<CalendarEvent> calendarEvents = getCalendarEventService().getSortedEvents(1);
      for (CalendarEvent calendarEvent : calendarEvents) {
        items.add(new CalendarEventAdapterModel(calendarEvent));
      }
    }
    return new TodayListModel(items);
  }

  /**
   * Used for the tomorrow list, it follows the same append order as buildAgendaData. It uses the
   * week queries and tomorrow checklist items, and takes events from getCalendarEvents(1, 2).
   */
  private TomorrowListModel buildWeekData(SelsaTixApplicationBase application, String sid) {
    List<IListItemModel> items = new ArrayList<>();

    String userId = application.getAccountManager().getCurrentUser().getUserId();
    items.addAll(getTaskService2().getWeekItems(sid, userId));
    if (PreferencesHelper2.getSettings().checklistEnabled) {
      ChecklistItemService checklistItemService = new ChecklistItemService();
      items.addAll(checklistItemService.getTomorrowChecklistItems(sid, userId));
    }

    if (config.showCompleteTasks) {
      items.addAll(getTaskService2().getWeekItemsLimited(sid, userId, 50));
    }

    if (PreferencesHelper.getInstance().isCalendarListTabEnabled()) {
      List<CalendarEvent> calendarEvents = getCalendarEventService().getCalendarEvents(1, 2);
      for (CalendarEvent calendarEvent : calendarEvents) {
        items.add(new CalendarEventAdapterModel(calendarEvent));
      }
    }
    return new TomorrowListModel(items);
  }

  /**
   * Used for the week special list, it follows the same append order with the month queries and
   * month checklist items, and takes events from getSortedEvents(7).
   */
  private WeekProject buildMonthData(SelsaTixApplicationBase application, String sid) {
    List<IListItemModel> items = new ArrayList<>();

    String userId = application.getAccountManager().getCurrentUser().getUserId();
    items.addAll(getTaskService2().getMonthItems(sid, userId));
    if (PreferencesHelper2.getSettings().checklistEnabled) {
      ChecklistItemService checklistItemService = new ChecklistItemService();
      items.addAll(checklistItemService.getMonthChecklistItems(sid, userId));
    }

    if (config.showCompleteTasks) {
      items.addAll(getTaskService2().getMonthItemsLimited(sid, userId, 50));
    }

    if (PreferencesHelper.getInstance().isCalendarListTabEnabled()) {
      List<CalendarEvent> calendarEvents = getCalendarEventService().getSortedEvents(7);
      for (CalendarEvent calendarEvent : calendarEvents) {
        items.add(new CalendarEventAdapterModel(calendarEvent));
      }
    }
    return new WeekProject(items);
  }

  /**
   * Collects the project's open items plus, when enabled, up to 50 completed ones. It serves both
   * a single project and a group that holds exactly one project.
   */
  private ProjectView buildTaskViewModel(Project calendar) {
    List<IListItemModel> list = new ArrayList<>();
    list.addAll(getTaskService2().getProjectItems(calendar.projectId));
    if (config.showCompleteTasks) {
      list.addAll(getTaskService2().getProjectItemsLimited(calendar.projectId, 50));
    }
    return new ProjectView(calendar, list);
  }

  /**
   * Returns null when no filter has this id, and the caller turns that into code 8. Calendar
   * events are added only when the calendar tab is enabled and the filter counts as calendar-only,
   * using the filter's calendarRules.
   */
  private TaskFilterItem loadItemViewModel(long listId) {
    if (listService == null) {
      listService = new FilterService();
    }
    Filter2 filter2 = listService.getFilterById(listId);
    if (filter2 == null) {
      return null;
    }
    List<IListItemModel> items = new ArrayList<>();
    items.addAll(getTaskService2().getFilterTasks(filter2));
    if (config.showCompleteTasks) {
      items.addAll(getTaskService2().getFilterTasksExtra(filter2));
    }

    if (PreferencesHelper.getInstance().isCalendarListTabEnabled() && SmartListFilters.isCalendarOnly(filter2)) {
      List<CalendarEvent> calendarEvents = getCalendarEventService().getEventsForSubscriptions(filter2.calendarRules);
      for (CalendarEvent calendarEvent : calendarEvents) {
        items.add(new CalendarEventAdapterModel(calendarEvent));
      }
    }
    return new TaskFilterItem(items, filter2);
  }

  private ShareItem buildGroupedViewModel(ProjectGroup2 group) {
    List<Project> projects = getCalendarService().getProjectsByGroupSid(group.sid, group.userId);
    // The sort reorders the list returned by the service in place, ascending by sortOrder.
    Collections.sort(projects, new Comparator<Project>() {
      @Override
      public int compare(Project lhs, Project rhs) {
        return DensityUtils.compareLongs(lhs.sortOrder, rhs.sortOrder);
      }
    });

    // With projects whose sortOrder values are 5 and 2, projectIds becomes [id of 2, id of 5], and
    // projectIds[0], the lowest-ordered project, is passed to the ProjectGroupView.
    if (projects.size() > 1) {
      long[] projectIds = new long[projects.size()];
      for (int i = 0; i < projects.size(); i++) {
        projectIds[i] = projects.get(i).projectId;
      }

      List<IListItemModel> itemModels = new ArrayList<>();
      itemModels.addAll(getTaskService2().getTasksByIds(projectIds));
      if (config.showCompleteTasks) {
        itemModels.addAll(getTaskService2().getTasksByIdsLimited(projectIds, 50));
      }
      return new ProjectGroupView(projects, itemModels, group, projectIds[0]);
    } else if (projects.size() > 0) {
      return buildTaskViewModel(projects.get(0));
    } else {
      return new UserOrderView();
    }
  }

  /**
   * Caches the application's TaskService in the taskService field, so every builder uses the same
   * instance.
   */
  private TaskService getTaskService2() {
    if (taskService == null) {
      taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    }
    return taskService;
  }

  private ProjectService getCalendarService() {
    if (calendarService == null) {
      calendarService = new ProjectService(SelsaTixApplicationBase.getInstance());
    }
    return calendarService;
  }

  private CalendarEventService getCalendarEventService() {
    if (calendarEventService == null) {
      calendarEventService = new CalendarEventService();
    }
    return calendarEventService;
  }
}
