package com.selsatix.task.duedate;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.utils.SpecialListIds;

import java.util.List;

/**
 * Builds sidebar nodes for the inbox and the smart lists, the base of the sidebar item loaders.
 * A smart list is a Project made on the spot (sid "_special_id_...", its special id, its label)
 * in a node of type 1; a stored list is a node of type 0.
 */
public class SpecialListFactory {

    public FilterService filterService = new FilterService();

    /**
     * The user's inbox among the given lists, or null.
     */
    public static Project findInbox(List<Project> projects) {
        for (Project project : projects) {
            if (project.isInbox()) {
                return project;
            }
        }
        return null;
    }

    public static SidebarNode toNode(Project project) {
        int type = SpecialListIds.isSpecialId(project.projectId) ? 1 : 0;
        return new SidebarNode(project, type, project.getDisplayName());
    }

    /**
     * The node of the smart list with this sid, showing count tasks. Throws
     * IllegalArgumentException for a sid that names no smart list.
     */
    public static SidebarNode createSpecialList(String sid, int count) {
        Project project = new Project();
        project.sid = sid;
        project.count = count;
        if (SpecialListIds.isAllIdString(sid)) {
            project.projectId = SpecialListIds.ALL_LIST_ID;
            project.name = getString(R.string.widget_tasklist_all_label);
        } else if (SpecialListIds.isTodayIdString(sid)) {
            project.projectId = SpecialListIds.TODAY_LIST_ID;
            project.name = getString(R.string.project_name_today);
        } else if (SpecialListIds.isTomorrowIdString(sid)) {
            project.projectId = SpecialListIds.TOMORROW_ID;
            project.name = getString(R.string.editor_tomorrow);
        } else if (SpecialListIds.isWeekIdString(sid)) {
            project.projectId = SpecialListIds.WEEK_ID;
            project.name = getString(R.string.project_name_week);
        } else if (SpecialListIds.isAssignedList(sid)) {
            project.projectId = SpecialListIds.ASSIGNED_LIST_ID;
            project.name = getString(R.string.assigned_to_me_list_label);
        } else if (SpecialListIds.isScheduledList(sid)) {
            project.projectId = SpecialListIds.SCHEDULED_ID;
            project.name = getString(R.string.calendar_list_label);
        } else {
            throw new IllegalArgumentException("Not a smart list: " + sid);
        }
        return new SidebarNode(project, 1, project.getDisplayName());
    }

    private static String getString(int resId) {
        return SelsaTixApplicationBase.getInstance().getString(resId);
    }
}
