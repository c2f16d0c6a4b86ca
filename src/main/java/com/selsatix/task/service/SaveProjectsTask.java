package com.selsatix.task.service;

import com.selsatix.task.data.Project;

import java.util.List;

/**
 * Stores the lists fetched from the server. Inserts run first, then updates, then deletes of the
 * local lists the server no longer has.
 */
public final class SaveProjectsTask implements Runnable {
    final ProjectService projectService;
    final List<Project> toInsert;
    final List<Project> toUpdate;
    final List<Project> toDelete;

    public SaveProjectsTask(ProjectService projectService, List<Project> toInsert,
                            List<Project> toUpdate, List<Project> toDelete) {
        this.projectService = projectService;
        this.toInsert = toInsert;
        this.toUpdate = toUpdate;
        this.toDelete = toDelete;
    }

    @Override
    public final void run() {
        for (Project project : toInsert) {
            projectService.projectRepository.saveOrUpdate(project);
        }
        for (Project project : toUpdate) {
            projectService.projectRepository.updateProject(project);
        }
        for (Project project : toDelete) {
            projectService.projectRepository.deleteProject(project);
        }
    }
}
