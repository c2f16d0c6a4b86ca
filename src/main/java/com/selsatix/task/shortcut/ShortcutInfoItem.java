/*
 * Converts sidebar entries to small (type, value) records and back, so a user's shortcut choices
 * can be stored as JSON and later rebuilt as sidebar nodes. listItemDataList2ShortcutInfoList
 * reduces each recognized node to a type code plus a string payload (an id, tag name or group
 * name), and shortcutInfoList2ListItemDataList reverses that, using fixed labels for action
 * entries and service lookups for projects, project groups and filters. buildProject handles
 * project records, turning special list ids into synthetic Project objects and looking up the
 * rest. Records whose lookup finds nothing are left out of the rebuilt list.
 */
package com.selsatix.task.shortcut;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.ChecklistGroup;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShortcutInfoItem {
    /**
     * The type code is part of every stored record, so renumbering one would change what
     * previously saved records mean.
     */
    private static final int TYPE_ADD_TASK = 0;
    private static final int TYPE_PROJECT = 1;
    private static final int TYPE_FILTER = 2;
    private static final int TYPE_PROJECT_GROUP = 3;
    private static final int TYPE_TAG = 4;
    private static final int TYPE_SEARCH = 5;
    private static final int TYPE_DAILY_PLAN = 6;
    private static final int TYPE_START_POMO = 7;
    /**
     * One of the TYPE_ codes; mValue holds that type's payload: a decimal project or filter id, a
     * tag name, a group name, or "" for action shortcuts.
     */
    private int mType;
    private String mValue;

    private ShortcutInfoItem(int type, String value) {
        mType = type;
        mValue = value;
    }

    private static ShortcutInfoItem buildAddTaskShortcut() {
        return new ShortcutInfoItem(TYPE_ADD_TASK, "");
    }

    /**
     * The id is stored as decimal text, e.g. 42 becomes "42", and Long.parseLong turns it back
     * when rebuilding.
     */
    private static ShortcutInfoItem buildProjectShortcut(long projectId) {
        return new ShortcutInfoItem(TYPE_PROJECT, String.valueOf(projectId));
    }

    private static ShortcutInfoItem buildTagShortcut(String tag) {
        return new ShortcutInfoItem(TYPE_TAG, tag);
    }

    /**
     * The value is later passed as the sid argument of TaskService2.getTaskBySid, while the caller
     * fills it from ChecklistGroup.groupName.
     */
    private static ShortcutInfoItem buildProjectGroupShortcut(String sid) {
        return new ShortcutInfoItem(TYPE_PROJECT_GROUP, sid);
    }

    private static ShortcutInfoItem buildFilterShortcut(long filterId) {
        return new ShortcutInfoItem(TYPE_FILTER, String.valueOf(filterId));
    }

    private static ShortcutInfoItem buildSearchShortcut() {
        return new ShortcutInfoItem(TYPE_SEARCH, "");
    }

    private static ShortcutInfoItem buildDailyPlanShortcut() {
        return new ShortcutInfoItem(TYPE_DAILY_PLAN, "");
    }

    private static ShortcutInfoItem buildStartPomoShortcut() {
        return new ShortcutInfoItem(TYPE_START_POMO, "");
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    private boolean isAddTaskShortcut() {
        return mType == TYPE_ADD_TASK;
    }

    private boolean isProjectShortcut() {
        return mType == TYPE_PROJECT;
    }

    private boolean isSearchShortcut() {
        return mType == TYPE_SEARCH;
    }

    private boolean isDailyPlanShortcut() {
        return mType == TYPE_DAILY_PLAN;
    }

    private boolean isStartPomoShortcut() {
        return mType == TYPE_START_POMO;
    }

    private boolean isProjectGroupShortcut() {
        return mType == TYPE_PROJECT_GROUP;
    }

    private boolean isFilterShortcut() {
        return mType == TYPE_FILTER;
    }

    private boolean isTagShortcut() {
        return mType == TYPE_TAG;
    }

    /**
     * Checks run in order and the first match wins, so a node matching several predicates gets
     * only the earliest type; nodes matching none are skipped, and null or empty input yields an
     * empty list. The casts assume node.data holds the Project, Filter2 or ChecklistGroup the
     * branch expects; any other object throws ClassCastException.
     */
    public static List<ShortcutInfoItem> listItemDataList2ShortcutInfoList(List<SidebarNode> nodes) {
        List<ShortcutInfoItem> items = new ArrayList<>();
        if (nodes != null && nodes.size() > 0) {
            for (SidebarNode node : nodes) {
                if (node.isTask() || node.isProjectItem()) {
                    //project
                    items.add(buildProjectShortcut(((Project) node.data).projectId));
                } else if (node.isTagItem()) {
                    // Tags are stored by display name, not id; the reverse conversion rebuilds a
                    // synthetic tag Project from that name.
                    items.add(buildTagShortcut(((Project) node.data).getDisplayName()));
                }else if (node.isFilterItem()) {
                    items.add(buildFilterShortcut(((Filter2) node.data).id));
                } else if (node.isSelectFolder()) {
                    //projectGroup
                    items.add(buildProjectGroupShortcut(((ChecklistGroup) node.data).groupName));
                } else if (node.isSortable2()) {
                    //addTask
                    items.add(buildAddTaskShortcut());
                }  else if (node.isKanbanMode()) {
                    //start pomo
                    items.add(buildStartPomoShortcut());
                } else if (node.isNoteGroup()) {
                    //daily plan
                    items.add(buildDailyPlanShortcut());
                } else if (node.isDateGroupType()) {
                    //search
                    items.add(buildSearchShortcut());
                }  else if (node.isSynced()) {
                    // Synced nodes also map to an add-task record, so two different node kinds
                    // come back as the same add-task entry.
                    items.add(buildAddTaskShortcut());
                }
            }
        }
        return items;
    }

    /**
     * Output follows the collection's iteration order, but entries whose project, group or filter
     * can no longer be found are dropped, so the result can be shorter than the input. Project and
     * filter values go through Long.parseLong, which throws NumberFormatException on non-numeric
     * text such as "".
     */
    public static List<SidebarNode> shortcutInfoList2ListItemDataList(Collection<ShortcutInfoItem> shortcutInfoList) {
        List<SidebarNode> list = new ArrayList<>();
        if (shortcutInfoList != null && shortcutInfoList.size() > 0) {
            for (ShortcutInfoItem shortcutInfoItem : shortcutInfoList) {
                if (shortcutInfoItem.isAddTaskShortcut()) {
                    // Action entries carry no data; the label is read from resources at rebuild
                    // time, so it follows the current locale rather than anything stored.
                    SidebarNode shortcutNode = new SidebarNode(
                            null, 27,
                            SelsaTixApplicationBase.getInstance().getResources().getString(R.string.add_task));
                    list.add(shortcutNode);
                } else if (shortcutInfoItem.isSearchShortcut()) {
                    SidebarNode shortcutNode = new SidebarNode(
                            null, 28,
                            SelsaTixApplicationBase.getInstance().getResources().getString(R.string.search));
                    list.add(shortcutNode);
                } else if (shortcutInfoItem.isStartPomoShortcut()) {
                    SidebarNode shortcutNode = new SidebarNode(
                            null, 38,
                            SelsaTixApplicationBase.getInstance().getResources().getString(R.string.start_pomodo));
                    list.add(shortcutNode);
                } else if (shortcutInfoItem.isDailyPlanShortcut()) {
                    SidebarNode shortcutNode = new SidebarNode(
                            null, 37,
                            SelsaTixApplicationBase.getInstance().getResources().getString(R.string.daily_plan));
                    list.add(shortcutNode);
                } else if (shortcutInfoItem.isProjectShortcut()) {
                    // project id
                    buildProject(list, shortcutInfoItem, Long.parseLong(shortcutInfoItem.getValue()));

                } else if (shortcutInfoItem.isProjectGroupShortcut()) {
                    // Looked up for the current user by the stored value; if nothing is found, the
                    // record is silently left out.
                    ProjectGroup2 projectGroup = new TaskService2().getTaskBySid(
                            SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title,
                            shortcutInfoItem.getValue());
                    if (projectGroup != null) {
                        SidebarNode shortcutNode = new SidebarNode(
                                projectGroup, 4, projectGroup.name);
                        list.add(shortcutNode);
                    }
                } else if (shortcutInfoItem.isTagShortcut()) {
                    // Tags need no lookup: a synthetic Project with the special tags id and sid is
                    // built, with the stored name as its name.
                    Project tag = new Project();
                    tag.projectId = SpecialListIds.TAGS_ID;
                    tag.sid = "_special_id_tags";
                    tag.name = shortcutInfoItem.getValue();
                    SidebarNode shortcutNode = new SidebarNode(tag, 15,
                            tag.getDisplayName());
                    list.add(shortcutNode);
                }else if (shortcutInfoItem.isFilterShortcut()) {
                    // A stored id such as "7" is parsed and looked up; a filter that no longer
                    // exists gives null and yields no node.
                    Filter2 filter2 = new FilterService().getFilterById(Long.parseLong(shortcutInfoItem.getValue()));
                    if (filter2 != null) {
                        SidebarNode shortcutNode = new SidebarNode(
                                filter2, 21, filter2.name);
                        list.add(shortcutNode);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Special list ids are checked first, in order, and each becomes a synthetic Project with a
     * fixed sid, a canonical id and a localized name; any other id is treated as a real project
     * and fetched from ProjectService.
     */
    private static void buildProject(List<SidebarNode> list, ShortcutInfoItem shortcutInfoItem, long projectId) {
        Project project = null;
        // Node type 1 marks a synthesized special list; it switches to 0 only when a real project
        // is loaded.
        int type = 1;
        if (SpecialListIds.isAllId(projectId)) {
            project = new Project();
            project.sid = "_special_id_all";
            project.projectId = SpecialListIds.ALL_LIST_ID;
            project.name =
                    SelsaTixApplicationBase.getInstance().getString(R.string.widget_tasklist_all_label);
        } else if (SpecialListIds.isCalendarViewSpecialId(projectId) || SpecialListIds.isCalendarId(projectId)) {
            project = new Project();
            project.sid = "_special_id_scheduled";
            project.projectId = SpecialListIds.SCHEDULED_ID;
            project.name = SelsaTixApplicationBase.getInstance().getString(R.string.calendar_list_label);
        } else if (SpecialListIds.isAssignedListId(projectId)) {
            project = new Project();
            project.sid = "_special_id_assigned_list";
            project.projectId = SpecialListIds.ASSIGNED_LIST_ID;
            project.name = SelsaTixApplicationBase.getInstance().getString(R.string.assigned_to_me_list_label);
        } else if (SpecialListIds.isTodayId(projectId)) {
            project = new Project();
            project.sid = "_special_id_today";
            project.projectId = SpecialListIds.TODAY_LIST_ID;
            project.name = SelsaTixApplicationBase.getInstance().getString(R.string.project_name_today);

        } else if (SpecialListIds.isWeekId(projectId)) {
            project = new Project();
            project.sid = "_special_id_week";
            project.projectId = SpecialListIds.WEEK_ID;
            project.name = SelsaTixApplicationBase.getInstance().getString(R.string.project_name_week);

        } else if (SpecialListIds.isTomorrowId(projectId)) {
            project = new Project();
            project.sid = "_special_id_tomorrow";
            project.projectId = SpecialListIds.TOMORROW_ID;
            project.name = SelsaTixApplicationBase.getInstance().getString(R.string.editor_tomorrow);
        } else {
            // sidebar project
            project = new ProjectService(SelsaTixApplicationBase.getInstance()).getProjectById(
                    Long.parseLong(shortcutInfoItem.getValue()), false);
            type = 0;

        }
        // project is null only when the lookup misses, e.g. a stored "42" for a project that no
        // longer exists; then no node is added.
        if (project != null) {
            SidebarNode shortcutNode = new SidebarNode(
                    project, type, project.getDisplayName());
            list.add(shortcutNode);
        }
    }
}
