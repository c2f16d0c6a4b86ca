/*
 * Runs one account sync as a fixed sequence inside syncAccount. A single batchCheck call fetches
 * the server's changes, and the folder, list, tag and filter handlers and saveRemoteTasks store
 * them. The post helpers then send each kind of pending local change and pass the server's etag
 * and error maps back to the same handler instances that built the request. Pomodoros and settings
 * follow. Every handler shares the SyncContext passed in, and the run reports its outcome only
 * through that object. An exception at any step skips every later step, including the check point
 * update.
 */
package com.selsatix.task.sync.load;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.network.sync.entity.ProjectProfile;
import com.selsatix.task.network.sync.entity.Task;
import com.selsatix.task.network.sync.model.sync.SyncBean;
import com.selsatix.task.network.sync.model.sync.SyncFilterBean;
import com.selsatix.task.network.sync.entity.Pomodoro;
import com.selsatix.task.network.sync.model.sync.SyncProjectBean;
import com.selsatix.task.network.sync.model.sync.SyncProjectGroupBean;
import com.selsatix.task.network.sync.model.sync.SyncTagBean;
import com.selsatix.task.network.sync.model.sync.SyncTaskBean;
import com.selsatix.task.network.sync.sync.model.BatchUpdateResult;
import com.selsatix.task.service.SyncOperationHandler;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.sync.SettingsSync;
import com.selsatix.task.sync.core.convert.TaskConverter;
import com.selsatix.task.sync.core.model.SyncContext;
import com.selsatix.task.sync.core.model.TaskSyncResult;
import com.selsatix.task.sync.merge.TaskMerger;
import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.service.AttachmentService;
import com.selsatix.task.service.LocationService;
import com.selsatix.task.service.TaskDao;
import com.selsatix.task.sync.engine.FilterSyncHandler;
import com.selsatix.task.sync.engine.PomodoroSyncHandler;
import com.selsatix.task.sync.engine.ProjectGroupSyncHandler;
import com.selsatix.task.sync.engine.ProjectSyncHandler;
import com.selsatix.task.sync.engine.TagSyncHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One account sync over the server: takes in what the server has that the device lacks (the
 * check since the user's check point), then posts the device's new, changed and deleted list
 * folders, lists, tags, filters and tasks (with their checklist items) and its finished pomodoros,
 * and stores the etags the server returns,
 * then syncs the account's settings both ways (SettingsSync). A run that cannot reach the server leaves
 * success false and the pending changes for the next run.
 */
public final class SyncHelper {

  private static final String TAG = "SyncHelper";
  /** SyncStatus types of TaskService: changed content and a new task. */
  private static final int SYNC_CONTENT = 0;
  private static final int SYNC_CREATE = 4;
  /**
   * The SyncStatus type of a task moved to the trash; postTasks sends those tasks in the bean's
   * delete list rather than in update.
   */
  private static final int SYNC_TRASH = 5;

  /**
   * Uses user.title as the user id and user.sortOrder as the check point sent to batchCheck. The
   * server's changes are stored before any local change is gathered for posting, so each post step
   * reads rows that already hold the server's data. The user row is rewritten only after every
   * step has returned without an exception.
   */
  public void syncAccount(Task3 user, SyncContext syncContext) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    String userId = user.title;
    try {
      Communicator communicator = ApiClientManager.getInstance().getCommunicator();
      // One request returns every server change since the stored check point, together with the
      // new check point that is saved at the end.
      SyncBean remote = communicator.batchCheck(user.sortOrder);
      // Each handler instance is kept so that the matching post step below builds its outgoing
      // bean from it and hands the server's result back to it.
      ProjectGroupSyncHandler groupHandler = new ProjectGroupSyncHandler(userId, syncContext);
      groupHandler.saveRemoteGroups(remote.getProjectGroups());
      ProjectSyncHandler projectHandler = new ProjectSyncHandler(userId, syncContext);
      projectHandler.saveRemoteProjects(remote.getProjectProfiles());
      TagSyncHandler tagHandler = new TagSyncHandler(userId, syncContext);
      tagHandler.mergeTags(remote.getTags());
      FilterSyncHandler filterHandler = new FilterSyncHandler(userId, syncContext);
      filterHandler.saveRemoteFilters(remote.getFilters());
      // The check may carry no task part at all. Updates are stored first, then the tasks the
      // server reports deleted, each through its own saveRemoteTasks call; the flag picks which
      // TaskMerger merge runs.
      if (remote.getSyncTaskBean() != null) {
        saveRemoteTasks(application, userId, remote.getSyncTaskBean().getUpdate(), false,
            syncContext);
        saveRemoteTasks(application, userId, remote.getSyncTaskBean().getDelete(), true,
            syncContext);
      }
      // Posting follows the same order as saving: folders, lists, tags, filters, then tasks; each
      // step throws IOException on a failed request, which ends the run in the catch below.
      postGroups(communicator, groupHandler);
      postProjects(communicator, projectHandler);
      postTags(communicator, tagHandler);
      postFilters(communicator, filterHandler);
      postTasks(application, communicator, userId);
      PomodoroSyncHandler pomodoroHandler = new PomodoroSyncHandler(userId, syncContext);
      List<Pomodoro> pomodoros = pomodoroHandler.getPostPomodoros();
      // The pomodoro request is made only when there are pomodoros to send, and its result goes
      // back to the same handler.
      if (!pomodoros.isEmpty()) {
        pomodoroHandler.handlePomodoroResult(communicator.batchUpdatePomodoro(pomodoros));
      }
      SettingsSync settingsSync = new SettingsSync(communicator, syncContext);
      settingsSync.createSession(userId);
      settingsSync.sync();
      // The check point moves only once everything up to it has been taken in.
      user.sortOrder = remote.getCheckPoint();
      application.getAccountManager().userDataService.updateUser(user);
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
      syncContext.success = false;
    }
  }

  /**
   * The part of a sync that its type adds after the account sync. The types the app starts (0)
   * add nothing beyond syncAccount.
   */
  public void syncWithType(int syncType) {
    // Only logs the type; no request is made and syncContext is not touched.
    AppLog.logDebug(TAG, "sync type " + syncType);
  }

  /**
   * Sends the pending folder changes in one batch request, or nothing when the bean is null or all
   * three lists are empty. The error ids from handleGroupErrors, the etag map and the confirmed
   * deletions then go to saveGroupSortOrder together.
   */
  private void postGroups(Communicator communicator, ProjectGroupSyncHandler handler)
      throws java.io.IOException {
    SyncProjectGroupBean bean = handler.buildGroupSyncBean();
    // && binds tighter than ||, so this reads as "null, or add, update and delete all empty". The
    // null test comes first, so the getters are never called on null.
    if (bean == null
        || bean.getAdd().isEmpty() && bean.getUpdate().isEmpty() && bean.getDelete().isEmpty()) {
      return;
    }
    BatchUpdateResult result = communicator.batchUpdateProjectGroup(bean);
    ArrayList<String> unsaved = handler.handleGroupErrors(result.getId2error());
    List<String> deleted = new ArrayList<>();
    // A deletion counts as done only when the server returned an etag for its sid. Example:
    // deleting a and b when the etag map holds only a gives deleted = [a].
    for (String sid : bean.getDelete()) {
      if (result.getId2etag().containsKey(sid)) {
        deleted.add(sid);
      }
    }
    handler.saveGroupSortOrder(result.getId2etag(), unsaved, deleted);
  }

  /**
   * Additions and updates come from one builder call and deletions from another. They are joined
   * into one bean, so a single request carries all three kinds.
   */
  private void postProjects(Communicator communicator, ProjectSyncHandler handler)
      throws java.io.IOException {
    SyncProjectBean bean = handler.buildAddUpdateBean();
    SyncProjectBean deleteBean = handler.buildDeleteBean();
    if (bean == null) {
      return;
    }
    // The delete list is moved over before the emptiness check, so a run with deletions only still
    // posts.
    bean.setDelete(deleteBean.getDelete());
    if (bean.getAdd().isEmpty() && bean.getUpdate().isEmpty() && bean.getDelete().isEmpty()) {
      return;
    }
    BatchUpdateResult result = communicator.batchUpdateProject(bean);
    ArrayList<String> unsaved = handler.handleProjectErrors(result.getId2error());
    List<String> deleted = new ArrayList<>();
    // As with folders, only sids present in the etag map are reported to the handler as deleted.
    for (String sid : bean.getDelete()) {
      if (result.getId2etag().containsKey(sid)) {
        deleted.add(sid);
      }
    }
    handler.saveProjectSortOrder(result.getId2etag(), unsaved, deleted);
  }

  /**
   * Only additions and updates are tested for being empty; the handler then takes in the whole
   * batch result.
   */
  private void postTags(Communicator communicator, TagSyncHandler handler)
      throws java.io.IOException {
    SyncTagBean bean = handler.getTagBean();
    if (bean.getAdd().isEmpty() && bean.getUpdate().isEmpty()) {
      return;
    }
    handler.handleBatchResult(communicator.batchUpdateTag(bean));
  }

  /**
   * Collects the client ids of every filter in the bean: deletions first, then additions, then
   * updates. The list is both the emptiness test and the id list handed to updateFilterSids with
   * the etags and error ids.
   */
  private void postFilters(Communicator communicator, FilterSyncHandler handler)
      throws java.io.IOException {
    SyncFilterBean bean = handler.buildPostFilterBean();
    if (bean == null) {
      return;
    }
    List<String> clientIds = new ArrayList<>(bean.getDelete());
    for (com.selsatix.task.network.sync.model.Filter filter : bean.getAdd()) {
      clientIds.add(filter.getId());
    }
    for (com.selsatix.task.network.sync.model.Filter filter : bean.getUpdate()) {
      clientIds.add(filter.getId());
    }
    if (clientIds.isEmpty()) {
      return;
    }
    BatchUpdateResult result = communicator.batchUpdateFilter(bean);
    ArrayList<String> errorIds = handler.handleFilterErrors(result.getId2error());
    handler.updateFilterSids(result.getId2etag(), errorIds, clientIds);
  }

  /**
   * Gathers the sids that have a pending create, trash or content sync item, loads their rows, and
   * puts each row in one list of the bean. A created sid goes to add even if it is also trashed or
   * changed, a trashed one goes to delete, and the rest go to update. Example: a sid pending as
   * both CREATE and CONTENT is posted once, in add.
   */
  private void postTasks(SelsaTixApplicationBase application, Communicator communicator,
      String userId) throws java.io.IOException {
    TaskService taskService = application.getTaskService();
    SyncOperationHandler syncStatus = application.getSyncStatusService();
    Set<String> created = syncStatus.getSyncItemIds(userId, SYNC_CREATE);
    Set<String> trashed = syncStatus.getSyncItemIds(userId, SYNC_TRASH);
    Set<String> sids = new HashSet<>(created);
    sids.addAll(trashed);
    sids.addAll(syncStatus.getSyncItemIds(userId, SYNC_CONTENT));
    if (sids.isEmpty()) {
      return;
    }
    // Taken before the request is sent and passed with the etags to each syncAssignments call
    // below.
    long postTime = System.currentTimeMillis();
    // A sid with no local row is absent from this map, so it is left out of the bean.
    HashMap<String, Task2> tasks = taskService.taskQueryHelper.getTasksBySids(userId, sids);
    SyncTaskBean bean = new SyncTaskBean();
    for (Task2 task : tasks.values()) {
      if (created.contains(task.getSid())) {
        bean.getAdd().add(TaskConverter.toServerTask(task));
      } else if (trashed.contains(task.getSid())) {
        bean.getDelete().add(TaskConverter.toServerTask(task));
      } else {
        bean.getUpdate().add(TaskConverter.toServerTask(task));
      }
    }
    BatchUpdateResult result = communicator.batchUpdateTask(bean);
    // Every posted task, whichever list it was in, gets the etag the server returned for its id.
    // Tasks left with a null etag are dropped, so saveSynced receives only the tasks the server
    // answered for, each carrying its new etag.
    List<Task> posted = new ArrayList<>();
    for (Task task : bean.getAdd()) {
      posted.add(task);
    }
    posted.addAll(bean.getUpdate());
    posted.addAll(bean.getDelete());
    for (Task task : posted) {
      task.setEtag(result.getId2etag().get(task.getId()));
    }
    posted.removeIf(task -> task.getEtag() == null);
    new TaskDao(application.getDaoSession()).saveSynced(userId, posted, JsonFactory.createGson());
    // The same etag map is applied to the pending items of each type in turn, create, content,
    // then trash, with an empty list as the second argument.
    taskService.syncAssignments(result.getId2etag(), new ArrayList<>(), userId, postTime,
        SYNC_CREATE);
    taskService.syncAssignments(result.getId2etag(), new ArrayList<>(), userId, postTime,
        SYNC_CONTENT);
    taskService.syncAssignments(result.getId2etag(), new ArrayList<>(), userId, postTime,
        SYNC_TRASH);
  }

  /**
   * The server's tasks go through TaskMerger: new ones are added, changed ones overwrite the
   * local copy, and a task with local changes still to post takes in the server's changes by a
   * three-way merge against its last synced copy; then their locations and attachment records.
   * Tasks the server reports deleted (another device moved them to the trash) are taken in as they
   * are (TaskMerger.mergeDeletedTasks).
   */
  private void saveRemoteTasks(SelsaTixApplicationBase application, String userId,
      List<Task> serverTasks, boolean deleted, SyncContext syncContext) {
    // An absent or empty list means nothing to merge, so no query and no write happen.
    if (serverTasks == null || serverTasks.isEmpty()) {
      return;
    }
    TaskService taskService = application.getTaskService();
    Set<String> sids = new HashSet<>();
    for (Task server : serverTasks) {
      sids.add(server.getId());
    }
    // Local rows are looked up by the server sids, and the merger receives the map together with
    // the full server list.
    HashMap<String, Task2> localTasks = taskService.taskQueryHelper.getTasksBySids(userId, sids);
    TaskSyncResult result = new TaskSyncResult();
    if (deleted) {
      new TaskMerger(userId).mergeDeletedTasks(localTasks, result, serverTasks);
    } else {
      new TaskMerger(userId).mergeTasks(localTasks, result, serverTasks);
    }
    TaskDao taskDao = new TaskDao(application.getDaoSession());
    // The merged tasks that kept local changes were held apart in itemChanges. Here they join the
    // plain updates, so one updateItem call writes them all and the reminder loops below cover
    // them too.
    result.taskList.updated.addAll(result.itemChanges.updatedTasks);
    taskDao.updateItem(result.taskList, userId);
    // The checklist items that came with a date remind as the task screen's do.
    for (Task2 task : result.taskList.added) {
      ReminderUtils.scheduleChecklistReminders(task);
    }
    for (Task2 task : result.taskList.updated) {
      ReminderUtils.scheduleChecklistReminders(task);
    }
    // The server tasks taken in are stored as the new synced copies only after their rows are
    // written.
    taskDao.saveSynced(userId, result.processedTasks, JsonFactory.createGson());
    if (!result.locationChanges.isEmpty() || !result.attachmentChanges.isEmpty()) {
      // The id map is loaded once, and only when a location or attachment change needs it; both
      // services then share it.
      HashMap<String, Long> copyIds = taskService.getCopyIds(userId);
      if (!result.locationChanges.isEmpty()) {
        new LocationService().updateLocations(result.locationChanges, userId, copyIds);
      }
      if (!result.attachmentChanges.isEmpty()) {
        new AttachmentService().updateAttachments(result.attachmentChanges, copyIds);
      }
    }
    // Only task rows raise hasChanges; location or attachment changes alone leave it as it was.
    if (!result.taskList.isEmpty()) {
      syncContext.hasChanges = true;
    }
  }
}
