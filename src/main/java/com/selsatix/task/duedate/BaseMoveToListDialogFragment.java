/*
 * Builds a list-picker dialog from the fragment arguments. The task ids and flags go through
 * MoveToListParams into a state, and createListItems turns that state into sidebar nodes, setting
 * which folders are folded or open and flagging the current destination. An optional "default" or
 * JSON saved selection is then matched onto those nodes. A click on a node opens the create-list
 * dialog, shows a help screen, or passes the node to the subclass through moveToItem. The
 * hasChanged field is set by moves, selections and new lists, and is passed to refreshList when
 * the dialog is dismissed or cancelled.
 */
package com.selsatix.task.duedate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.gson.reflect.TypeToken;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.data.ChecklistGroup;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.shortcut.ShortcutInfoItem;
import com.selsatix.task.utils.HelpLauncher;
import com.selsatix.task.utils.MoveToListParams;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ThemeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the create-list listener, so a list made from the picker's create entry comes back
 * through onListCreated and onCancel.
 */
public abstract class BaseMoveToListDialogFragment extends DialogFragment implements CreateListDialogFragment.CreateListListener {
    /**
     * Created on the first item click and reused after that; its isOverTaskLimit result decides
     * whether the create-list dialog opens.
     */
    private QuotaLimitManager listLimiter;
    /**
     * Id of the list the tasks are moved from, read in onCreateDialog; the tasks of that list are
     * cleared before a move to a regular list.
     */
    private long projectId;
    private SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    /**
     * Used only by createListItems, to load the user's project groups whose stored fold state is
     * copied onto the picker's folders.
     */
    private TaskService2 tagService = new TaskService2();
    /**
     * Becomes true on a move, a confirmed selection or a new list, and is reported to refreshList
     * on dismiss or cancel; nothing resets it.
     */
    private boolean hasChanged = false;
    /**
     * Tag from the arguments; createListItems flags the tag child whose display name equals it.
     */
    private String selectTag;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {

        Bundle args = getArguments();
        long[] taskIds = args.getLongArray("extra_task_id_list");
        int selectType = args.getInt("extra_entity_type", 0);
        projectId = args.getLong("extra_project_id");
        selectTag = args.getString("extra_select_tag", "");
        String selectProjectGroupSid = args.getString("extra_select_project_group_sid", "");
        long selectFilterId = args.getLong("extra_filter_id");
        boolean showSmartList = args.getBoolean("extra_show_smart_list");
        boolean forceShowTodayList = args.getBoolean("extra_force_show_today_list", false);
        boolean showAddList = args.getBoolean("extra_show_create_list");
        boolean showClosedProject = args.getBoolean("extra_show_closed_project");
        boolean showFilter = args.getBoolean("extra_show_filter");
        boolean showListGroupAllTasks = args.getBoolean("extra_show_list_group_all_tasks");
        boolean showTags = args.getBoolean("extra_show_tags");
        boolean showAssignedToMe = args.getBoolean("extra_show_assign_to_me_list");
        boolean isShowAddTask = args.getBoolean("extra_show_add_task", false);
        boolean isShowCalendar = args.getBoolean("extra_show_calendar", false);
        boolean isShowSearch = args.getBoolean("extra_show_search", false);
        boolean isShowPlan = args.getBoolean("extra_show_plan", false);
        boolean isShowStartPomo = args.getBoolean("extra_show_start_pomo", false);

        int themeType = args.getInt("extra_theme_type", ThemeUtils.getCurrentThemeType());

        // Boxes the primitive id array for the task service; a missing or empty array gives an
        // empty list.
        ArrayList<Long> taskIdList = new ArrayList<>();
        if (taskIds != null && taskIds.length > 0) {
            for (long taskId : taskIds) {
                taskIdList.add(taskId);
            }
        }

        List<Task2> tasks = app.getTaskService().getTasksByIds(taskIdList);
        MoveToListParams.MoveToListState state = MoveToListParams.create(tasks, projectId, showSmartList, forceShowTodayList, isShowCalendar, showClosedProject, showAddList, showFilter, showListGroupAllTasks, showTags, selectTag);
        state.showAddTask = isShowAddTask;
        state.showSearch = isShowSearch;
        state.showDailyPlan = isShowPlan;
        state.showStartPomo = isShowStartPomo;

        // A selected tag takes priority over the entity type. Otherwise type 1 selects a filter
        // and drops the checked list ids, and type 3 selects a project group.
        if (!TextUtils.isEmpty(selectTag)) {
            state.selectedTag = selectTag;
        } else {
            if (selectType == 1) {
                state.checkedIds.clear();
                state.selectedFilterId = selectFilterId;
            } else if (selectType == 3) {
                state.selectedGroupSid = selectProjectGroupSid;
            }
        }

        // Removes only the first assigned-list item; the break also keeps the loop from indexing
        // past the shortened list.
        if (!showAssignedToMe) {
            int len = state.items.size();
            for (int i = 0; i < len; i++) {
                if (state.items.get(i).isAssignedList()) {
                    state.items.remove(i);
                    break;
                }
            }
        }

        int titleResId = args.getInt("extra_title_res_id");

        ListPickerDialog dialog = new ListPickerDialog();
        dialog.mode = getSelectionMode();
        // maxSelection takes the value of the getCustomTitleResId hook, which is -1 unless a
        // subclass overrides it.
        dialog.maxSelection = getCustomTitleResId();
        dialog.checkable = false;
        // -1 asks for the default move-to-list title; any other value, including 0 when the key is
        // absent, is used as given.
        dialog.titleRes = titleResId == -1 ? R.string.dialog_title_move_to_list : titleResId;
        dialog.iconRes = getDefaultTitleResId();
        List<SidebarNode> rootList = createListItems(state, selectType);
        // When a saved selection is passed, its nodes are matched onto the built tree. "default"
        // seeds add task, today and scheduled and flags the default nodes; any other text is
        // parsed as a JSON collection of shortcut items.
        if (!TextUtils.isEmpty(args.getString("extra_multi_selected_json"))) {
            List<SidebarNode> niceList = new ArrayList<>();
            String multiSelected = args.getString("extra_multi_selected_json");
            if (TextUtils.equals(multiSelected, "default")) {
                String addTaskStr = getResources().getString(R.string.add_task);
                niceList.add(new SidebarNode(null, 27, addTaskStr));
                niceList.add(SpecialListFactory.createSpecialList("_special_id_today", 0));
                niceList.add(SpecialListFactory.createSpecialList("_special_id_scheduled", 0));
                markDisabledItems(rootList);
            } else {
                Type dataType = new TypeToken<Collection<ShortcutInfoItem>>(){}.getType();
                Collection<ShortcutInfoItem> infoList = JsonFactory.createGson().fromJson(multiSelected, dataType);
                niceList.addAll(ShortcutInfoItem.shortcutInfoList2ListItemDataList(infoList));
                if (niceList.size() > 0) {
                    // Each project folder starts folded and opens only if a saved task node's
                    // shareId, or a saved folder's sid, equals the folder's sid.
                    for (SidebarNode rootData : rootList) {
                        if (rootData.isProject()) {
                            ((ProjectGroup2) rootData.data).isFolded = true;
                        }
                        if (rootData.isProject()) {
                            ProjectGroup2 folder = (ProjectGroup2) rootData.data;
                            for (SidebarNode data : niceList) {
                                if (data.isTask()) {
                                    Project p = (Project) data.data;
                                    if (TextUtils.equals(folder.sid, p.shareId)) {
                                        folder.isFolded = false;
                                        break;
                                    }
                                } else if (data.isSelectFolder()) {
                                    ProjectGroup2 group = (ProjectGroup2) data.data;
                                    if (TextUtils.equals(folder.sid, group.sid)) {
                                        folder.isFolded = false;
                                        break;
                                    }
                                }
                            }
                        }
                        // The tags header opens if at least one saved node is a tag.
                        if (rootData.isTagsHeader()) {
                            for (SidebarNode data : niceList) {
                                if (data.isTagItem()) {
                                    ProjectGroup2 group = (ProjectGroup2) rootData.data;
                                    group.isFolded = false;
                                    break;
                                }
                            }
                        }
                        // Every saved node is compared with the root node and with each of its
                        // children; matchItem sets a flag on a match and never clears one.
                        for (SidebarNode data : niceList) {
                            matchItem(rootData, data);
                            if (rootData.children.size() > 0) {
                                for (SidebarNode child : rootData.children) {
                                    for (SidebarNode savedItem : niceList) {
                                        matchItem(child, savedItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Runs for both the default and the JSON selection; if no saved node still exists, the
            // default nodes are flagged.
            pruneSelection(rootList, niceList);
        }
        dialog.items = rootList;
        dialog.itemClickListener = new ListPickerDialog.ItemClickListener() {
            @Override
            public void onItemClick(SidebarNode data) {
                // The user's title and isCompleted feed the quota check and the filter gate below.
                Task3 user = app.getAccountManager().getCurrentUser();
                if (listLimiter == null) {
                    listLimiter = new QuotaLimitManager(getActivity());
                }
                // A date group node opens the create-list dialog. If the quota manager reports the
                // limit is reached, a help screen is shown instead.
                if (data.isDateGroup()) {
                    if (listLimiter.isOverTaskLimit(user.title, user.isCompleted())) {
                        HelpLauncher.launchListLimitHelp(
                                getActivity(), 120, "list_count");
                    } else {
                        int currentThemeType = getArguments().getInt("extra_theme_type", ThemeUtils.getCurrentThemeType());
                        CreateListDialogFragment createListDialogFragment = new CreateListDialogFragment();
                        createListDialogFragment.themeId = currentThemeType;
                        androidx.core.app.FragmentDialogUtils.showDialog(createListDialogFragment, getChildFragmentManager(), "CreateTaskListDialogFragment");
                    }
                } else if (data.isFilterItem()) {
                    // Moving to a filter needs isCompleted on the user; otherwise a help screen
                    // opens and nothing moves.
                    if (!user.isCompleted()) {
                        HelpLauncher.launchHelp(getActivity(), 50);
                    } else {
                        moveToItem(data, false);
                    }
                } else if (data.isSelectFolder()) {
                    moveToItem(data, false);
                } else {
                    // Every other node is read as a Project. Only this branch sets hasChanged and
                    // closes the picker, whatever the outcome.
                    hasChanged = true;
                    Project project = (Project) data.data;
                    // Special list ids skip the project lookup and move directly.
                    if (SpecialListIds.isSpecialListId(project.projectId)) {
                        Project specialProject = new Project();
                        specialProject.projectId = project.projectId;
                        moveToItem(data, false);
                    } else {
                        // The source list's tasks are cleared before the target is checked, so
                        // this happens even when the move is refused below.
                        Project oldProject = app.getProjectService().getProjectById(projectId, false);
                        if (oldProject != null) {
                            oldProject.clearTasks();
                        }
                        //check if the target project is existing
                        Project newProject = app.getProjectService().getProjectById(project.projectId, false);
                        if (newProject == null) {
                            Toast.makeText(getActivity(), "Can not be moved to a non-existing list!", Toast.LENGTH_LONG).show();
                        } else {
                            moveToItem(data, false);
                        }
                    }
                    androidx.core.app.FragmentDialogUtils.dismissDialog(BaseMoveToListDialogFragment.this);
                }
            }
        };
        // In selection mode, a confirmed selection counts as a change and goes to
        // onSelectionChanged, while a cancel only calls onListsChanged.
        dialog.selectedListener = new ListPickerDialog.SelectionCallback() {
            @Override
            public void onSelected(List<SidebarNode> items) {
                hasChanged = true;
                onSelectionChanged(items);
            }

            @Override
            public void onCancel() {
                onListsChanged();
            }
        };
        // Refreshes when the picker dialog itself is dismissed; onDismiss below does the same for
        // the fragment's dialog.
        dialog.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshList(hasChanged);
            }
        };
        return dialog.buildDialog(getActivity(), themeType);
    }

    /**
     * Decides whether any saved node still refers to something that exists. A task node needs its
     * project present with syncStatus 0, a tag needs its name among the user's tags, a filter
     * needs its id in the filter service, and a folder needs its sid found by getTaskBySid. Any
     * other node type counts as existing at once. The first existing node stops the scan. If none
     * is found, including when niceList is empty, markDisabledItems flags the default nodes in the
     * tree.
     */
    private void pruneSelection(List<SidebarNode> rootList, List<SidebarNode> niceList) {
        boolean removeTasks = true;
        ProjectService projectService;
        String userId = app.getAccountManager().getCurrentUser().title;
        projectService = new ProjectService(app);
        TagManager tagManager = new TagManager();
        List<String> tagNames = tagManager.getTagNames(userId);
        FilterService filterService = new FilterService();
        TaskService2 taskService = new TaskService2();
        for (SidebarNode data : niceList) {
            if (data.isTask() && !data.isProjectItem()) {
                Project savedProject = (Project) data.data;
                Project p = projectService.getProjectById(savedProject.projectId, false);
                if (p == null || p.syncStatus != 0) {
                    continue;
                }
            } else if (data.isTagItem()) {
                Project item = (Project) data.data;
                if (!tagNames.contains(item.getDisplayName())) {
                    continue;
                }
            } else if (data.isFilterItem()) {
                Filter2 filter = (Filter2) data.data;
                Filter2 item = filterService.getFilterById(filter.id);
                if (item == null) {
                    continue;
                }
            } else if (data.isSelectFolder()) {
                ProjectGroup2 folder = (ProjectGroup2) data.data;
                if (taskService.getTaskBySid(userId, folder.sid) == null) {
                    continue;
                }
            }
            // Reached only by a node that passed its check or has a type with no check.
            removeTasks = false;
            break;
        }
        // None of the saved items exists any more
        if (removeTasks) {
            markDisabledItems(rootList);
        }
    }

    /**
     * Flags the default entries the "default" selection seeds: add task, and the today and
     * scheduled smart lists. Every other node is left as it is.
     */
    private static void markDisabledItems(List<SidebarNode> rootList) {
        // Only top-level nodes are scanned. A node where isSortable2 is true is always flagged, a
        // project item only when its sid is the today or scheduled list id, and everything else is
        // skipped.
        for (SidebarNode data : rootList) {
            if (!data.isSortable2()) {
                if (!data.isProjectItem()) {
                    continue;
                }
                Project child = (Project) data.data;
                if (!SpecialListIds.isTodayIdString(child.sid)
                        && !SpecialListIds.isScheduledList(child.sid)) {
                    continue;
                }
            }
            data.flagged = true;
        }
    }

    /**
     * Flags rootData when the saved node has the same type and points to the same item. Folders
     * match by group name against the saved sid or group name, tags by display name, tasks and
     * project items by project id, and filters by id. For sortable, date group, note group and
     * kanban nodes, a matching type alone is enough. Nodes of other types are left untouched.
     */
    private static void matchItem(SidebarNode rootData, SidebarNode data) {
        if (rootData.type == data.type) {
            if (rootData.isSelectFolder()) {
                ChecklistGroup folder = (ChecklistGroup) rootData.data;
                String sid1 = folder.groupName;
                String sid2 = "";
                // The saved folder may carry either a ProjectGroup2 or a ChecklistGroup, so its
                // key is read from whichever class it is.
                if (data.data instanceof ProjectGroup2) {
                    sid2 = ((ProjectGroup2) data.data).sid;
                } else if (data.data instanceof ChecklistGroup) {
                    sid2 = ((ChecklistGroup) data.data).groupName;
                }
                if (TextUtils.equals(sid1, sid2)) {
                    rootData.flagged = true;
                }
            } else if (rootData.isTagItem()) {
                Project s1 = (Project) rootData.data;
                Project s2 = (Project) data.data;
                if (TextUtils.equals(s1.getDisplayName(), s2.getDisplayName())) {
                    rootData.flagged = true;
                }
            } else if (rootData.isTask() || rootData.isProjectItem()) {
                Project p1 = (Project) rootData.data;
                Project p2 = (Project) data.data;
                // Compares unboxed values, because == on two Long objects would compare
                // references.
                if (p1.projectId.longValue() == p2.projectId.longValue()) {
                    rootData.flagged = true;
                }
            } else if (rootData.isFilterItem()) {
                Filter2 f1 = (Filter2) rootData.data;
                Filter2 f2 = (Filter2) data.data;
                if (f1.id.longValue() == f2.id.longValue()) {
                    rootData.flagged = true;
                }
            } else if (rootData.isSortable2() || rootData.isDateGroupType() ||
                    rootData.isNoteGroup() || rootData.isKanbanMode()) {
                rootData.flagged = true;
            }
        }
    }

    /**
     * Reports hasChanged to the subclass each time the fragment's dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        refreshList(hasChanged);
    }

    /**
     * Called when CreateListDialogFragment makes a list. The new list is wrapped in a node and
     * moved to with isInbox true. refreshList(false) then runs 300 ms later on the looper of the
     * thread that created the Handler.
     */
    @Override
    public final void onListCreated(Project project) {
        hasChanged = true;
        SidebarNode data = new SidebarNode(project, 0, project.getDisplayName());
        moveToItem(data, true);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshList(false);
            }
        }, 300);
    }

    /**
     * Called when the create-list dialog is cancelled; reports the picker's current change state.
     */
    @Override
    public final void onCancel() {
        refreshList(hasChanged);
    }

    /**
     * Subclasses reload their view here; the flag says whether a move, selection or new list
     * happened.
     */
    protected abstract void refreshList(boolean hasListChanged);

    /**
     * Performs the move for the chosen node; isInbox is true only for a list just created through
     * onListCreated.
     */
    protected abstract void moveToItem(SidebarNode data, boolean isInbox);

    /**
     * Its value becomes the picker's maxSelection; -1 by default.
     */
    protected int getCustomTitleResId() {
        return -1;
    }

    /**
     * Mode passed to ListPickerDialog; 1 unless overridden.
     */
    protected int getSelectionMode() {
        return 1;
    }

    /**
     * Receives the nodes confirmed in selection mode; does nothing by default.
     */
    protected void onSelectionChanged(List<SidebarNode> selections) {

    }

    protected void onListsChanged() {
        // Nothing to do.
    }

    /**
     * Becomes the picker's iconRes; -1 by default.
     */
    protected int getDefaultTitleResId() {
        return -1;
    }


    /**
     * Builds the tree from the state, then sets fold state and flags. Only one kind of selection
     * is kept. A tag clears the list ids, group and filter. Otherwise selectType 0 keeps the list
     * ids, 3 keeps the group sid, 1 keeps the filter id, and any other type keeps all of them.
     * Action entries are then inserted at fixed positions, and add list is appended.
     */
    private List<SidebarNode> createListItems(MoveToListParams.MoveToListState state, int selectType) {
        String userId = app.getAccountManager().getCurrentUser().title;
        List<ProjectGroup2> projectGroups = tagService.getTasksByProject(userId);
        // Maps stored project groups by sid, so each folder can take its saved fold state.
        Map<String, ProjectGroup2> groupMap = new HashMap<>();
        for (ProjectGroup2 group : projectGroups) {
            groupMap.put(group.sid, group);
        }
        Set<Long> checkedIds = state.checkedIds;
        Long selectedFilterId = state.selectedFilterId;
        String selectedTag = state.selectedTag;
        String selectedGroupSid = state.selectedGroupSid;
        if (!TextUtils.isEmpty(selectedTag)) {
            // checkedIds and state.checkedIds are the same set, so clearing either empties both.
            state.checkedIds.clear();
            selectedGroupSid = "";
            selectedFilterId = null;
        } else {
            if (selectType == 0) {
                selectedGroupSid = "";
                selectedTag = "";
                selectedFilterId = null;
            } else if (selectType == 3) {
                checkedIds.clear();
                selectedTag = "";
                selectedFilterId = null;
            } else if (selectType == 1) {
                checkedIds.clear();
                selectedGroupSid = "";
                selectedTag = "";
            }
        }

        List<SidebarNode> niceList = state.buildItems();
        for (int i = 0; i < niceList.size(); i++) {
            SidebarNode rootData = niceList.get(i);
            if (rootData.isProject()) {
                // Restore the folder's fold state and flag the selected children
                ProjectGroup2 folder = (ProjectGroup2) rootData.data;
                // Folders with no stored group start folded; a flagged child below opens them
                // again.
                ProjectGroup2 g = groupMap.get(folder.sid);
                if (g != null) {
                    folder.isFolded = g.isFolded;
                } else {
                    folder.isFolded = true;
                }
                for (int j = 0; j < rootData.children.size(); j++) {
                    SidebarNode data = rootData.children.get(j);
                    if (data.isSelectFolder()) {
                        ChecklistGroup group = (ChecklistGroup) data.data;
                        // The first child folder matching the selected group is flagged, and the
                        // scan of this folder stops there, so later children are not checked.
                        if (!TextUtils.isEmpty(selectedGroupSid) && TextUtils.equals(group.groupName, selectedGroupSid)) {
                            data.flagged = true;
                            folder.isFolded = false;
                            break;
                        }
                    } else {
                        Project project = (Project) data.data;
                        if (checkedIds.contains(project.projectId)) {
                            data.flagged = true;
                            folder.isFolded = false;
                        }
                    }
                }
            } else if (rootData.isTask()) {
                Project project = (Project) rootData.data;
                if (checkedIds.contains(project.projectId)) {
                    rootData.flagged = true;
                }
            } else if (rootData.isFilterItem()) {
                Filter2 filter = (Filter2) rootData.data;
                if (selectedFilterId != null && filter.id.longValue() == selectedFilterId.longValue()) {
                    rootData.flagged = true;
                }
            } else if (rootData.isFilterGroup()) {
                // fold state
                PreferencesHelper helper = PreferencesHelper.getInstance();
                // The preference reports whether the filter group is open, so the header's folded
                // flag is its negation; a selected filter child opens it again.
                boolean isFiltersFolded = helper.isFilterGroupOpen(userId);
                ProjectGroup2 filterGroup = (ProjectGroup2) rootData.data;
                filterGroup.isFolded = !isFiltersFolded;
                if (selectedFilterId != null) {
                    for (int j = 0; j < rootData.children.size(); j++) {
                        SidebarNode child = rootData.children.get(j);
                        Filter2 filter = (Filter2) child.data;
                        if (selectedFilterId.equals(filter.id)) {
                            child.flagged = true;
                            filterGroup.isFolded = false;
                        }
                    }
                }
            } else if (rootData.isTagsHeader()) {
                ProjectGroup2 group = (ProjectGroup2) rootData.data;
                // Tag fold state comes from preferences, but a selected tag opens the header and
                // flags the child named like the argument tag.
                group.isFolded = PreferencesHelper.getInstance().isTagsFolded(userId);
                if (!TextUtils.isEmpty(selectedTag)) {
                    group.isFolded = false;
                    for (SidebarNode child : rootData.children) {
                        Project tag = (Project) child.data;
                        if (TextUtils.equals(tag.getDisplayName(), selectTag)) {
                            child.flagged = true;
                        }
                    }
                }
            } else {
                // Remaining node types are read as Project and flagged when their id is checked.
                Project project = (Project) rootData.data;
                if (checkedIds.contains(project.projectId)) {
                    rootData.flagged = true;
                }
            }
        }
        // Action entries go to fixed indices 0 to 3. With all four shown, they lead the list as
        // add task, plan, pomo, search. With add task hidden and plan shown, plan lands at index
        // 1, after the first list node.
        if (state.showAddTask) {
            // Add Task
            String addTask = getResources().getString(R.string.add_task);
            niceList.add(0, new SidebarNode(null, 27, addTask));
        }

        if (state.showDailyPlan) {
            // Plan
            String addTask = getResources().getString(R.string.daily_plan);
            niceList.add(1, new SidebarNode(null, 37, addTask));
        }

        if (state.showStartPomo) {
            // Start pomo
            String addTask = getResources().getString(R.string.start_pomodo);
            niceList.add(2, new SidebarNode(null, 38, addTask));
        }

        if (state.showSearch) {
            // Search
            String addTask = getResources().getString(R.string.search);
            niceList.add(3, new SidebarNode(null, 28, addTask));
        }
        if (state.showAddList) {
            // Add list
            String addList = getResources().getString(R.string.add_list);
            // Add list is appended after every other node, so it always comes last.
            niceList.add(new SidebarNode(null, 14, addList));
        }
        return niceList;
    }

}
