package com.selsatix.task.sync.core.model;

import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.Location;
import com.selsatix.task.data.Task2;
import com.selsatix.task.network.sync.entity.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * What merging the server's tasks gives: the local tasks to add and update, the merged tasks that
 * keep local changes, their location and attachment changes, and the server tasks taken in.
 */
public final class TaskSyncResult {
    public final ChangeCollector<Task2> taskList = new ChangeCollector<>();
    public final ItemChangeList itemChanges = new ItemChangeList();
    public final LocationChanges locationChanges = new LocationChanges();
    public final AttachmentChanges attachmentChanges = new AttachmentChanges();
    public final List<Task> processedTasks = new ArrayList<>();

    public void add(Task2 updatedTask) {
        taskList.addUpdated(updatedTask);
    }

    public void add(Task serverTask) {
        processedTasks.add(serverTask);
    }

    public void add(Location location) {
        locationChanges.add(location);
    }

    public void add(List<Attachment2> attachments) {
        attachmentChanges.add(attachments);
    }

    public void addNewTask(Task2 newTask) {
        taskList.addAdded(newTask);
    }
}
