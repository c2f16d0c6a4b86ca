/*
 * Runnable that applies a batch of project group changes through TaskService2's repositories:
 * every insert first, then every update, then every delete. For each deleted group it also passes
 * the group's user id and sid to the project repository's markUnsynced. The three lists are held
 * by reference, not copied, so changes made before run executes are seen.
 */
package com.selsatix.task.service;

import com.selsatix.task.data.ProjectGroup2;

import java.util.List;

public final class SaveProjectGroupsTask implements Runnable {
    final TaskService2 taskService;
    final List toInsert;
    final List toUpdate;
    final List toDelete;

    public SaveProjectGroupsTask(TaskService2 taskService, List toInsert, List toUpdate, List toDelete) {
        this.taskService = taskService;
        this.toInsert = toInsert;
        this.toUpdate = toUpdate;
        this.toDelete = toDelete;
    }

    public final void run() {
        // Casts on raw lists: a non-ProjectGroup2 element throws ClassCastException at that point,
        // after the repository calls before it have already run.
        for (ProjectGroup2 projectFolder1 : (List<ProjectGroup2>) toInsert) {
            taskService.projectGroupDataHelper.insert(projectFolder1);
        }
        for (ProjectGroup2 projectFolder2 : (List<ProjectGroup2>) toUpdate) {
            taskService.projectGroupDataHelper.update(projectFolder2);
        }

        // Deletes come last, so a group present in both toUpdate and toDelete is updated and then
        // removed.
        for (ProjectGroup2 projectFolder3 : (List<ProjectGroup2>) toDelete) {
            taskService.projectGroupDataHelper.delete(projectFolder3);
            taskService.projectDataHelper.markUnsynced(projectFolder3.userId, projectFolder3.sid);
        }
    }
}
