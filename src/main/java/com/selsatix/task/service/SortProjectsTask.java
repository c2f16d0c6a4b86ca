package com.selsatix.task.service;

import com.selsatix.task.cache.ProjectRepository;
import com.selsatix.task.data.Project;

import java.util.List;
import java.util.Map;

/**
 * Applies a successful list post, like SortProjectGroupsTask does for folders: each key of
 * etagBySid is a list sid whose rows of the user take the returned etag (folderId) and become
 * synced (status 2); the given lists are then deleted.
 */
public final class SortProjectsTask implements Runnable {
    final ProjectService projectService;
    final Map<String, String> etagBySid;
    final String userId;
    final List<Project> toDelete;

    public SortProjectsTask(ProjectService projectService, Map<String, String> etagBySid,
                            String userId, List<Project> toDelete) {
        this.projectService = projectService;
        this.etagBySid = etagBySid;
        this.userId = userId;
        this.toDelete = toDelete;
    }

    @Override
    public final void run() {
        ProjectRepository repository = projectService.projectRepository;
        for (String sid : etagBySid.keySet()) {
            List<Project> projects = repository.queryBySidAndUser(sid, userId).list();
            if (!projects.isEmpty()) {
                for (Project project : projects) {
                    project.folderId = etagBySid.get(sid);
                    project.status = 2;
                }
                ProjectRepository.updateAll(projects, repository.projectDao);
            }
        }
        for (Project project : toDelete) {
            repository.deleteProject(project);
        }
    }
}
