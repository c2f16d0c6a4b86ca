/*
 * Runnable that goes through a list of project groups and, for each one, deletes it through
 * TaskService2's group repository. It then passes the group's user id and sid to the project
 * repository's markUnsynced.
 */
package com.selsatix.task.service;

import com.selsatix.task.data.ProjectGroup2;

import java.util.Iterator;
import java.util.List;

public final class DeleteProjectGroupsTask implements Runnable {
    final TaskService2 taskService;
    final List projectGroups;

    public DeleteProjectGroupsTask(TaskService2 taskService, List projectGroups) {
        this.taskService = taskService;
        this.projectGroups = projectGroups;
    }

    public final void run() {
        Iterator it = this.projectGroups.iterator();
        while (it.hasNext()) {
            // The list is raw, so an element that is not a ProjectGroup2 throws ClassCastException
            // here, after earlier elements were already handled.
            ProjectGroup2 projectFolder = (ProjectGroup2) it.next();
            taskService.projectGroupDataHelper.delete(projectFolder);
            taskService.projectDataHelper.markUnsynced(projectFolder.userId, projectFolder.sid);
        }
    }
}
