package com.selsatix.task.utils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.SpecialListFactory;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.TaskService2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the move-to-list picker offers and what it starts with checked, built from the picker's
 * arguments for the current user.
 */
public final class MoveToListParams {

  private MoveToListParams() {
  }

  /**
   * Node order: the smart lists asked for (all, today, tomorrow, next 7 days, assigned to me,
   * then the calendar list), the inbox, then the user's lists, folders, filters and tags in
   * sidebar order. The lists of the given tasks start checked, or projectId when there are no
   * tasks.
   *
   * @param forceShowTodayList offer today even when the smart lists are hidden
   * @param showListGroupAllTasks offer each folder as a whole ("select folder" rows)
   */
  public static MoveToListState create(List<Task2> tasks, long projectId, boolean showSmartList,
      boolean forceShowTodayList, boolean showCalendar, boolean showClosedProject,
      boolean showAddList, boolean showFilter, boolean showListGroupAllTasks, boolean showTags,
      String selectTag) {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    String userId = app.getAccountManager().getCurrentUser().title;

    MoveToListState state = new MoveToListState();
    state.showAddList = showAddList;
    state.selectedTag = selectTag;
    if (tasks.isEmpty()) {
      state.checkedIds.add(projectId);
    } else {
      for (Task2 task : tasks) {
        state.checkedIds.add(task.getProjectId());
      }
    }

    if (showSmartList) {
      state.items.add(SpecialListFactory.createSpecialList("_special_id_all", 0));
      state.items.add(SpecialListFactory.createSpecialList("_special_id_today", 0));
      state.items.add(SpecialListFactory.createSpecialList("_special_id_tomorrow", 0));
      state.items.add(SpecialListFactory.createSpecialList("_special_id_week", 0));
      state.items.add(SpecialListFactory.createSpecialList("_special_id_assigned_list", 0));
    } else if (forceShowTodayList) {
      state.items.add(SpecialListFactory.createSpecialList("_special_id_today", 0));
    }
    if (showCalendar) {
      state.items.add(SpecialListFactory.createSpecialList("_special_id_scheduled", 0));
    }

    List<Project> projects = new ArrayList<>();
    for (Project project : app.getProjectService().getAllProjectsByUserId(userId)) {
      if (showClosedProject || !project.isClosed()) {
        projects.add(project);
      }
    }
    Project inbox = SpecialListFactory.findInbox(projects);
    if (inbox != null) {
      state.items.add(SpecialListFactory.toNode(inbox));
      projects.remove(inbox);
    }

    List<ProjectGroup2> groups = new TaskService2().getTasksByProject(userId);
    List<Filter2> filters = null;
    if (showFilter) {
      filters = new FilterService().filterCache.getFiltersByUser(userId);
    }
    List<Project> tags = null;
    if (showTags) {
      tags = new ArrayList<>();
      for (String tagName : TagManager.getTagNames(userId)) {
        Project tag = new Project();
        tag.projectId = SpecialListIds.TAGS_ID;
        tag.sid = "_special_id_tags";
        tag.name = tagName;
        tags.add(tag);
      }
    }
    state.items.addAll(SidebarNode.createItems(projects, groups, filters, showTags, tags,
        showListGroupAllTasks));
    return state;
  }

  /**
   * The picker's nodes and selection. Only one kind of selection is used: checked list ids, a
   * filter id, a tag or a folder sid.
   */
  public static final class MoveToListState {
    public List<SidebarNode> items = new ArrayList<>();
    public Set<Long> checkedIds = new HashSet<>();
    public Long selectedFilterId;
    public String selectedTag = "";
    public String selectedGroupSid = "";
    public boolean showAddList;
    public boolean showAddTask;
    public boolean showSearch;
    public boolean showDailyPlan;
    public boolean showStartPomo;

    /**
     * The nodes to show, the picker's extra entries not included.
     */
    public List<SidebarNode> buildItems() {
      return items;
    }
  }
}
