/*
 * Runnable that moves project groups into folders. For each sid key in the map, it loads the
 * user's groups matching that sid through querySidUserActive. It sets their folderId to the mapped
 * value and syncStatus to 2, and writes them back in one updateAll call. Once every sid is done,
 * it deletes each group in toDelete.
 */
package com.selsatix.task.service;

import com.selsatix.task.cache.ProjectGroupRepository;
import com.selsatix.task.data.ProjectGroup2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SortProjectGroupsTask implements Runnable {
    final TaskService2 taskService;
    final Map folderIdBySid;
    final String userId;
    final List toDelete;

    public SortProjectGroupsTask(TaskService2 taskService, Map folderIdBySid, String userId, List toDelete) {
        this.taskService = taskService;
        this.folderIdBySid = folderIdBySid;
        this.userId = userId;
        this.toDelete = toDelete;
    }

    @Override
    public final void run() {
        Iterator it = folderIdBySid.keySet().iterator();
        while (it.hasNext()) {
            String sid = (String) it.next();
            ProjectGroupRepository repository = taskService.projectGroupDataHelper;
            // A sid mapped to null sets folderId to null on every matching group.
            String folderId = (String) folderIdBySid.get(sid);
            List<ProjectGroup2> projectGroups = repository.querySidUserActive(sid, userId).list();
            // When nothing matches, updateAll is skipped, so a sid with no rows costs only the
            // query.
            if (!projectGroups.isEmpty()) {
                for (ProjectGroup2 projectFolder : projectGroups) {
                    projectFolder.folderId = folderId;
                    // Status 2 is the value that TaskService2.restoreTask lowers back to 1.
                    projectFolder.syncStatus = 2;
                }
                ProjectGroupRepository.updateAll(projectGroups, repository.projectGroupDao);
            }
        }
        // The iterator variable is reused for the deletions, which run only after all
        // reassignments have been written.
        it = toDelete.iterator();
        while (it.hasNext()) {
            taskService.projectGroupDataHelper.delete((ProjectGroup2) it.next());
        }
    }
}
