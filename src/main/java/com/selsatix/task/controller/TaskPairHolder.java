/*
 * Lazily created single holder for a source task and a target task, which callers set through the
 * public fields. At construction it takes the application's task service and creates its own sync
 * operation handler.
 */
package com.selsatix.task.controller;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.service.SyncOperationHandler;
import com.selsatix.task.service.TaskService;

public final class TaskPairHolder {
    private static TaskPairHolder instance;

    public Task2 sourceTask;

    public Task2 targetTask;

    private final SelsaTixApplicationBase app;

    private TaskService taskService;

    private SyncOperationHandler helper;

    public interface Listener {
        void onStarted();

        void onFinished();
    }

    public static TaskPairHolder getInstance() {
        if (instance == null) {
            instance = new TaskPairHolder();
        }
        return instance;
    }

    private TaskPairHolder() {
        app = SelsaTixApplicationBase.getInstance();
        taskService = app.getTaskService();
        helper = new SyncOperationHandler();
    }
}
