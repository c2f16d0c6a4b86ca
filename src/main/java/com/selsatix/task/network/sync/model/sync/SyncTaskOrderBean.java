package com.selsatix.task.network.sync.model.sync;

import java.util.Map;

/**
 * The task orders sent to or read from the server in one batch: by date (date -> entity id ->
 * orders), by priority (priority -> entity id -> orders) and by list (list id -> "all" -> orders).
 */
public class SyncTaskOrderBean {

    private Map<String, Map<String, SyncTaskOrderByDateBean>> taskOrderByDate;
    private Map<Integer, Map<String, SyncTaskOrderByPriorityBean>> taskOrderByPriority;
    private Map<String, Map<String, SyncTaskOrderByProjectBean>> taskOrderByProject;

    public Map<String, Map<String, SyncTaskOrderByDateBean>> getTaskOrderByDate() {
        return taskOrderByDate;
    }

    public void setTaskOrderByDate(Map<String, Map<String, SyncTaskOrderByDateBean>> taskOrderByDate) {
        this.taskOrderByDate = taskOrderByDate;
    }

    public Map<Integer, Map<String, SyncTaskOrderByPriorityBean>> getTaskOrderByPriority() {
        return taskOrderByPriority;
    }

    public void setTaskOrderByPriority(Map<Integer, Map<String, SyncTaskOrderByPriorityBean>> taskOrderByPriority) {
        this.taskOrderByPriority = taskOrderByPriority;
    }

    public Map<String, Map<String, SyncTaskOrderByProjectBean>> getTaskOrderByProject() {
        return taskOrderByProject;
    }

    public void setTaskOrderByProject(Map<String, Map<String, SyncTaskOrderByProjectBean>> taskOrderByProject) {
        this.taskOrderByProject = taskOrderByProject;
    }
}
