/*
 * Routes each filter selection to TaskQueryHelper and, for the plain and assignee selections,
 * returns its result unchanged. When tag names are given, the list-based queries are widened to
 * every list the user has, and the rows are then cut down in memory to tasks in a selected list or
 * carrying a selected tag. The completed-task model methods wrap Task2 rows as TaskAdapterModel
 * and cap them at a limit. The only state is the helper, built once over the application's Task2
 * DAO.
 */
package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.TaskQueryHelper;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.model.TaskAdapterModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Task queries behind the filter selection of the calendar and arrange views: all tasks, tasks
 * assigned to the user, tasks of selected lists or tags, and tasks of a custom filter.
 *
 * <p>"Between" takes tasks starting in [start, end); "InRange" takes tasks whose date span
 * overlaps the range. Both also take completed tasks without dates by completed time. The
 * variants without a range give the repeating tasks, which the calendar expands itself.
 */
public class TaskFilterService {
    /**
     * Bound to the application's DAO session when the service is built, so the application
     * instance must exist before any TaskFilterService is created.
     */
    private TaskQueryHelper taskQueryHelper;

    public TaskFilterService() {
        taskQueryHelper = new TaskQueryHelper(
                SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao());
    }

    public List<Task2> getTasksBetween(long start, long end, String userId, String assignee) {
        return taskQueryHelper.getTasksInRangeNotDeleted(start, end, userId, assignee);
    }

    public List<Task2> getTasksInRange(long start, long end, String userId, String assignee) {
        return taskQueryHelper.getTasksInRangeCompleted(start, end, userId, assignee);
    }

    public List<Task2> getTasks(String userId, String assignee) {
        return taskQueryHelper.getRepeatingTasksForUser(userId, assignee);
    }

    /**
     * A fresh empty set is passed as the helper's Set<Long> argument on each call, so no
     * caller-supplied ids reach the query.
     */
    public List<Task2> getAssignedTasksBetween(String userId, String assignee, long start, long end) {
        return taskQueryHelper.getTasksForAssigneeInRange(userId, assignee, start, end,
                new HashSet<Long>());
    }

    public List<Task2> getAssignedTasksInRange(long start, long end, String userId, String assignee) {
        return taskQueryHelper.getAssigneeTasksInRange(start, end, userId, assignee,
                new HashSet<Long>());
    }

    public List<Task2> getAssignedTasks(String userId, String assignee) {
        return taskQueryHelper.getRepeatingAssignedTasks(userId, assignee);
    }

    /**
     * Tasks of the selected lists, and with tag names also the user's tasks that carry one of
     * them.
     */
    public List<Task2> getProjectTasksBetween(long start, long end, String userId,
                                              Set<String> projectSids, Set<String> tagNames) {
        // Without tags the query can be limited to the selected lists directly, so no in-memory
        // filtering is needed.
        if (tagNames.isEmpty()) {
            return taskQueryHelper.getTasksInRangeBySids(start, end, userId, projectSids);
        }
        // With tags, a task from an unselected list can still match by tag, so every list of the
        // user is queried and selectByProjectsOrTags does the narrowing.
        return selectByProjectsOrTags(taskQueryHelper.getTasksInRangeBySids(start, end, userId,
                allProjectSids(userId)), projectSids, tagNames);
    }

    public List<Task2> getProjectTasksInRange(long start, long end, String userId,
                                              Set<String> projectSids, Set<String> tagNames) {
        if (tagNames.isEmpty()) {
            return taskQueryHelper.getTasksInRangeForProjects(start, end, userId, projectSids);
        }
        return selectByProjectsOrTags(taskQueryHelper.getTasksInRangeForProjects(start, end, userId,
                allProjectSids(userId)), projectSids, tagNames);
    }

    public List<Task2> getProjectTasks(String userId, Set<String> projectSids, Set<String> tagNames) {
        if (tagNames.isEmpty()) {
            return taskQueryHelper.getTasksByProjectSids(userId, projectSids);
        }
        return selectByProjectsOrTags(taskQueryHelper.getTasksByProjectSids(userId,
                allProjectSids(userId)), projectSids, tagNames);
    }

    public List<Task2> getFilterTasksBetween(Filter2 filter, long start, long end, String userId,
                                             String assignee, Set<String> projectSids) {
        return taskQueryHelper.getFilteredTasksOrdered(filter, start, end, userId, assignee,
                projectSids);
    }

    public List<Task2> getFilterTasksInRange(Filter2 filter, long start, long end, String userId,
                                             String assignee, Set<String> projectSids) {
        return taskQueryHelper.getFilteredTasksInRange(filter, start, end, userId, assignee,
                projectSids);
    }

    public List<Task2> getFilterTasks(Filter2 filter, String userId, String assignee,
                                      Set<String> projectSids) {
        return taskQueryHelper.getFilteredTasksByUser(filter, userId, assignee, projectSids);
    }

    /**
     * Completed tasks of the range, latest first, at most limit, leaving out excludeIds.
     */
    public List<TaskAdapterModel> getTaskModels(long start, long end, String userId,
                                                String assignee, int limit, Set<Long> excludeIds) {
        return taskQueryHelper.getTaskModelsInRangeDeleted(start, end, userId, assignee, limit,
                excludeIds);
    }

    /**
     * Completed tasks of the range assigned to the user, at most limit.
     */
    public List<TaskAdapterModel> getAssignedTaskModels(String userId, String assignee, long start,
                                                        long end, int limit) {
        // Here the helper returns Task2 rows rather than models, so they are wrapped afterwards;
        // the empty set again excludes nothing.
        return toModels(taskQueryHelper.getAssigneeTasksRangeLimited(userId, assignee, start, end,
                new HashSet<Long>(), limit));
    }

    /**
     * Completed tasks of the range in the selected lists, and with tag names also those carrying
     * one of them, at most limit.
     */
    public List<TaskAdapterModel> getProjectTaskModels(long start, long end, String userId,
                                                       int limit, Set<Long> excludeIds,
                                                       Set<String> projectSids,
                                                       Set<String> tagNames) {
        if (tagNames.isEmpty()) {
            return toModels(taskQueryHelper.getTasksInRangeLimited(start, end, userId, limit,
                    excludeIds, projectSids));
        }
        // The query runs with no limit so that filtering cannot leave fewer matches than actually
        // exist. If it were capped at limit first, tasks from other lists could fill the cap and
        // push out matching ones.
        List<Task2> selected = selectByProjectsOrTags(taskQueryHelper.getTasksInRangeLimited(start,
                end, userId, Integer.MAX_VALUE, excludeIds, allProjectSids(userId)), projectSids,
                tagNames);
        // The limit is applied after filtering. For example, with limit 50, if 80 of the queried
        // tasks match, the first 50 are kept in query order; if 30 match, all 30 are returned.
        return toModels(selected.size() > limit ? selected.subList(0, limit) : selected);
    }

    /**
     * Completed tasks of the range that match the custom filter, at most limit.
     */
    public List<TaskAdapterModel> getFilterTaskModels(Filter2 filter, long start, long end,
                                                      String userId, String assignee, int limit,
                                                      Set<Long> excludeIds,
                                                      Set<String> projectSids) {
        return taskQueryHelper.getFilteredTaskModelsInRange(filter, start, end, userId, assignee,
                limit, excludeIds, projectSids);
    }

    /**
     * Keeps the input order and gives an empty list for empty input.
     */
    private static List<TaskAdapterModel> toModels(List<Task2> tasks) {
        List<TaskAdapterModel> models = new ArrayList<>();
        for (Task2 task : tasks) {
            models.add(new TaskAdapterModel(task));
        }
        return models;
    }

    /**
     * Copies the project service's sids into a new set on every call, so the set handed to the
     * query holds each sid once and the service's own collection is not used directly.
     */
    private static Set<String> allProjectSids(String userId) {
        return new HashSet<>(SelsaTixApplicationBase.getInstance().getProjectService()
                .getProjectSids(userId));
    }

    /**
     * A task is kept if it is in a selected list OR carries any selected tag, and the input order
     * is preserved. For example, with projectSids {A} and tagNames {work}: a task in B tagged work
     * is kept, a task in A with no tags is kept, and a task in B tagged home is dropped.
     */
    private static List<Task2> selectByProjectsOrTags(List<Task2> tasks, Set<String> projectSids,
                                                      Set<String> tagNames) {
        List<Task2> result = new ArrayList<>();
        for (Task2 task : tasks) {
            if (projectSids.contains(task.getProjectSid()) || hasAnyTag(task, tagNames)) {
                result.add(task);
            }
        }
        return result;
    }

    private static boolean hasAnyTag(Task2 task, Set<String> tagNames) {
        Set<String> tags = task.getTags();
        // A task whose tag set is null or empty can never match by tag and falls back to its list
        // alone.
        if (tags == null || tags.isEmpty()) {
            return false;
        }
        for (String tag : tags) {
            // Matching uses Set.contains on the strings, so a tag has to equal a selected name
            // exactly, including case.
            if (tagNames.contains(tag)) {
                return true;
            }
        }
        return false;
    }
}
