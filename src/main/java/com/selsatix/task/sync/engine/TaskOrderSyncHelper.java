/*
 * Exchanges task sort orders with the sync server in three groupings: by date, by priority, and by
 * project list. On the outgoing side, buildTaskOrderBean reads the local order rows and packs
 * those with status 1 into changed lists and those with status 2 into deleted lists. On the
 * incoming side, each apply method checks the server's entity ids against the user's current
 * projects, tasks, filters and tags plus some fixed keys. It queues adds, updates and deletes in a
 * ChangeCollector and writes them in a single transaction, setting syncContext.hasChanges. The
 * remove*Except methods then settle rows modified since a given time, leaving the keys listed in a
 * skip set untouched.
 */
package com.selsatix.task.sync.engine;

import android.util.SparseArray;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.TaskSortOrderInDate;
import com.selsatix.task.data.TaskSortOrderInList;
import com.selsatix.task.data.TaskSortOrderInProject;
import com.selsatix.task.network.sync.entity.TaskSortOrderByDate;
import com.selsatix.task.network.sync.entity.TaskSortOrderByPriority;
import com.selsatix.task.network.sync.entity.TaskSortOrderByProject;
import com.selsatix.task.network.sync.model.sync.SyncTaskOrderBean;
import com.selsatix.task.network.sync.model.sync.SyncTaskOrderByDateBean;
import com.selsatix.task.network.sync.model.sync.SyncTaskOrderByPriorityBean;
import com.selsatix.task.network.sync.model.sync.SyncTaskOrderByProjectBean;
import com.selsatix.task.network.sync.sync.constant.ErrorType;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.DateOrderDao;
import com.selsatix.task.service.DateOrderDeleteTask;
import com.selsatix.task.service.DateOrderSaveTask;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.HabitService;
import com.selsatix.task.service.PriorityOrderDeleteTask;
import com.selsatix.task.service.PriorityOrderSaveTask;
import com.selsatix.task.service.ProjectOrderDao;
import com.selsatix.task.service.ProjectOrderDeleteTask;
import com.selsatix.task.service.ProjectOrderSaveTask;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.sync.convert.TaskSortOrderConverter;
import com.selsatix.task.sync.core.model.ChangeCollector;
import com.selsatix.task.sync.core.model.SyncContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Relies on userId, syncContext and application coming from SyncHandlerBase; every service below
 * is built when the helper is constructed, so the base constructor's state must be usable by then.
 */
public final class TaskOrderSyncHelper extends SyncHandlerBase {

    private ProjectService projectService = new ProjectService(application);
    private TaskService2 taskService = new TaskService2();

    /**
     * Three of these services share the application's DAO session, and the apply and remove
     * methods run their save tasks through the daoSession each one exposes.
     */
    private DateOrderDao dateOrderDao = new DateOrderDao(application.getDaoSession());
    private HabitService habitService = new HabitService(application.getDaoSession());
    private ProjectOrderDao projectOrderDao = new ProjectOrderDao(application.getDaoSession());

    private FilterService filterService = new FilterService();
    private TagManager tagManager = new TagManager();


    public TaskOrderSyncHelper(String userId, SyncContext syncContext) {
        super(userId, syncContext);
    }

    /**
     * 构建排序数据
     */
    public SyncTaskOrderBean buildTaskOrderBean() {
        // Each grouping is built independently and none of them is null; a grouping with nothing
        // pending comes back as an empty map, not as a missing one.
        SyncTaskOrderBean sortOrderBean = new SyncTaskOrderBean();
        sortOrderBean.setTaskOrderByDate(buildDateOrderBeans());
        sortOrderBean.setTaskOrderByPriority(buildPriorityOrderBeans());
        sortOrderBean.setTaskOrderByProject(buildProjectOrderBeans());
        return sortOrderBean;
    }

    /**
     * Produces listId -> ("all" -> changed/deleted), and only lists that have at least one pending
     * row appear in the result.
     */
    private Map<String, Map<String, SyncTaskOrderByProjectBean>> buildProjectOrderBeans() {
        Map<String, Map<String, SyncTaskOrderByProjectBean>> beans = new HashMap<>();
        Map<String, Set<TaskSortOrderInList>> sets = projectOrderDao.getProjectOrderSets(userId);
        if (sets.isEmpty()) {
            return beans;
        }
        for (String listId : sets.keySet()) {
            Set<TaskSortOrderInList> sortOrderInLists = sets.get(listId);
            // A list whose set is null is skipped instead of producing an empty entry.
            if (sortOrderInLists == null) {
                continue;
            }
            Map<String, SyncTaskOrderByProjectBean> map = new HashMap<>();
            List<TaskSortOrderByProject> changed = new ArrayList<>();
            List<TaskSortOrderByProject> deleted = new ArrayList<>();
            for (TaskSortOrderInList sortOrderInList : sortOrderInLists) {
                // Status 1 rows go to changed and status 2 rows go to deleted; any other status,
                // such as the 0 written for rows taken from the server, is left out of the upload.
                if (sortOrderInList.status == 1) {
                    if (AppLog.enabled) {
                        AppLog.logSyncOrder("Local change " + sortOrderInList + ", listId = " + listId);
                    }
                    changed.add(TaskSortOrderConverter.toServerSortOrderByProject(sortOrderInList));
                } else if (sortOrderInList.status == 2) {
                    if (AppLog.enabled) {
                        AppLog.logSyncOrder("Local delete " + sortOrderInList + ", listId = " + listId);
                    }
                    deleted.add(TaskSortOrderConverter.toServerSortOrderByProject(sortOrderInList));
                }
            }

            if (!changed.isEmpty() || !deleted.isEmpty()) {
                SyncTaskOrderByProjectBean projectOrderBean = new SyncTaskOrderByProjectBean();
                projectOrderBean.setChanged(changed);
                projectOrderBean.setDeleted(deleted);
                // Project orders always use the single entity key "all", which matches the key
                // applyProjectOrderBeans reads and the entitySid that applyRemote gives to new
                // project rows.
                map.put("all", projectOrderBean);
            }

            if (!map.isEmpty()) {
                beans.put(listId, map);
            }
        }
        return beans;
    }

    /**
     * Produces dateStr -> entitySid -> changed/deleted, using the same status rules as the project
     * grouping but with one bean per entity.
     */
    private Map<String, Map<String, SyncTaskOrderByDateBean>> buildDateOrderBeans() {
        Map<String, Map<String, SyncTaskOrderByDateBean>> beans = new HashMap<>();
        Map<String, Map<String, Set<TaskSortOrderInDate>>> sets = dateOrderDao.getDateOrderSetsByDate(userId);
        if (sets.isEmpty()) {
            return beans;
        }

        for (String dateStr : sets.keySet()) {
            Map<String, Set<TaskSortOrderInDate>> set = sets.get(dateStr);
            Map<String, SyncTaskOrderByDateBean> map = new HashMap<>();
            for (String entitySid : set.keySet()) {
                List<TaskSortOrderByDate> changed = new ArrayList<>();
                List<TaskSortOrderByDate> deleted = new ArrayList<>();

                for (TaskSortOrderInDate sortOrderInDate : set.get(entitySid)) {
                    if (sortOrderInDate.status == 1) {
                        if (AppLog.enabled) {
                            AppLog.logSyncOrder("Local change " + sortOrderInDate + " & entitySid = " +
                                    entitySid + ", dateStr = " + dateStr);
                        }

                        changed.add(TaskSortOrderConverter.toServerSortOrderByDate(sortOrderInDate));
                    } else if (sortOrderInDate.status == 2) {
                        if (AppLog.enabled) {
                            AppLog.logSyncOrder("Local delete " + sortOrderInDate + " & entitySid = " +
                                    entitySid + ", dateStr = " + dateStr);
                        }

                        deleted.add(TaskSortOrderConverter.toServerSortOrderByDate(sortOrderInDate));
                    }
                }

                // Entities with no pending rows are dropped, so an entity that is fully in sync
                // sends nothing for that date.
                if (changed.isEmpty() && deleted.isEmpty()) {
                    continue;
                }
                SyncTaskOrderByDateBean dateOrderBean = new SyncTaskOrderByDateBean();
                dateOrderBean.setChanged(changed);
                dateOrderBean.setDeleted(deleted);
                map.put(entitySid, dateOrderBean);
            }

            if (!map.isEmpty()) {
                beans.put(dateStr, map);
            }
        }
        return beans;
    }

    /**
     * Mirrors the date grouping but is keyed by the integer priority, and it writes no log lines.
     */
    private Map<Integer, Map<String, SyncTaskOrderByPriorityBean>> buildPriorityOrderBeans() {
        Map<Integer, Map<String, SyncTaskOrderByPriorityBean>> beans = new HashMap<>();
        SparseArray<Map<String, Set<TaskSortOrderInProject>>> sets = habitService.getPriorityOrderSets(userId);
        if (sets.size() == 0) {
            return beans;
        }

        // SparseArray is walked by index, and keyAt(i) gives the priority, which becomes the
        // Integer key of the result.
        for (int i = 0; i < sets.size(); i++) {
            int priority = sets.keyAt(i);
            Map<String, Set<TaskSortOrderInProject>> set = sets.get(priority);

            Map<String, SyncTaskOrderByPriorityBean> map = new HashMap<>();
            for (String entityId : set.keySet()) {
                List<TaskSortOrderByPriority> changed = new ArrayList<>();
                List<TaskSortOrderByPriority> deleted = new ArrayList<>();

                for (TaskSortOrderInProject sortOrderInProject : set.get(entityId)) {
                    if (sortOrderInProject.status == 1) {
                        changed.add(TaskSortOrderConverter.toServerSortOrderByPriority(sortOrderInProject));
                    } else if (sortOrderInProject.status == 2) {
                        deleted.add(TaskSortOrderConverter.toServerSortOrderByPriority(sortOrderInProject));
                    }
                }

                if (changed.isEmpty() && deleted.isEmpty()) {
                    continue;
                }
                SyncTaskOrderByPriorityBean priorityOrderBean = new SyncTaskOrderByPriorityBean();
                priorityOrderBean.setChanged(changed);
                priorityOrderBean.setDeleted(deleted);
                map.put(entityId, priorityOrderBean);
            }

            if (!map.isEmpty()) {
                beans.put(priority, map);
            }
        }
        return beans;
    }

    /**
     * 应用服务端的排序数据
     */
    public void applyDateOrderBeans(Map<String, Map<String, SyncTaskOrderByDateBean>> dateOrderBeans) {
        // A null or empty server map changes nothing, so syncContext.hasChanges stays as it was.
        if (dateOrderBeans == null || dateOrderBeans.isEmpty()) {
            return;
        }

        // Only orders for entities that still exist locally are applied. The id pool mixes
        // project, task and filter ids with tag labels, so a server entity key that matches any of
        // them is accepted.
        Set<String> validEntityIds = new HashSet<>();
        List<String> projectSids = projectService.getProjectSids(userId);
        Set<String> taskSids = taskService.getTaskIds(userId);
        Set<String> filterSids = filterService.getFilterIds(userId);
        List<String> tagNames = TagManager.getTagLabels(userId);

        validEntityIds.addAll(projectSids);
        validEntityIds.addAll(taskSids);
        validEntityIds.addAll(filterSids);
        validEntityIds.addAll(tagNames);

        // The pseudo-entities "all" and "assignee" have no local row but are still valid keys for
        // date orders.
        validEntityIds.add("all");
        validEntityIds.add("assignee");

        // collect add/update/delete and save in one task
        ChangeCollector<TaskSortOrderInDate> changeCollector = new ChangeCollector<>();

        for (String dateStr : dateOrderBeans.keySet()) {
            Map<String, SyncTaskOrderByDateBean> entityOrderMap = dateOrderBeans.get(dateStr);
            // Local orders are loaded once per date, as entityId -> (server task id -> row); an
            // entity with no rows gives a null inner map, which the helpers below accept.
            Map<String, Map<String, TaskSortOrderInDate>> daoMap = dateOrderDao.getDateOrders(userId, dateStr, validEntityIds);
            for (String entityId : entityOrderMap.keySet()) {
                if (!validEntityIds.contains(entityId)) {
                    continue;
                }
                SyncTaskOrderByDateBean remoteEntityTaskOrder = entityOrderMap.get(entityId);
                if (remoteEntityTaskOrder == null) {
                    continue;
                }

                // A changed list that is present but empty means the server holds no orders for
                // this entity, so every local row with status 0 is queued for deletion. A null
                // list leaves the local rows alone. Example: local A (status 0) and B (status 1)
                // with changed = [] removes A and keeps B.
                if (remoteEntityTaskOrder.getChanged() != null && remoteEntityTaskOrder.getChanged().isEmpty()) {
                    collectSyncedDateOrders(daoMap.get(entityId), changeCollector);
                }
                // Deletions are queued before changes are applied. Both steps work on the same
                // in-memory rows, so an update made by applyRemote touches the objects the map
                // already holds.
                Map<String, TaskSortOrderInDate> entityOrders = daoMap.get(entityId);

                // remove deleted orders
                removeRemoteDeletedDateOrders(remoteEntityTaskOrder.getDeleted(), entityOrders, changeCollector);

                // apply changed orders
                applyRemote(remoteEntityTaskOrder.getChanged(), entityOrders, changeCollector, dateStr, entityId);
            }
        }

        // All queued work for every date goes into one transaction, and when nothing was queued
        // the database is not touched at all.
        if (!changeCollector.isEmpty()) {
            syncContext.hasChanges = true;
            dateOrderDao.daoSession.runInTx(new DateOrderSaveTask(dateOrderDao, changeCollector));
        }
    }

    /**
     * 应用服务端的排序数据
     */
    public void applyProjectOrderBeans(Map<String, Map<String, SyncTaskOrderByProjectBean>> projectOrderMap) {
        if (projectOrderMap == null || projectOrderMap.isEmpty()) {
            return;
        }

        // For project orders, only the ids of existing projects are valid; unlike the date and
        // priority paths, tasks, filters and tags are not accepted.
        List<String> projectSids = projectService.getProjectSids(userId);
        Set<String> projectSidSet = new HashSet<>(projectSids);

        // collect add/update/delete and save in one task
        ChangeCollector<TaskSortOrderInList> changeCollector = new ChangeCollector<>();

        // Local project orders for all valid projects are loaded in a single query before the
        // loop, instead of once per key as in the date path.
        Map<String, Map<String, TaskSortOrderInList>> orderMap = projectOrderDao.getProjectOrders(userId, projectSidSet);

        for (String projectId : projectOrderMap.keySet()) {
            if (!projectSidSet.contains(projectId)) {
                continue;
            }

            Map<String, SyncTaskOrderByProjectBean> entityOrderMap = projectOrderMap.get(projectId);
            // Only the "all" entry of each project is read, and any other entity key sent for a
            // project is ignored.
            SyncTaskOrderByProjectBean remoteProjectOrder = entityOrderMap.get("all");
            if (remoteProjectOrder == null) {
                continue;
            }

            // The empty-versus-null rule for changed lists is the same as in applyDateOrderBeans.
            if (remoteProjectOrder.getChanged() != null && remoteProjectOrder.getChanged().isEmpty()) {
                collectSyncedProjectOrders(orderMap.get(projectId), changeCollector);
            }

            Map<String, TaskSortOrderInList> localOrdersMap = orderMap.get(projectId);

            // remove deleted orders
            removeRemoteDeletedProjectOrders(remoteProjectOrder.getDeleted(), localOrdersMap, changeCollector);

            // apply changed orders
            applyRemote(remoteProjectOrder.getChanged(), localOrdersMap, changeCollector, projectId);
        }

        if (!changeCollector.isEmpty()) {
            syncContext.hasChanges = true;
            projectOrderDao.daoSession.runInTx(new ProjectOrderSaveTask(projectOrderDao, changeCollector));
        }
    }

    /**
     * 应用服务端的排序数据
     */
    public void applyPriorityOrderBeans(Map<Integer, Map<String, SyncTaskOrderByPriorityBean>> priorityOrderBeans) {
        // Priority orders follow the same flow as date orders, but each priority's local rows are
        // loaded separately inside the loop.
        if (priorityOrderBeans == null || priorityOrderBeans.isEmpty()) {
            return;
        }

        Set<String> validEntityIds = new HashSet<>();
        List<String> projectSids = projectService.getProjectSids(userId);
        Set<String> taskSids = taskService.getTaskIds(userId);
        Set<String> filterSids = filterService.getFilterIds(userId);
        List<String> tagNames = TagManager.getTagLabels(userId);

        validEntityIds.addAll(projectSids);
        validEntityIds.addAll(taskSids);
        validEntityIds.addAll(filterSids);
        validEntityIds.addAll(tagNames);

        // Besides "all" and "assignee", the priority view also accepts the keys "today",
        // "tomorrow" and "n7ds".
        validEntityIds.add("all");
        validEntityIds.add("today");
        validEntityIds.add("tomorrow");
        validEntityIds.add("n7ds");
        validEntityIds.add("assignee");

        ChangeCollector<TaskSortOrderInProject> changeCollector = new ChangeCollector<>();
        for (Integer priority : priorityOrderBeans.keySet()) {
            Map<String, SyncTaskOrderByPriorityBean> entityOrderMap = priorityOrderBeans.get(priority);
            Map<String, Map<String, TaskSortOrderInProject>> dbOrderMapMap = habitService.getPriorityOrders(userId, priority.intValue(), validEntityIds);

            for (String entityId : entityOrderMap.keySet()) {
                if (!validEntityIds.contains(entityId)) {
                    continue;
                }
                SyncTaskOrderByPriorityBean remoteOrderBean = entityOrderMap.get(entityId);
                if (remoteOrderBean == null) {
                    continue;
                }

                // With an empty changed list, every status 0 row for this priority and entity is
                // queued for deletion, while rows still waiting to upload are kept.
                if (remoteOrderBean.getChanged() != null && remoteOrderBean.getChanged().isEmpty()) {
                    collectSyncedPriorityOrders(dbOrderMapMap.get(entityId), changeCollector);
                }

                Map<String, TaskSortOrderInProject> entitySortOrderMap = dbOrderMapMap.get(entityId);

                // remove local order which is deleted from server
                removeRemoteDeletedPriorityOrders(remoteOrderBean.getDeleted(), entitySortOrderMap, changeCollector);

                // apply changed orders
                applyRemote(remoteOrderBean.getChanged(), entitySortOrderMap, changeCollector, priority.intValue(), entityId);
            }
        }

        if (!changeCollector.isEmpty()) {
            syncContext.hasChanges = true;
            // The priority rows are written through habitService's session in one transaction, the
            // same way as the other two views.
            habitService.daoSession.runInTx(new PriorityOrderSaveTask(habitService, changeCollector));
        }
    }

    // marks every synced local order of the entity for deletion
    private static void collectSyncedDateOrders(Map<String, TaskSortOrderInDate> entityTaskOrders, ChangeCollector<TaskSortOrderInDate> changes) {
        if (entityTaskOrders == null || entityTaskOrders.isEmpty()) {
            return;
        }
        for (TaskSortOrderInDate order : entityTaskOrders.values()) {
            // Only rows with status 0 are dropped; rows with status 1 or 2 still have to be
            // uploaded and are kept.
            if (order.status == 0) {
                changes.addDeleted(order);
            }
        }
    }

    /**
     * Project-list counterpart of collectSyncedDateOrders, keeping rows with status 1 or 2 in the
     * same way.
     */
    private static void collectSyncedProjectOrders(Map<String, TaskSortOrderInList> projectTaskOrders, ChangeCollector<TaskSortOrderInList> changes) {
        if (projectTaskOrders == null || projectTaskOrders.isEmpty()) {
            return;
        }
        for (TaskSortOrderInList order : projectTaskOrders.values()) {
            if (order.status == 0) {
                changes.addDeleted(order);
            }
        }
    }

    /**
     * Priority counterpart of collectSyncedDateOrders, keeping rows with status 1 or 2 in the same
     * way.
     */
    private static void collectSyncedPriorityOrders(Map<String, TaskSortOrderInProject> priorityTaskOrder, ChangeCollector<TaskSortOrderInProject> changes) {
        if (priorityTaskOrder == null || priorityTaskOrder.isEmpty()) {
            return;
        }
        for (TaskSortOrderInProject order : priorityTaskOrder.values()) {
            if (order.status == 0) {
                changes.addDeleted(order);
            }
        }
    }

    /**
     * Queues the local row for each id the server reports as deleted. Unlike applyRemote, this
     * ignores the local status, so a row edited locally (status 1) is removed as well.
     */
    private static void removeRemoteDeletedDateOrders(List<TaskSortOrderByDate> deletedTaskOrders, Map<String, TaskSortOrderInDate> localTaskOrders, ChangeCollector<TaskSortOrderInDate> changes) {
        if (deletedTaskOrders == null || deletedTaskOrders.isEmpty()) {
            return;
        }
        // When this entity has no local rows there is nothing to delete, and the remote ids are
        // simply skipped.
        if (localTaskOrders == null) {
            return;
        }
        for (TaskSortOrderByDate order : deletedTaskOrders) {
            // Ids the server deletes but that do not exist locally are ignored without any log
            // entry.
            if (localTaskOrders.containsKey(order.getId())) {
                TaskSortOrderInDate sortOrderInDate = localTaskOrders.get(order.getId());
                if (AppLog.enabled) {
                    AppLog.logSyncOrder("Remote deleted " + sortOrderInDate);
                }
                changes.addDeleted(sortOrderInDate);
            }
        }
    }

    /**
     * Same rule as the date variant: each matching local list row is deleted whatever its status.
     */
    private static void removeRemoteDeletedProjectOrders(List<TaskSortOrderByProject> deletedTaskOrders, Map<String, TaskSortOrderInList> localTaskOrders, ChangeCollector<TaskSortOrderInList> changes) {
        if (deletedTaskOrders == null || deletedTaskOrders.isEmpty()) {
            return;
        }
        if (localTaskOrders == null) {
            return;
        }
        for (TaskSortOrderByProject order : deletedTaskOrders) {
            if (localTaskOrders.containsKey(order.getId())) {
                TaskSortOrderInList sortOrderInList = localTaskOrders.get(order.getId());
                if (AppLog.enabled) {
                    AppLog.logSyncOrder("Remote deleted " + sortOrderInList);
                }
                changes.addDeleted(sortOrderInList);
            }
        }
    }

    /**
     * Same rule as the date variant, applied to priority rows.
     */
    private static void removeRemoteDeletedPriorityOrders(List<TaskSortOrderByPriority> deletedTaskOrders, Map<String, TaskSortOrderInProject> localTaskOrders, ChangeCollector<TaskSortOrderInProject> changes) {
        if (deletedTaskOrders == null || deletedTaskOrders.isEmpty()) {
            return;
        }
        if (localTaskOrders == null) {
            return;
        }
        for (TaskSortOrderByPriority order : deletedTaskOrders) {
            if (localTaskOrders.containsKey(order.getId())) {
                TaskSortOrderInProject sortOrderInProject = localTaskOrders.get(order.getId());
                if (AppLog.enabled) {
                    AppLog.logSyncOrder("Remote deleted " + sortOrderInProject);
                }
                changes.addDeleted(sortOrderInProject);
            }
        }
    }

    /**
     * Merges the server's changed orders for one date and entity. An unknown id becomes a new row,
     * an existing row with status 0 takes the server's order, and a row with status 1 or 2 keeps
     * its local value until it is uploaded.
     */
    private void applyRemote(List<TaskSortOrderByDate> remoteOrderList, Map<String, TaskSortOrderInDate> localOrderList,
                             ChangeCollector<TaskSortOrderInDate> changes, String dateStr, String entitySid) {
        if (remoteOrderList == null || remoteOrderList.isEmpty()) {
            return;
        }


        for (TaskSortOrderByDate remoteTaskOrder : remoteOrderList) {
            TaskSortOrderInDate localOrder =
                    localOrderList == null ? null : localOrderList.get(remoteTaskOrder.getId());

            // If the entity had no local map at all, every remote order here is treated as new.
            if (localOrder == null) {
                // convert to db Entity and add to db
                TaskSortOrderInDate model = new TaskSortOrderInDate();
                model.userId = userId;
                model.date = dateStr;
                model.entitySid = entitySid;
                model.taskServerId = remoteTaskOrder.getId();
                model.sortOrder = remoteTaskOrder.getOrder();
                // New rows start at status 0, so buildDateOrderBeans will not send them back to
                // the server.
                model.status = 0;
                model.entityType = remoteTaskOrder.getType();
                if (AppLog.enabled) {
                    AppLog.logSyncOrder("Remote add " + model);
                }
                changes.addAdded(model);
            } else if (localOrder.status == 0) {
                localOrder.sortOrder = remoteTaskOrder.getOrder();
                localOrder.status = 0;
                if (AppLog.enabled) {
                    AppLog.logSyncOrder("Remote update " + localOrder);
                }
                changes.addUpdated(localOrder);
            }
        }
    }

    /**
     * Project-list variant of the merge. The row's listId comes from the caller's project id, and
     * entitySid is always "all".
     */
    private void applyRemote(List<TaskSortOrderByProject> remoteOrderList, Map<String, TaskSortOrderInList> localOrderList,
                             ChangeCollector<TaskSortOrderInList> changes, String listId) {
        if (remoteOrderList == null || remoteOrderList.isEmpty()) {
            return;
        }

        for (TaskSortOrderByProject remoteTaskOrder : remoteOrderList) {
            TaskSortOrderInList localOrder = localOrderList == null ? null : localOrderList.get(remoteTaskOrder.getId());

            if (localOrder == null) {
                // convert to db Entity and add to db
                TaskSortOrderInList model = new TaskSortOrderInList();
                model.userId = this.userId;
                model.listId = listId;
                // Hard-coding "all" keeps new rows under the one entity key that the project
                // upload and apply paths use.
                model.entitySid = "all";
                model.taskServerId = remoteTaskOrder.getId();
                model.sortOrder = remoteTaskOrder.getOrder();
                model.status = 0;
                model.entityType = remoteTaskOrder.getType();
                if (AppLog.enabled) {
                    AppLog.logSyncOrder("Remote add " + model);
                }
                changes.addAdded(model);
            } else if (localOrder.status == 0) {
                localOrder.sortOrder = remoteTaskOrder.getOrder();
                localOrder.status = 0;
                if (AppLog.enabled) {
                    AppLog.logSyncOrder("Remote update " + localOrder);
                }
                changes.addUpdated(localOrder);
            }
        }
    }

    /**
     * Priority variant of the merge. The rows are TaskSortOrderInProject objects whose projectId
     * field holds the priority number.
     */
    private void applyRemote(List<TaskSortOrderByPriority> remoteOrderList, Map<String, TaskSortOrderInProject> sortOrderMap,
                             ChangeCollector<TaskSortOrderInProject> changes, int priority, String entityId) {
        if (remoteOrderList == null || remoteOrderList.isEmpty()) {
            return;
        }

        for (TaskSortOrderByPriority remoteTaskOrder : remoteOrderList) {
            TaskSortOrderInProject orderInProject = sortOrderMap == null ? null : sortOrderMap.get(remoteTaskOrder.getId());
            if (orderInProject == null) {
                // convert to db Entity and add to db
                TaskSortOrderInProject model = new TaskSortOrderInProject();
                model.userId = userId;
                // Storing the priority in projectId is why removePriorityOrdersExcept compares
                // String.valueOf(entity.projectId) with its skip keys.
                model.projectId = priority;
                model.entitySid = entityId;
                model.taskServerId = remoteTaskOrder.getId();
                model.sortOrder = remoteTaskOrder.getOrder();
                model.status = 0;
                model.entityType = remoteTaskOrder.getType();
                if (AppLog.enabled) {
                    AppLog.logSyncOrder("Remote add " + model);
                }
                changes.addAdded(model);
            } else if (orderInProject.status == 0) {
                orderInProject.sortOrder = remoteTaskOrder.getOrder();
                orderInProject.status = 0;
                if (AppLog.enabled) {
                    AppLog.logSyncOrder("Remote update " + orderInProject);
                }
                changes.addUpdated(orderInProject);
            }
        }
    }

    /**
     * A null map gives a new, empty, modifiable set. Otherwise the map's own keySet view is
     * returned, so removing from it also removes entries from errorMap.
     */
    public static Set<String> getKeysOrEmpty(Map<String, ErrorType> errorMap) {
        if (errorMap == null) {
            return new HashSet<>();
        }
        return errorMap.keySet();
    }

    /**
     * Settles date orders modified at or after startModified, depending on what listModifiedSince
     * counts. Rows with status 2 go to the delete list and every other status goes to the update
     * list, and DateOrderDeleteTask decides what each list means.
     */
    public void removeDateOrdersExcept(Set<String> skips, long startModified) {
        ChangeCollector<TaskSortOrderInDate> changes = new ChangeCollector<>();
        List<TaskSortOrderInDate> modifiedInDate = dateOrderDao.sortOrderDao.listModifiedSince(userId, startModified);
        for (TaskSortOrderInDate entity : modifiedInDate) {
            // Rows are matched to skips by their date string, so a skipped date keeps all of its
            // rows as they are.
            if (!skips.contains(entity.date)) {
                if (entity.status == 2) {
                    changes.addDeleted(entity);
                } else {
                    changes.addUpdated(entity);
                }
            }
        }

        // Unlike the apply methods, this runs the transaction even when nothing was collected and
        // does not touch syncContext.hasChanges.
        dateOrderDao.daoSession.runInTx(new DateOrderDeleteTask(dateOrderDao, changes));
    }

    /**
     * Same settling pass for priority orders, using habitService's modified-since query and
     * PriorityOrderDeleteTask.
     */
    public void removePriorityOrdersExcept(Set<String> skips, long startModified) {
        ChangeCollector<TaskSortOrderInProject> changes = new ChangeCollector<>();
        List<TaskSortOrderInProject> modifiedInProject = habitService.sortOrderDao.listModifiedSince(userId, startModified);
        for (TaskSortOrderInProject entity : modifiedInProject) {
            // The priority kept in projectId is compared as text, so priority 3 is skipped only if
            // skips contains "3".
            if (!skips.contains(String.valueOf(entity.projectId))) {
                if (entity.status == 2) {
                    changes.addDeleted(entity);
                } else {
                    changes.addUpdated(entity);
                }
            }
        }

        habitService.daoSession.runInTx(new PriorityOrderDeleteTask(habitService, changes));
    }

    /**
     * Same settling pass for project-list orders. It uses listModifiedSinceByUser and compares
     * skips against each row's listId.
     */
    public void removeProjectOrdersExcept(Set<String> skips, long startModified) {
        ChangeCollector<TaskSortOrderInList> changes = new ChangeCollector<>();
        List<TaskSortOrderInList> modifiedInList = projectOrderDao.sortOrderDao.listModifiedSinceByUser(userId, startModified);
        for (TaskSortOrderInList entity : modifiedInList) {
            if (!skips.contains(String.valueOf(entity.listId))) {
                if (entity.status == 2) {
                    changes.addDeleted(entity);
                } else {
                    changes.addUpdated(entity);
                }
            }
        }

        projectOrderDao.daoSession.runInTx(new ProjectOrderDeleteTask(projectOrderDao, changes));
    }

}
