package com.selsatix.task.service;

import java.util.ArrayList;
import java.util.Map;

/**
 * Applies the result of a task move post inside one transaction: each moved task gets the etag the
 * server returned, and its pending MOVE record (type 2) is dropped unless the task is listed in
 * changedSids, the tasks that changed again after the post.
 */
public final class TaskService$2 implements Runnable {
    final TaskService taskService;
    final Map<String, String> id2etag;
    final ArrayList<String> changedSids;
    final String userId;

    public TaskService$2(TaskService taskService, Map<String, String> id2etag,
                         ArrayList<String> changedSids, String userId) {
        this.taskService = taskService;
        this.id2etag = id2etag;
        this.changedSids = changedSids;
        this.userId = userId;
    }

    @Override
    public final void run() {
        for (Map.Entry<String, String> entry : id2etag.entrySet()) {
            taskService.taskQueryHelper.updateEtagBySid(userId, entry.getKey(), entry.getValue());
            if (!changedSids.contains(entry.getKey())) {
                taskService.syncStatusService.setSyncStatus(userId, entry.getKey(), 2);
            }
        }
    }
}
