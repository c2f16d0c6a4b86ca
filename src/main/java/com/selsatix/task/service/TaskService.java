package com.selsatix.task.service;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.TaskQueryHelper;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.ChecklistItem2;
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
import com.selsatix.task.greendao.Task2Dao;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.RecurringTask;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.undo.TaskFullUndoEntity;
import com.selsatix.task.undo.TaskUndoManager;
import com.selsatix.task.undo.TaskUpdateUndoEntity;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.RepeatUtils;
import com.selsatix.task.utils.SpecialListIds;

import com.selsatix.task.sync.core.model.ItemChangeList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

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
    this(SelsaTixApplicationBase.getInstance().getDaoSession());
  }

  /**
   * Builds a service over the given session; the other services still come from the application.
   */
  public TaskService(DaoSession daoSession) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    this.daoSession = daoSession;
    taskQueryHelper = new TaskQueryHelper(daoSession.getTask2Dao());
    syncStatusService = application.getSyncStatusService();
    projectService = application.getProjectService();
    checklistDataLoader = new ChecklistItemService();
    calendarProjectService = SelsaTixApplicationBase.getInstance().getCalendarEventService();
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

  /**
   * Tasks merged with local changes that have no local row yet: inserted in one transaction.
   */
  public final void markSyncStatus(List<Task2> tasks) {
    taskQueryHelper.taskDao.insertInTx(tasks);
  }

  /**
   * The local tasks that took in a server change while they had local changes to post
   * (ItemChangeList.updatedTasks): written in one transaction; their pending sync items stay.
   */
  public final void removeSyncItems(ItemChangeList changes) {
    taskQueryHelper.taskDao.updateInTx(changes.updatedTasks);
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

  // ----- single tasks: load, create, copy and save -----

  /**
   * Sync action codes, as SyncOperationHandler stores them.
   */
  private static final int SYNC_CONTENT = 0;
  private static final int SYNC_ORDER = 1;
  private static final int SYNC_MOVE = 2;
  private static final int SYNC_ASSIGN = 3;
  private static final int SYNC_CREATE = 4;
  private static final int SYNC_TRASH = 5;

  /**
   * deleted value of a task in the trash; 0 is a live task, 2 one deleted forever (see Task2).
   */
  private static final int DELETED_TRASH = 1;

  /**
   * Distance between neighbouring sort orders, as ProjectService and the importers use it.
   */
  private static final long SORT_ORDER_STEP = 274877906944L;

  /**
   * The task row with this local id, deleted or not, or null.
   */
  public final Task2 getTaskById(long taskId) {
    return taskQueryHelper.getTaskById(taskId);
  }

  /**
   * Rows come back in the helper's batch order; ids with no row are skipped. Tasks in the trash
   * are included, since the Trash list restores and deletes them by id.
   */
  public final List<Task2> getTasksByIds(Collection<Long> taskIds) {
    return taskQueryHelper.getTasksByIdsCached(taskIds);
  }

  /**
   * Local row id to sid for the given ids. Ids with no row are left out of the map.
   */
  public final HashMap<Long, String> getTaskSidsByIds(Collection<Long> taskIds) {
    HashMap<Long, String> sids = new HashMap<>();
    for (Task2 task : taskQueryHelper.getTasksByIds(taskIds)) {
      sids.put(task.getId(), task.getSid());
    }
    return sids;
  }

  /**
   * Stores a new task and records CREATE for sync. A missing sid is generated, and checklist items
   * set on the task before the insert are stored with it.
   */
  public final Task2 createTask(Task2 task) {
    insertTask(task);
    syncStatusService.recordSyncAction(task, SYNC_CREATE);
    return task;
  }

  /**
   * A new task is inserted and an existing one updated. With needSync, CREATE or CONTENT is
   * recorded for sync.
   */
  public final void saveTask(Task2 task, boolean isNewTask, boolean needSync) {
    if (isNewTask) {
      insertTask(task);
    } else {
      taskQueryHelper.saveTask(task);
    }
    if (needSync) {
      syncStatusService.recordSyncAction(task, isNewTask ? SYNC_CREATE : SYNC_CONTENT);
    }
  }

  /**
   * Saves the task's changes, stamping its modified time, and records CONTENT for sync.
   */
  public final void updateTask(Task2 task) {
    taskQueryHelper.saveTask(task);
    syncStatusService.recordSyncAction(task, SYNC_CONTENT);
  }

  /**
   * Saves the tasks in one batch with one modified time, then records CONTENT for each.
   */
  public final void saveTasks(List<Task2> tasks) {
    taskQueryHelper.updateTasks(tasks);
    for (Task2 task : tasks) {
      syncStatusService.recordSyncAction(task, SYNC_CONTENT);
    }
  }

  /**
   * A task without a row id is inserted with no sync record (the undo bar records CREATE when the
   * change is kept); a stored task is updated and records CONTENT.
   */
  public final void persistTask(Task2 task) {
    if (task.getId() == null) {
      insertTask(task);
    } else {
      updateTask(task);
    }
  }

  /**
   * The caller has already set the priority on each task; they are saved in one batch and each
   * records CONTENT.
   */
  public final void updatePriority(List<Task2> tasks, int priority) {
    List<Task2> toSave = new ArrayList<>();
    for (Task2 task : tasks) {
      if (task != null) {
        task.setPriority(priority);
        toSave.add(task);
      }
    }
    saveTasks(toSave);
  }

  /**
   * An unsaved copy of the task: no row id, a new sid, no etag, not deleted, created and modified
   * now. With copyChecklist, its checklist items are copied, checked state included, as new items
   * that are stored when the copy is.
   */
  public final Task2 cloneTask(Task2 task, boolean copyChecklist) {
    Date now = new Date(System.currentTimeMillis());
    Task2 copy = new Task2(null, DensityUtils.generateSid(), task.getAttendId(), task.getUserId(),
        task.getProjectId(), task.getProjectSid(), task.getSortOrder(), task.getTaskStatus(),
        task.getCompletedTime(), task.getTitle(), task.getContent(), task.getDueDate(),
        task.getServerDueDate(), task.getRepeatFirstDate(), task.getReminder(), task.getRepeatFlag(),
        task.getRepeatTaskId(), task.getUserCount(), task.getPriority(), now, now, null, 0,
        task.getStatus(), task.getPriorContent(), task.getPriorTitle(), task.getKind(),
        task.getTimeZone(), task.getRepeatReminderTime(), task.getRepeatFrom(), false,
        task.getTags() == null ? null : new HashSet<>(task.getTags()), 0, task.getAssignee(),
        task.getIsAllDay(), task.getDesc(), task.getProgress(), task.getStartDate(),
        task.getServerStartDate(), task.getCreator(), task.getCompletedUserId(),
        task.getSnoozeRemindTime(),
        task.getExDate() == null ? new HashSet<String>() : new HashSet<>(task.getExDate()));
    List<ChecklistItem2> items = new ArrayList<>();
    if (copyChecklist) {
      for (ChecklistItem2 item : task.getChecklistItems()) {
        ChecklistItem2 itemCopy = new ChecklistItem2(item);
        itemCopy.id = null;
        itemCopy.sid = DensityUtils.generateSid();
        itemCopy.createdTime = now;
        itemCopy.modifiedTime = now;
        items.add(itemCopy);
      }
    }
    copy.setChecklistItems(items);
    return copy;
  }

  /**
   * Stores a copy of the task, with its checklist, in the same project and records CREATE.
   */
  public final Task2 copyTask(Task2 task) {
    Task2 copy = cloneTask(task, true);
    return createTask(copy);
  }

  /**
   * Splits a task of its own off the given one (for an edit of one occurrence): a stored copy with
   * its checklist and a new sid, recorded as CREATE. The caller then changes and saves the copy.
   */
  public final Task2 deriveTask(Task2 task) {
    Task2 derive = cloneTask(task, true);
    return createTask(derive);
  }

  /**
   * A sort order next to the task in its project: halfway to the neighbouring task before it
   * (before = true) or after it, or one step beyond the task when it has no such neighbour. A task
   * that is not found gets the top of the project.
   */
  public final Long calculateSortOrder(Long projectId, Long taskId, boolean before) {
    Task2 task = taskId == null ? null : taskQueryHelper.getTaskById(taskId);
    if (task == null || task.getSortOrder() == null) {
      return getNewTaskSortOrderInProject(projectId);
    }
    long order = task.getSortOrder();
    List<Task2> neighbours;
    if (before) {
      neighbours = taskQueryHelper.taskDao.queryBuilder()
          .where(Task2Dao.Properties.ProjectId.eq(projectId),
              Task2Dao.Properties.SortOrder.lt(order))
          .orderDesc(Task2Dao.Properties.SortOrder).limit(1).build().list();
    } else {
      neighbours = taskQueryHelper.taskDao.queryBuilder()
          .where(Task2Dao.Properties.ProjectId.eq(projectId),
              Task2Dao.Properties.SortOrder.gt(order))
          .orderAsc(Task2Dao.Properties.SortOrder).limit(1).build().list();
    }
    if (neighbours.isEmpty() || neighbours.get(0).getSortOrder() == null) {
      return before ? order - SORT_ORDER_STEP : order + SORT_ORDER_STEP;
    }
    long other = neighbours.get(0).getSortOrder();
    return order / 2 + other / 2;
  }

  /**
   * A sort order that puts a new task at the top of the project.
   */
  public final long getNewTaskSortOrderInProject(long projectId) {
    return taskQueryHelper.getMinSortOrder(projectId) - SORT_ORDER_STEP;
  }

  /**
   * Moves a repeating task's series to the given start (the due date keeps its distance to the
   * start) with the given repeat rule, and records CONTENT.
   */
  public final void updateRecurringSchedule(Long taskId, Long startTime, String repeatFlag) {
    Task2 task = taskId == null ? null : taskQueryHelper.getTaskById(taskId);
    if (task == null || startTime == null) {
      return;
    }
    Date oldStart = task.getStartDate();
    Date newStart = new Date(startTime);
    if (task.getDueDate() != null && oldStart != null) {
      task.setDueDate(new Date(task.getDueDate().getTime() + (startTime - oldStart.getTime())));
    }
    task.setStartDate(newStart);
    task.setRepeatFlag(repeatFlag);
    updateTask(task);
  }

  // ----- completing -----

  /**
   * Completed: status 2 and completed time now; reopened: status 0 and no completed time. The task
   * is saved and records CONTENT.
   */
  public final void setTaskCompleted(Task2 task, boolean completed) {
    if (completed && completeRepeatOccurrence(task) != null) {
      return;
    }
    task.setCompleted(completed);
    updateTask(task);
  }

  /**
   * Sets the task completed or open and saves it, recording CONTENT when needSync is set. Returns
   * the id of the row that holds the completion: the task's own, or for a repeating task that has
   * a next date, the completed copy of this occurrence (the task itself moved on).
   */
  public final long completeTaskAndGetId(Task2 task, boolean completed, boolean needSync) {
    if (completed) {
      Task2 done = completeRepeatOccurrence(task, needSync);
      if (done != null) {
        return done.getId();
      }
    }
    task.setCompleted(completed);
    saveTask(task, false, needSync);
    return task.getId();
  }

  /**
   * Completes the current occurrence of a repeating task: a stored, completed copy keeps this
   * occurrence's dates without the repeat rule, and the task moves to its next date (counted from
   * the due date, or from today when it repeats from completion, repeatFrom "1"), its checklist
   * unchecked and moved by as many days. Returns the copy, or null when the task does not repeat
   * or its series has no next date, so that the task itself is completed.
   */
  private Task2 completeRepeatOccurrence(Task2 task) {
    return completeRepeatOccurrence(task, true);
  }

  private Task2 completeRepeatOccurrence(Task2 task, boolean needSync) {
    if (!task.isRepeatTask() || task.getStartDate() == null || task.getId() == null) {
      return null;
    }
    Date next = "1".equals(task.getRepeatFrom()) ? getNextRepeatDateFromToday(task)
        : RepeatUtils.getNextRepeatDate(task);
    if (next == null) {
      return null;
    }
    Task2 done = cloneTask(task, true);
    done.setCompleted(true);
    done.setRepeatFlag(null);
    done.setRepeatFrom("2");
    done.getExDate().clear();
    done.setSortOrder(calculateSortOrder(task.getProjectId(), task.getId(), true));
    saveTask(done, true, needSync);

    Date oldStart = task.getStartDate();
    if (task.getRepeatFirstDate() == null) {
      task.setRepeatFirstDate(oldStart);
    }
    if (task.getDueDate() != null) {
      task.setDueDate(new Date(task.getDueDate().getTime() + next.getTime() - oldStart.getTime()));
    }
    task.setStartDate(next);
    task.setProgress(0);
    if (task.isChecklistMode()) {
      checklistDataLoader.shiftChecklistDates(task.getChecklistItems(),
          DateUtils.getDaysBetween(oldStart, next), task.getTimeZone());
      checklistDataLoader.resetChecklistStatus(task.getChecklistItems());
    }
    saveTask(task, false, needSync);
    return done;
  }

  /**
   * The next date of a task that repeats from completion: the rule's first date after a series
   * that starts today, at the task's time of day.
   */
  private static Date getNextRepeatDateFromToday(Task2 task) {
    java.util.Calendar start = java.util.Calendar.getInstance();
    start.setTime(task.getStartDate());
    java.util.Calendar today = java.util.Calendar.getInstance();
    today.set(java.util.Calendar.HOUR_OF_DAY, start.get(java.util.Calendar.HOUR_OF_DAY));
    today.set(java.util.Calendar.MINUTE, start.get(java.util.Calendar.MINUTE));
    today.set(java.util.Calendar.SECOND, 0);
    today.set(java.util.Calendar.MILLISECOND, 0);
    Task2 fromToday = new Task2();
    fromToday.setRepeatFlag(task.getRepeatFlag());
    fromToday.setIsAllDay(task.getIsAllDay());
    fromToday.setTimeZone(task.getTimeZone());
    fromToday.setStartDate(today.getTime());
    return RepeatUtils.getNextRepeatDate(fromToday);
  }

  /**
   * Marks the item checked now and saves it. With completeTask, a task whose items are then all
   * checked is completed too. Returns true when the task was completed here.
   */
  public final boolean completeChecklistItem(ChecklistItem2 item, Task2 task, boolean completeTask) {
    item.checked = 1;
    item.completedTime = new Date(System.currentTimeMillis());
    checklistDataLoader.checklistItemCache.updateWithTimestamp(item);
    task.resetChecklistItems();

    boolean allChecked = true;
    for (ChecklistItem2 checklistItem : task.getChecklistItems()) {
      if (!checklistItem.isChecked()) {
        allChecked = false;
        break;
      }
    }
    if (completeTask && allChecked && !task.isCompleted()) {
      setTaskCompleted(task, true);
      return true;
    }
    updateTask(task);
    return false;
  }

  /**
   * Unchecks the item and saves it; a completed task is reopened, since one of its items is open
   * again.
   */
  public final void uncompleteChecklistItem(ChecklistItem2 item, Task2 task) {
    item.checked = 0;
    item.completedTime = null;
    checklistDataLoader.checklistItemCache.updateWithTimestamp(item);
    task.resetChecklistItems();
    if (task.isCompleted()) {
      setTaskCompleted(task, false);
    } else {
      updateTask(task);
    }
  }

  // ----- trash and local removal -----

  /**
   * Moves the task to the trash (deleted = 1) and records TRASH for sync.
   */
  public final void deleteTask(Task2 task) {
    task.setDeleted(DELETED_TRASH);
    taskQueryHelper.saveTask(task);
    syncStatusService.recordSyncAction(task, SYNC_TRASH);
  }

  /**
   * Moves every row of the user with this sid to the trash.
   */
  public final void deleteTaskBySid(String userId, String sid) {
    ArrayList<String> sids = new ArrayList<>();
    sids.add(sid);
    for (Task2 task : taskQueryHelper.getTasksByUserAndSids(userId, sids)) {
      deleteTask(task);
    }
  }

  /**
   * Trashed tasks of the user, latest change first, at most limit (null for all), leaving out
   * excludeIds.
   */
  public final List<Task2> getTrashTasks(Integer limit, String userId, Set<Long> excludeIds) {
    return taskQueryHelper.getTasksByDeleted(limit, userId, excludeIds);
  }

  /**
   * Removes the tasks from this device: their rows, checklist items and pending sync records, in
   * one transaction. Nothing is recorded for sync.
   */
  public final void deleteTasks(List<Task2> tasks) {
    if (tasks == null || tasks.isEmpty()) {
      return;
    }
    daoSession.runInTx(() -> {
      for (Task2 task : tasks) {
        checklistDataLoader.checklistItemCache.deleteByTaskId(task.getId());
        syncStatusService.removeSyncItems(task.getUserId(), task.getSid());
        taskQueryHelper.deleteTask(task);
      }
    });
  }

  /**
   * Removes the user's task with this sid from this device, when there is one.
   */
  public final void removeTaskLocal(String userId, String sid) {
    ArrayList<String> sids = new ArrayList<>();
    sids.add(sid);
    deleteTasks(taskQueryHelper.getTasksByUserAndSids(userId, sids));
  }

  // ----- undo -----

  /**
   * Reverts a pending batch: the tasks in taskIds (copies the change created) are removed from
   * this device, and each snapshot in updateEntities is written back to its task.
   */
  public final void deleteTasks(Set<Long> taskIds, Set<TaskFullUndoEntity> updateEntities) {
    deleteTasks(taskQueryHelper.getTasksByIds(taskIds));
    for (TaskFullUndoEntity entity : updateEntities) {
      Task2 task = taskQueryHelper.getTaskById(entity.getId());
      if (task == null) {
        continue;
      }
      restoreFields(task, entity.getTaskStatus(), entity.getStartDate(), entity.getDueDate(),
          entity.getSnoozeRemindTime(), entity.getExDate(), entity.getRepeatFlag(),
          entity.getRepeatFirstDate());
      task.setCompletedUserId(entity.getCompletedUserId());
      task.setProgress(entity.getProgress());
      task.setAttendId(entity.getAttendId());
      if (!entity.getChecklist().isEmpty()) {
        daoSession.getChecklistItemDao().updateInTx(entity.getChecklist());
        task.resetChecklistItems();
      }
      updateTask(task);
    }
  }

  /**
   * Writes the snapshot back to its task. Returns false when the task is gone.
   */
  public final boolean applyUpdate(TaskUpdateUndoEntity entity) {
    Task2 task = taskQueryHelper.getTaskById(entity.getId());
    if (task == null) {
      return false;
    }
    restoreFields(task, entity.getTaskStatus(), entity.getStartDate(), entity.getDueDate(),
        entity.getSnoozeRemindTime(), entity.getExDate(), entity.getRepeatFlag(),
        entity.getRepeatFirstDate());
    updateTask(task);
    return true;
  }

  /**
   * A status other than completed also clears the completed time.
   */
  private static void restoreFields(Task2 task, int taskStatus, Date startDate, Date dueDate,
                                    Date snoozeRemindTime, Set<String> exDate, String repeatFlag,
                                    Date repeatFirstDate) {
    task.setTaskStatus(taskStatus);
    if (!task.isCompleted()) {
      task.setCompletedTime(null);
    }
    task.setStartDate(startDate);
    task.setDueDate(dueDate);
    task.setSnoozeRemindTime(snoozeRemindTime);
    task.setExDate(new HashSet<>(exDate));
    task.setRepeatFlag(repeatFlag);
    task.setRepeatFirstDate(repeatFirstDate);
  }

  // ----- counts and lists -----

  /**
   * Open tasks the user sees in the project, or in the All or Assigned-to-me list when projectId
   * is one of those: All counts every open task, Assigned and a project count those due today or
   * earlier.
   */
  public final int countTasks(String userId, String assignee, long projectId) {
    if (SpecialListIds.isAllId(projectId)) {
      return countIncompleteTasks(userId, assignee);
    }
    if (SpecialListIds.isAssignedListId(projectId)) {
      return taskQueryHelper.countAssignedTasks(userId, assignee);
    }
    return taskQueryHelper.countProjectTasks(projectId);
  }

  /**
   * Open tasks of the user in the project, the number the task quota is checked against.
   */
  public final int countTasks(long projectId, String userId) {
    return (int) taskQueryHelper.getProjectTaskCount(projectId, userId);
  }

  /**
   * Open tasks dated today or overdue.
   */
  public final int countTodayTasks(String userId, String assignee) {
    return taskQueryHelper.countAssignedTasksToday(userId, assignee);
  }

  /**
   * Open tasks dated tomorrow.
   */
  public final int countTomorrowTasks(String userId, String assignee) {
    return taskQueryHelper.countTasksInDateRange(DateUtils.getDayStartDate(1).getTime(),
        DateUtils.getDayStartDate(2).getTime(), userId, assignee);
  }

  /**
   * Open tasks dated within the next seven days, today included.
   */
  public final int countWeekTasks(String userId, String assignee) {
    return taskQueryHelper.countTasksInDateRange(DateUtils.getDayStartDate(0).getTime(),
        DateUtils.getDayStartDate(7).getTime(), userId, assignee);
  }

  /**
   * Every open, not deleted task the user sees, dated or not.
   */
  public final int countIncompleteTasks(String userId, String assignee) {
    return (int) taskQueryHelper.newSharedTaskQuery(userId, assignee)
        .where(Task2Dao.Properties.TaskStatus.eq(0))
        .buildCount().count();
  }

  /**
   * Tasks, completed ones included, dated within the given number of days from today.
   */
  public final List<Task2> getTasksForView(String userId, String assignee, int days) {
    return taskQueryHelper.getTasksInRangeOrdered(DateUtils.getDayStartDate(0).getTime(),
        DateUtils.getDayStartDate(days).getTime(), userId, assignee);
  }

  /**
   * Tasks starting in [start, end), as the filter service reads them.
   */
  public final List<Task2> getTasksBetween(long start, long end, String userId, String assignee) {
    return taskFilterService.getTasksBetween(start, end, userId, assignee);
  }

  /**
   * The user's tasks in open projects that carry the tag; completed ones only with
   * includeCompleted.
   */
  public final List<Task2> getTasksByTag(String userId, String tag, boolean includeCompleted) {
    return taskQueryHelper.getTasksForAssignee(userId, tag, includeCompleted);
  }

  // ----- results of a sync post -----

  /**
   * Sids of the user's tasks with a pending ASSIGN that changed at or after postDataTime, so their
   * record has to stay for the next post.
   */
  public final List<String> getAssignmentIds(String userId, long postDataTime) {
    return getChangedSids(userId, SYNC_ASSIGN, postDataTime);
  }

  /**
   * Sids of the user's tasks with a pending MOVE that changed at or after postDataTime.
   */
  public final ArrayList<String> getTaskSids(String userId, long postDataTime) {
    return getChangedSids(userId, SYNC_MOVE, postDataTime);
  }

  /**
   * Stores the etags the server returned and drops the pending records of the given type for the
   * tasks that did not change after postDataTime. The records of droppedIds are dropped as well.
   */
  public final void syncAssignments(Map<String, String> id2etag, List<String> droppedIds,
                                    String userId, long postDataTime, int type) {
    List<String> changedSids = getChangedSids(userId, type, postDataTime);
    for (Map.Entry<String, String> entry : id2etag.entrySet()) {
      taskQueryHelper.updateEtagBySid(userId, entry.getKey(), entry.getValue());
      if (!changedSids.contains(entry.getKey())) {
        syncStatusService.setSyncStatus(userId, entry.getKey(), type);
      }
    }
    for (String sid : droppedIds) {
      syncStatusService.setSyncStatus(userId, sid, type);
    }
  }

  /**
   * The task orders the server accepted: etags are stored and the ORDER records of tasks that did
   * not change after postDataTime are dropped.
   */
  public final void saveSortOrderInTaskSynced(Map<String, String> id2etag, long postDataTime,
                                              String userId) {
    syncAssignments(id2etag, Collections.<String>emptyList(), userId, postDataTime, SYNC_ORDER);
  }

  private ArrayList<String> getChangedSids(String userId, int type, long since) {
    ArrayList<String> sids = new ArrayList<>();
    for (Task2 task : taskQueryHelper.getModifiedTasks(userId, type, since)) {
      sids.add(task.getSid());
    }
    return sids;
  }

  /**
   * Inserts the task with a sid, times and the live deleted flag filled in when missing, then the
   * checklist items that were set on it before the insert.
   */
  private void insertTask(Task2 task) {
    // Row id 0 marks a new task (the importers set it), so the DAO assigns the row id.
    if (task.getId() != null && task.getId() == 0L) {
      task.setId(null);
    }
    if (TextUtils.isEmpty(task.getSid())) {
      task.setSid(DensityUtils.generateSid());
    }
    Date now = new Date(System.currentTimeMillis());
    if (task.getCreatedTime() == null) {
      task.setCreatedTime(now);
    }
    if (task.getModifiedTime() == null) {
      task.setModifiedTime(now);
    }
    if (task.getDeleted() == null) {
      task.setDeleted(0);
    }
    // With no row id yet, this reads the items set on the task and not the database.
    List<ChecklistItem2> items = task.getId() == null ? task.getChecklistItems()
        : new ArrayList<ChecklistItem2>();
    taskQueryHelper.taskDao.insert(task);
    if (items.isEmpty()) {
      task.resetChecklistItems();
      return;
    }
    for (ChecklistItem2 item : items) {
      item.taskId = task.getId();
      item.taskSid = task.getSid();
      item.userId = task.getUserId();
    }
    daoSession.getChecklistItemDao().insertInTx(items);
  }

  // ----- list models for widgets, search and repairs -----

  /**
   * Open tasks the user sees in every list, leaving out tasks held for an undoable delete.
   */
  public final List<TaskAdapterModel> getTaskModels(String userId, String assignee) {
    return taskQueryHelper.getSharedTaskModels(userId, assignee, getUndoDeleteIds());
  }

  /**
   * The latest completed tasks the user sees in every list, at most limit.
   */
  public final List<TaskAdapterModel> getTaskModelsLimited(String userId, String assignee,
                                                           int limit) {
    return taskQueryHelper.getSharedCompletedModels(userId, assignee, limit, getUndoDeleteIds());
  }

  /**
   * Open tasks dated today or overdue.
   */
  public final List<TaskAdapterModel> getAgendaItems(String userId, String assignee) {
    return taskQueryHelper.getTasksInDateRange(0L, DateUtils.getDayStartDate(1).getTime() - 1,
        userId, assignee, getUndoDeleteIds());
  }

  /**
   * Completed tasks of today, latest first, at most limit.
   */
  public final List<TaskAdapterModel> getAgendaItemsLimited(String userId, String assignee,
                                                            int limit) {
    return getCompletedInDays(userId, assignee, 0, 1, limit);
  }

  /**
   * Open tasks dated tomorrow, and the occurrences of repeating tasks that fall tomorrow (the
   * widget shows them in its tomorrow list).
   */
  public final List<TaskAdapterModel> getWeekItems(String userId, String assignee) {
    List<TaskAdapterModel> items = taskQueryHelper.getTasksInDateRange(
        DateUtils.getDayStartDate(1).getTime(), DateUtils.getDayStartDate(2).getTime() - 1,
        userId, assignee, getUndoDeleteIds());
    items.addAll(getOccurrenceItems(getTaskModels(userId, assignee), 1, 2));
    return items;
  }

  /**
   * One row (a RecurringTask) for each later occurrence of the open repeating tasks among models
   * (getTaskModels) that starts in the days from startDay to endDay (0 is today, endDay not
   * included). A task that repeats from its completion has no dates ahead.
   */
  public final List<TaskAdapterModel> getOccurrenceItems(List<TaskAdapterModel> models,
      int startDay, int endDay) {
    long start = DateUtils.getDayStartDate(startDay).getTime();
    long end = DateUtils.getDayStartDate(endDay).getTime();
    List<TaskAdapterModel> items = new ArrayList<>();
    for (TaskAdapterModel model : models) {
      Task2 task = model.getTask();
      Date next = task.getStartDate();
      if (!task.isRepeatTask() || next == null || "1".equals(task.getRepeatFrom())) {
        continue;
      }
      while ((next = RepeatUtils.getNextRepeatDate(RecurringTask.build(task, next))) != null
          && next.getTime() < end) {
        if (next.getTime() >= start) {
          items.add(new TaskAdapterModel(RecurringTask.build(task, next)));
        }
      }
    }
    return items;
  }

  /**
   * Completed tasks dated tomorrow, at most limit.
   */
  public final List<TaskAdapterModel> getWeekItemsLimited(String userId, String assignee,
                                                          int limit) {
    return getCompletedInDays(userId, assignee, 1, 2, limit);
  }

  /**
   * Open tasks dated within the next seven days, today included, and the occurrences of
   * repeating tasks that fall in them.
   */
  public final List<TaskAdapterModel> getMonthItems(String userId, String assignee) {
    List<TaskAdapterModel> items = taskQueryHelper.getTasksInDateRange(
        DateUtils.getDayStartDate(0).getTime(), DateUtils.getDayStartDate(7).getTime() - 1,
        userId, assignee, getUndoDeleteIds());
    items.addAll(getOccurrenceItems(getTaskModels(userId, assignee), 0, 7));
    return items;
  }

  /**
   * Completed tasks of the next seven days, at most limit.
   */
  public final List<TaskAdapterModel> getMonthItemsLimited(String userId, String assignee,
                                                           int limit) {
    return getCompletedInDays(userId, assignee, 0, 7, limit);
  }

  /**
   * Open tasks of the project, in sort order.
   */
  public final List<TaskAdapterModel> getProjectItems(Long projectId) {
    return taskQueryHelper.getProjectTaskModels(projectId, getUndoDeleteIds());
  }

  /**
   * The latest completed tasks of the project, at most limit.
   */
  public final List<TaskAdapterModel> getProjectItemsLimited(Long projectId, int limit) {
    return taskQueryHelper.getProjectTaskModelsLimited(projectId, limit, getUndoDeleteIds());
  }

  /**
   * Open tasks of each project in turn (the projects of a folder).
   */
  public final List<TaskAdapterModel> getTasksByIds(long[] projectIds) {
    return taskQueryHelper.getTaskModelsForProjects(projectIds, getUndoDeleteIds());
  }

  /**
   * Completed tasks of each project in turn, at most limit per project.
   */
  public final List<TaskAdapterModel> getTasksByIdsLimited(long[] projectIds, int limit) {
    return taskQueryHelper.getTaskModelsForProjectsLimited(projectIds, limit, getUndoDeleteIds());
  }

  /**
   * Open tasks assigned to the assignee.
   */
  public final List<TaskAdapterModel> getAssignedTasks(String userId, String assignee) {
    return toModels(taskQueryHelper.getAssigneeTasks(userId, assignee, getUndoDeleteIds()));
  }

  /**
   * The latest completed tasks assigned to the assignee, at most limit (-1 for all).
   */
  public final List<TaskAdapterModel> getAssignedTasksLimited(String userId, String assignee,
                                                              int limit) {
    return toModels(
        taskQueryHelper.getAssigneeTasksLimited(userId, assignee, getUndoDeleteIds(), limit));
  }

  /**
   * Open tasks and checklist items of the filter for the current user.
   */
  public final List<IListItemModel> getFilterTasks(Filter2 filter) {
    Task3 user = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
    return taskQueryHelper.getFilteredItems(user.title, user.getDesc(), filter);
  }

  /**
   * Completed tasks and checklist items of the filter for the current user.
   */
  public final List<IListItemModel> getFilterTasksExtra(Filter2 filter) {
    Task3 user = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
    return taskQueryHelper.getFilteredItemsByStatus(user.title, user.getDesc(), filter);
  }

  /**
   * The user's tasks in open projects whose title or content contains the keyword, latest
   * completed first.
   */
  public final List<TaskAdapterModel> searchTasksByKeyword(String userId, String keyword) {
    return toModels(taskQueryHelper.searchTasks(userId, keyword, getUndoDeleteIds()));
  }

  /**
   * Open tasks the user sees, at most limit (-1 for all).
   */
  public final List<TaskAdapterModel> getUncompletedTasks(String userId, String assignee,
                                                          int limit) {
    QueryBuilder<Task2> qb = taskQueryHelper.newSharedTaskQuery(userId, assignee);
    qb.where(Task2Dao.Properties.TaskStatus.eq(0)).orderAsc(Task2Dao.Properties.SortOrder);
    if (limit != -1) {
      qb.limit(limit);
    }
    return toModels(qb.build().list());
  }

  /**
   * Every completed task the user sees, latest first.
   */
  public final List<TaskAdapterModel> getArchivedTasks(String userId, String assignee) {
    QueryBuilder<Task2> qb = taskQueryHelper.newSharedTaskQuery(userId, assignee);
    qb.where(Task2Dao.Properties.TaskStatus.notEq(0))
        .orderDesc(Task2Dao.Properties.CompletedTime);
    return toModels(qb.build().list());
  }

  private List<TaskAdapterModel> getCompletedInDays(String userId, String assignee, int fromDay,
                                                    int toDay, int limit) {
    return taskQueryHelper.getTaskModelsInRangeDeleted(DateUtils.getDayStartDate(fromDay).getTime(),
        DateUtils.getDayStartDate(toDay).getTime(), userId, assignee, limit, getUndoDeleteIds());
  }

  /**
   * Tasks held for an undoable delete are left out of the models.
   */
  private List<TaskAdapterModel> toModels(List<Task2> tasks) {
    Set<Long> deleteIds = getUndoDeleteIds();
    List<TaskAdapterModel> models = new ArrayList<>();
    for (Task2 task : tasks) {
      if (!deleteIds.contains(task.getId())) {
        models.add(new TaskAdapterModel(task));
      }
    }
    return models;
  }

  private static Set<Long> getUndoDeleteIds() {
    TaskUndoManager taskUndoManager = TaskUndoManager.INSTANCE;
    Set<Long> deleteIds = taskUndoManager.getDeleteIds();
    return deleteIds == null ? new HashSet<Long>() : deleteIds;
  }

}
