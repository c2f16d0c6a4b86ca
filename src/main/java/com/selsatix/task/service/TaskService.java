package com.selsatix.task.service;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.TaskQueryHelper;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.filter.FilterDefaultCalculator;
import com.selsatix.task.filter.data.model.FilterSids;
import com.selsatix.task.filter.listFilter.FilterSidUtils;
import com.selsatix.task.filter.tests.FilterTaskDefault;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.undo.TaskUndoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * - Filter Calendar Event and Tasks as well using SID.
 */
public final class TaskService {

  /**
   * the only instance.
   */
  private static TaskService instance;

  public TaskFilterService taskFilterService;
  private ChecklistItemService checklistDataLoader;
  private FilterService customFilterService;
  public CalendarEventService calendarProjectService;
  public DaoSession daoSession;
  public TaskQueryHelper taskQueryHelper;
  public SyncOperationHandler syncStatusService;
  public ProjectService projectService;

  /**
   * Created lazily on the first call and then kept in the static field for later calls.
   */
  public static TaskService getInstance() {
    if (instance == null) {
      instance = new TaskService();
    }
    return instance;
  }

  private TaskService() {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    daoSession = application.getDaoSession();
    taskQueryHelper = new TaskQueryHelper(daoSession.getTask2Dao());
    syncStatusService = application.getSyncStatusService();
    projectService = application.getProjectService();
    checklistDataLoader = new ChecklistItemService();
    calendarProjectService = SelsaTixApplicationBase.getInstance().getCalendarProjectService();
    customFilterService = new FilterService();
    taskFilterService = new TaskFilterService();
  }

  /**
   * The key is resolved in this order: all-project mode, then assigned-to-me, then a custom
   * filter, then project sids or tag names, and finally every task in the window. The result
   * leaves out entries that TaskUndoManager holds as deleted.
   */
  public final List<Task2> getFilteredTasks(long start, long end, FilterSids key) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    Task3 user = userStateManager.getCurrentUser();

    List<Task2> tasks;
    if (FilterSidUtils.isInAllProjectMode(key)) {
      tasks = taskFilterService.getTasksBetween(start, end, user.title, user.getDesc());

    } else if (key.isAssignedMe()) {
      tasks = taskFilterService.getAssignedTasksBetween(user.title, user.getDesc(), start, end);

    } else {
      Filter2 filter2 = getCustomFilter(key);
      if (filter2 != null) {
        tasks = taskFilterService.getFilterTasksBetween(filter2, start, end, user.title, user.getDesc(),
            key.getAllNormalFilterSids());

      } else {
        // With no project sids and no tag names, the key names nothing narrower, so every task in
        // the window is returned.
        if (key.getAllNormalFilterSids().isEmpty() && key.getFilterTagsName().isEmpty()) {
          tasks = taskFilterService.getTasksBetween(start, end, user.title, user.getDesc());

        } else {
          tasks = taskFilterService.getProjectTasksBetween(start, end, user.title, key.getAllNormalFilterSids(), key.getFilterTagsName());
        }
      }
    }

    TaskUndoManager taskUndoManager = TaskUndoManager.INSTANCE;
    return taskUndoManager.filterDeletedEntries(tasks);
  }

  /**
   * This checks things in a different order from getFilteredTasks. A custom filter is looked up
   * first, and assigned-to-me is reached only when there is no filter and the key has sids or
   * tags.
   */
  public final List<Task2> getFilteredTasksInRange(long start, long end, FilterSids key) {
    if (FilterSidUtils.isInAllProjectMode(key)) {
      return getAllTasksInRange(start, end);
    }

    Filter2 filter2 = getCustomFilter(key);
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    Task3 user = userStateManager.getCurrentUser();

    List<Task2> taskList;
    if (filter2 == null) {
      if (key.getAllNormalFilterSids().isEmpty() && key.getFilterTagsName().isEmpty()) {
        return getAllTasksInRange(start, end);
      }

      if (key.isAssignedMe()) {
        return getAssignedTasksInRange(start, end);
      }

      taskList = taskFilterService.getProjectTasksInRange(start, end, user.title, key.getAllNormalFilterSids(), key.getFilterTagsName());

    } else {
      taskList = taskFilterService.getFilterTasksInRange(filter2, start, end, user.title, user.getDesc(), key.getAllNormalFilterSids());
    }

    TaskUndoManager taskUndoManager = TaskUndoManager.INSTANCE;
    return taskUndoManager.filterDeletedEntries(taskList);
  }

  public final List<Task2> getAllTasksInRange(long start, long end) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    Task3 user = userStateManager.getCurrentUser();

    List<Task2> tasks = taskFilterService.getTasksInRange(start, end, user.title, user.getDesc());

    TaskUndoManager taskUndoManager = TaskUndoManager.INSTANCE;
    return taskUndoManager.filterDeletedEntries(tasks);
  }

  private List<Task2> getAssignedTasksInRange(long start, long end) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    Task3 user = userStateManager.getCurrentUser();

    List<Task2> tasks = taskFilterService.getAssignedTasksInRange(start, end, user.title, user.getDesc());

    TaskUndoManager taskUndoManager = TaskUndoManager.INSTANCE;
    return taskUndoManager.filterDeletedEntries(tasks);
  }

  public final List<ChecklistAdapterModel> getChecklistItemsInRange(long start, long end) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    Task3 user = userStateManager.getCurrentUser();

    return checklistDataLoader.getChecklistItems(user.title, user.getDesc(), start, end);
  }

  /**
   * Assigned-to-me mode yields no checklist items. A key with tag names but no project sids also
   * yields none, because the project lookup here takes only sids.
   */
  public final List<ChecklistAdapterModel> getFilteredChecklistItems(long start, long end, FilterSids key) {
    if (FilterSidUtils.isInAllProjectMode(key)) {
      return getChecklistItemsInRange(start, end);
    }

    if (FilterSidUtils.isInAssigneeMeProjectMode(key)) {
      return new ArrayList<>();
    }

    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    Task3 user = userStateManager.getCurrentUser();

    Filter2 filter2 = getCustomFilter(key);
    List<ChecklistAdapterModel> checklistItems;
    if (filter2 == null) {
      if (key.getAllNormalFilterSids().isEmpty() && key.getFilterTagsName().isEmpty()) {
        return getChecklistItemsInRange(start, end);
      } else {
        if (!key.getAllNormalFilterSids().isEmpty()) {
          checklistItems = checklistDataLoader.getProjectChecklistItems(user.title, start, end, key.getAllNormalFilterSids());
        } else {
          return new ArrayList<>();
        }
      }
    } else {
      checklistItems = checklistDataLoader.getFilterChecklistItems(filter2, user.title, start, end,
          key.getAllNormalFilterSids());
    }

    return checklistItems;
  }

  /**
   * Deleted ids are handed to the query instead of being filtered afterwards. The assigned-to-me
   * path is called without them.
   */
  public final List<TaskAdapterModel> getFilteredTaskModels(long start, long end, int fetchCount,
                                                            FilterSids key) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    Task3 user = userStateManager.getCurrentUser();

    TaskUndoManager taskUndoManager = TaskUndoManager.INSTANCE;
    Set<Long> deleteIds = taskUndoManager.getDeleteIds();

    List<TaskAdapterModel> taskModelList;
    if (FilterSidUtils.isInAllProjectMode(key)) {
      taskModelList = taskFilterService.getTaskModels(start, end, user.title, user.getDesc(), fetchCount, deleteIds);

    } else if (FilterSidUtils.isInAssigneeMeProjectMode(key)) {
      taskModelList = taskFilterService.getAssignedTaskModels(user.title, user.getDesc(), start, end, fetchCount);
    } else {
      Filter2 filter2 = getCustomFilter(key);
      if (filter2 == null) {
        if (key.getAllNormalFilterSids().isEmpty() && key.getFilterTagsName().isEmpty()) {
          taskModelList = taskFilterService.getTaskModels(start, end, user.title, user.getDesc(), fetchCount, deleteIds);
        } else {
          taskModelList = taskFilterService.getProjectTaskModels(start, end,
              user.title, fetchCount, deleteIds,
              key.getAllNormalFilterSids(), key.getFilterTagsName());
        }
      } else {
        taskModelList = taskFilterService.getFilterTaskModels(filter2, start, end, user.title, user.getDesc(), fetchCount, deleteIds,
            key.getAllNormalFilterSids());
      }
    }

    return taskModelList;
  }

  public final List<Task2> getTasksForSids(FilterSids key) {
    if (FilterSidUtils.isInAllProjectMode(key)) {
      return getAllTasks();
    }

    if (FilterSidUtils.isInAssigneeMeProjectMode(key)) {
      return getAssignedTasks();
    }

    Filter2 filter2 = getCustomFilter(key);
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    Task3 user = userStateManager.getCurrentUser();

    List<Task2> taskList;
    if (filter2 == null) {
      if (key.getAllNormalFilterSids().isEmpty() && key.getFilterTagsName().isEmpty()) {
        return getAllTasks();

      } else {
        taskList = taskFilterService.getProjectTasks(user.title, key.getAllNormalFilterSids(), key.getFilterTagsName());
      }
    } else {
      // A filter with no due condition gives no tasks. Parsing and clearing calendarRules happen
      // on the result of Filter2.copyOf, not on filter2 itself, and the task query runs with no
      // calendar rules.
      if (SmartListFilters.hasNoDueCondition(filter2)) {
        return new ArrayList<>();
      }
      Filter2 copy = Filter2.copyOf(filter2);
      Filter2 parseRules = SmartListFilters.parseRules(copy);
      parseRules.calendarRules = new ArrayList<>();

      taskList = taskFilterService.getFilterTasks(parseRules, user.title, user.getDesc(), key.getAllNormalFilterSids());
    }

    TaskUndoManager taskUndoManager = TaskUndoManager.INSTANCE;
    return taskUndoManager.filterDeletedEntries(taskList);
  }

  public final List<Task2> getAllTasks() {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    Task3 user = userStateManager.getCurrentUser();

    List<Task2> tasks = taskFilterService.getTasks(user.title, user.getDesc());

    TaskUndoManager taskUndoManager = TaskUndoManager.INSTANCE;
    return taskUndoManager.filterDeletedEntries(tasks);
  }

  private List<Task2> getAssignedTasks() {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    Task3 user = userStateManager.getCurrentUser();

    List<Task2> tasks = taskFilterService.getAssignedTasks(user.title, user.getDesc());

    TaskUndoManager taskUndoManager = TaskUndoManager.INSTANCE;
    return taskUndoManager.filterDeletedEntries(tasks);
  }

  /**
   * With no custom filter, events from the next 90 days are narrowed by the key. A custom filter
   * is used only when it is calendar-only, and any other filter yields an empty list.
   */
  public final List<CalendarEvent> getFilteredCalendarEvents(FilterSids key) {
    List<CalendarEvent> dbEvents;
    ArrayList<CalendarEvent> events = new ArrayList<>();
    Filter2 filter2 = getCustomFilter(key);
    if (filter2 == null) {
      dbEvents = calendarProjectService.getEventsForDays(90);
    } else {
      if (SmartListFilters.isCalendarOnly(filter2)) {
        dbEvents = calendarProjectService.getEventsForSubscriptions(filter2.calendarRules);
      } else {
        return events;
      }
    }

    return FilterSidUtils.filterCalendarEvent(dbEvents, key);
  }

  /**
   * Returns null in all-project mode and when the key has no normal project sids. When a custom
   * filter exists, its default project is returned as is, even when that project is null.
   */
  public final Project getProjectBySids(FilterSids key) {
    if (FilterSidUtils.isInAllProjectMode(key)) {
      return null;
    }

    FilterTaskDefault filter = getDefaultFilter(key);
    if (filter != null) {
      return filter.getProject();
    }

    // ----- normal projects -----
    final SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    UserStateManager userStateManager = application.getAccountManager();
    final String userId = userStateManager.getCurrentUser().title;

    Set<String> projectSids = key.getAllNormalFilterSids();
    if (projectSids.isEmpty()) {
      return null;
    }

    return application.getProjectService().findProjectBySids(userId, projectSids);
  }

  /**
   * Same logic as getFilterDefault; both return null when the key has no custom filter.
   */
  private FilterTaskDefault getDefaultFilter(FilterSids key) {
    Filter2 filter2 = getCustomFilter(key);
    if (filter2 == null) {
      return null;
    }
    return FilterDefaultCalculator.calculateDefault(filter2);
  }

  /**
   * Tags are joined with single spaces, each prefixed with "#". For example, ["work", "home"]
   * gives "#work #home". Returns an empty string when there is no default filter or its tag list
   * is null or empty. 1000 is only the builder's starting capacity.
   */
  public final String getFilterTagsText(FilterSids key) {
    FilterTaskDefault filter = getDefaultFilter(key);
    if (filter != null) {
      List<String> tags = filter.getTagList();
      if (tags != null && tags.size() > 0) {
        if (tags.size() == 1) {
          return "#" + tags.get(0);
        }
        StringBuilder tagText = new StringBuilder(1000);
        for (int i = 0, N = tags.size(); i < N; i++) {
          String tag = tags.get(i);
          if (i > 0) {
            tagText.append(" ");
          }
          tagText.append("#").append(tag);
        }
        return tagText.toString();
      }
    }
    return "";
  }

  public final FilterTaskDefault getFilterDefault(FilterSids mFilterSids) {
    Filter2 filter2 = getCustomFilter(mFilterSids);
    if (filter2 == null) {
      return null;
    }
    return FilterDefaultCalculator.calculateDefault(filter2);
  }

  /**
   * A null key, an empty custom sid and all-project mode all mean there is no custom filter. The
   * lookup is scoped by the current user's title, the same value passed as userId elsewhere.
   */
  public final Filter2 getCustomFilter(FilterSids sids) {
    if (sids == null) {
      return null;
    }
    String sid = sids.getCustomFilterSid();
    if (TextUtils.isEmpty(sid)) {
      return null;
    }

    if (FilterSidUtils.isInAllProjectMode(sids)) {
      return null;
    }

    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    Task3 user = application.getAccountManager().getCurrentUser();
    return customFilterService.getFilterBySid(user.title, sid);
  }

  /**
   * A custom filter that is not calendar-only yields no events. Otherwise, repeating events within
   * the given number of days are kept and then narrowed by the sids.
   */
  public final List<CalendarEvent> getRepeatEventsBySids(FilterSids sids, int days) {
    List<CalendarEvent> events = new ArrayList<>();
    Filter2 filter2 = getCustomFilter(sids);
    if (filter2 != null && !SmartListFilters.isCalendarOnly(filter2)) {
      return events;
    }

    List<CalendarEvent> calendarEventList = calendarProjectService.getEventsForDays(days);
    List<CalendarEvent> repeatEventList = new ArrayList<>();
    for (CalendarEvent calendarEvent : calendarEventList) {
      if (calendarEvent.isRepeat()) {
        repeatEventList.add(calendarEvent);
      }
    }
    return FilterSidUtils.filterCalendarEvent(repeatEventList, sids);
  }

  /**
   * Same result as getRepeatEventsWithin(90), with no filtering by sids.
   */
  public final List<CalendarEvent> getRepeatEventsIn90Days() {
    List<CalendarEvent> calendarEventList = calendarProjectService.getEventsForDays(90);
    List<CalendarEvent> repeatEventList = new ArrayList<>();
    for (CalendarEvent calendarEvent : calendarEventList) {
      if (calendarEvent.isRepeat()) {
        repeatEventList.add(calendarEvent);
      }
    }
    return repeatEventList;
  }

  /**
   * Local row id of each of the user's tasks that is not deleted, keyed by task sid.
   */
  public final HashMap<String, Long> getCopyIds(String userId) {
    return taskQueryHelper.getSidToIdMap(userId);
  }

  public final List<CalendarEvent> getRepeatEventsWithin(int days) {
    List<CalendarEvent> calendarEventList = calendarProjectService.getEventsForDays(days);
    List<CalendarEvent> repeatEventList = new ArrayList<>();
    for (CalendarEvent calendarEvent : calendarEventList) {
      if (calendarEvent.isRepeat()) {
        repeatEventList.add(calendarEvent);
      }
    }
    return repeatEventList;
  }

}
