/*
 * Answers whether a checklist item is already known, either as the remembered last item or as an
 * item of a task whose id is in the undo manager's set of deleted ids. The single instance is
 * created lazily and reads the application and its task service once, at construction.
 */
package com.selsatix.task.controller;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.undo.TaskUndoManager;

import java.util.List;
import java.util.Set;

/**
 * 检查清单项
 */
public final class ChecklistMatcher {
    private static ChecklistMatcher instance;

    private ChecklistItem2 lastChecklistItem;
    private SelsaTixApplicationBase app;
    private TaskService taskService;

    public interface Callback {
        void onDone();
    }

    private ChecklistMatcher() {
        app = SelsaTixApplicationBase.getInstance();
        taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    }

    public static ChecklistMatcher getInstance() {
        if (instance == null) {
            instance = new ChecklistMatcher();
        }
        return instance;
    }

    public final boolean containsChecklistItem(ChecklistItem2 checkItem) {
        // A match on the remembered item returns early without querying tasks; a null remembered
        // item or a null id on it skips this check.
        if (lastChecklistItem != null && lastChecklistItem.id != null && lastChecklistItem.id.equals(checkItem.id)) {
            return true;
        }
        // Tasks are fetched only when deleted ids exist, and each fetched task's checklist items
        // are then compared by id until one matches.
        Set<Long> ids = TaskUndoManager.getDeleteIds();
        if (!ids.isEmpty()) {
            List<Task2> taskList = app.getTaskService().getTasksByIds(ids);
            if (!taskList.isEmpty()) {
                for (Task2 task : taskList) {
                    if (!task.getChecklistItems().isEmpty()) {
                        for (ChecklistItem2 item : task.getChecklistItems()) {
                            if (checkItem.id.equals(item.id)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
