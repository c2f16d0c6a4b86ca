/*
 * Turns local per-view task sort orders into the server entities for sorting by date, by project
 * and by priority. Each method copies the task's server id, its order and its entity type
 * unchanged. The pairing is fixed by method: TaskSortOrderInDate becomes TaskSortOrderByDate,
 * TaskSortOrderInList becomes TaskSortOrderByProject, and TaskSortOrderInProject becomes
 * TaskSortOrderByPriority, so a change on either side has to keep these pairs matched.
 */
package com.selsatix.task.sync.convert;

import com.selsatix.task.data.TaskSortOrderInDate;
import com.selsatix.task.data.TaskSortOrderInList;
import com.selsatix.task.data.TaskSortOrderInProject;
import com.selsatix.task.network.sync.entity.TaskSortOrderByDate;
import com.selsatix.task.network.sync.entity.TaskSortOrderByPriority;
import com.selsatix.task.network.sync.entity.TaskSortOrderByProject;

public final class TaskSortOrderConverter {

    public static TaskSortOrderByDate toServerSortOrderByDate(TaskSortOrderInDate source) {
        TaskSortOrderByDate dest = new TaskSortOrderByDate();
        dest.setId(source.taskServerId);
        dest.setOrder(source.sortOrder);
        dest.setType(source.entityType);

        return dest;
    }

    public static TaskSortOrderByProject toServerSortOrderByProject(TaskSortOrderInList source) {
        TaskSortOrderByProject dest = new TaskSortOrderByProject();
        dest.setId(source.taskServerId);
        dest.setOrder(source.sortOrder);
        dest.setType(source.entityType);

        return dest;
    }

    public static TaskSortOrderByPriority toServerSortOrderByPriority(TaskSortOrderInProject source) {
        TaskSortOrderByPriority dest = new TaskSortOrderByPriority();
        dest.setId(source.taskServerId);
        dest.setOrder(source.sortOrder);
        dest.setType(source.entityType);

        return dest;
    }


}
