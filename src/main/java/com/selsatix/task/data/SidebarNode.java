/*
 * Builds a tree of sidebar rows from projects, project groups, filters, tag projects and calendar
 * sections, and keeps projects and groups in order. Each node wraps a data object and an integer
 * type code, and the predicates below test that code. buildItems creates group headers first, then
 * an optional tags header and filter group, then attaches each visible project under the group
 * whose sid equals its shareId, and finally sorts by getSortKey. computeSortOrder rebuilds the
 * basic tree from the services to find a key between two neighbours. When no gap is left, it calls
 * saveSortOrders, which renumbers and persists groups and projects, and then retries.
 */
package com.selsatix.task.data;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.calendar.sections.GoogleSection;
import com.selsatix.task.calendar.sections.Section;
import com.selsatix.task.calendar.sections.SubscribeSection;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.utils.SpecialListIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SidebarNode {
  /**
   * The runtime class follows the type code, as the casts show: ChecklistGroup for 4,
   * ProjectGroup2 for 3, 18 and 22, Project for 0, 1 and 15, Filter2 for 21, Section for 29 and
   * CalendarInfo2 for 30 to 32.
   */
  public Object data;
  public String title;
  /**
   * Starts true, and collapse is the only method here that clears it.
   */
  public boolean expanded = true;
  public boolean flagged;
  /**
   * buildItems sets it to true only for filter rows placed under the filter group header.
   */
  public boolean inGroup;
  /**
   * Separate from getSortKey, which reads the data object; sortByOrder never looks at this field.
   */
  public long sortOrder = 0;
  public int type;

  public final List<SidebarNode> getChildren() {
    return children;
  }

  public final void addChild(SidebarNode child) {
    children.add(child);
  }

  public final void collapse() {
    expanded = false;
  }

  /**
   * Public and mutable: buildItems appends to it and sortByOrder reorders it in place.
   */
  public List<SidebarNode> children = new ArrayList<>();

  public final boolean isFlagged() {
    return flagged;
  }

  public SidebarNode(Object data, int type, String title) {
    this.data = data;
    this.type = type;
    this.title = title;
  }

  public final long getSortOrder() {
    return sortOrder;
  }

  public final void setSortOrder(long sortOrder) {
    this.sortOrder = sortOrder;
  }

  public final void setInGroup(boolean inGroup) {
    this.inGroup = inGroup;
  }

  public final Object getData() {
    return data;
  }

  public final String getTitle() {
    return title;
  }

  public final boolean isProjectItem() {
    return type == 1;
  }

  public final boolean isSelectFolder() {
    return type == 4;
  }

  public final boolean isProject() {
    return type == 3;
  }

  public final boolean isListHeader() {
    // Covers group headers (3), the tags header (18), the filter group (22), calendar sections
    // (29) and code 34.
    return type == 3 || type == 18 || type == 22 || type == 29 || type == 34;
  }

  public final boolean isAgendaItem() {
    return type == 33;
  }

  public final boolean isCalendarGroup() {
    return type == 34;
  }

  public final boolean isDateGroup() {
    return type == 14;
  }

  public final boolean isFilterItem() {
    return type == 21;
  }

  public final boolean isCalendarEvent() {
    return type == 20;
  }

  public final boolean isCheckItem() {
    return type == 2;
  }

  public final boolean isSortable2() {
    return type == 27;
  }

  public final boolean isDateGroupType() {
    return type == 28;
  }

  public final boolean isNoteGroup() {
    return type == 37;
  }

  public final boolean isKanbanMode() {
    return type == 38;
  }

  /**
   * A smart list row (All, Today, ... Trash) of the sidebar, with a ChecklistGroup as data.
   */
  public final boolean isClosed() {
    return type == 9;
  }

  public final boolean isTagsHeader() {
    return type == 18;
  }

  public final boolean isFilterGroup() {
    return type == 22;
  }

  public final boolean isTagItem() {
    return type == 15;
  }

  public final boolean isTask() {
    return type == 0;
  }

  public final boolean isSortable() {
    return type == 0 || type == 25;
  }

  private boolean isPlaceholder() {
    return type == 25;
  }

  public final boolean isDueSoon() {
    return type == 6;
  }

  public final boolean isOverdue() {
    return type == 7;
  }

  private boolean isLocked() {
    return type == 16;
  }

  public final boolean isWeekGroup() {
    return type == 11;
  }

  public final boolean isNoteItem() {
    return type == 35;
  }

  public final boolean isCalendarEventNode() {
    // fromCalendars picks one of these three codes from the section's class.
    return type == 31 || type == 32 || type == 30;
  }

  public final boolean isFolderRow() {
    return type == 4;
  }

  public final boolean isDraggable() {
    // Because && binds tighter than ||, the lock test applies only to the filter group term.
    return isProject() || isTask() || isPlaceholder() || isFilterItem() || isFilterGroup() && !isLocked();
  }

  public final boolean isDeletable() {
    // As in isDraggable, the lock test joins only the project item term.
    return isProjectItem() && !isLocked() || isCalendarGroup() || isTagsHeader();
  }

  public final boolean isSynced() {
    // buildItems leaves projects with a nonzero syncStatus out of the tree.
    if (data instanceof Project) {
      Project project = (Project) data;
      if (project.syncStatus != 0) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns an identifier rather than a label: the group sid stored in a folder row or group
   * header, a constant for filter rows, or the shareId of a shared project. Otherwise it returns
   * null. indexOfTitle matches group headers on this value.
   */
  public final String getDisplayName() {
    if (isSelectFolder()) {
      return ((ChecklistGroup) data).groupName;
    } else if (isProject()) {
      return ((ProjectGroup2) data).sid;
    } else if (isFilterItem()) {
      return "_special_id_filter_group";
    } else if (isTask()){
      Project project = (Project) data;
      if(project.isShared()) return project.shareId;
    }

    return null;
  }

  /**
   * Headers read ProjectGroup2.sortOrder, and buildItems gives the tags and filter group headers
   * keys near Long.MIN_VALUE so they sort first. Folder rows fall through to Long.MAX_VALUE, so
   * each one sorts as the last child of its group. Calendar nodes return 0.
   */
  public final long getSortKey() {

    if (isFilterGroup() || isProject() || isTagsHeader()) {
      return ((ProjectGroup2) data).sortOrder;
    } else if (isTask()) {
      return ((Project) data).sortOrder;
    }

    if(data instanceof  Project){
      return ((Project) data).sortOrder;
    } else if (data instanceof Filter2) {
      return ((Filter2) data).sortOrder;
    } else if (isSelectFolder()) {
      return Long.MAX_VALUE;
    }

    return 0;
  }

  public final boolean isSpecialProject() {
    // The instanceof test is already false for null.
    return data != null && data instanceof Project && SpecialListIds.isSpecialSid(((Project) data).sid);
  }

  public final boolean isAssignedList() {
    return data != null && data instanceof Project && type == 1 && ((Project) data).sid.equals("_special_id_assigned_list");
  }

  /**
   * The "all" smart list. A list picker treats it as the choice of every list, so it excludes
   * any other choice.
   */
  public final boolean isSelectAll() {
    return data != null && data instanceof Project && type == 1 && SpecialListIds.isAllIdString(((Project) data).sid);
  }

  /**
   * A row that checks or unchecks every row of a list picker at once. No item builder makes one
   * yet.
   */
  public final boolean isGroup() {
    return type == 5;
  }

  /**
   * A list picker's "default" choice, which excludes any other choice. No item builder makes one
   * yet.
   */
  public final boolean isDefault() {
    return type == 8;
  }

  public static boolean isProjectGroupCode(int type) {
    return type == 3;
  }

  public static boolean isSectionCode(int type) {
    return type == 17;
  }

  public final boolean isDivider() {
    return type == 17;
  }

  private static long getLastSortOrder(SidebarNode lastItem) {
    // Children are already sorted by buildItems, so the last child holds the group's largest key.
    // An empty group yields its own key.
    List<SidebarNode> children = lastItem.getChildren();
    if (children.isEmpty()) {
      return lastItem.getSortKey();
    }
    return children.get(children.size() - 1).getSortKey();
  }

  // The midpoint collides with a neighbour or the neighbours are out of order.
  private static boolean needsRebalance(long lowerKey, long upperKey, long midpoint) {
    return midpoint == lowerKey || midpoint == upperKey || upperKey < lowerKey;
  }

  private static int indexOfTitle(List<SidebarNode> sidebarNodes, String groupSid) {
    // Only group headers are checked. When none matches, it returns 0 and callers use the first
    // item.
    int i = 0;
    for (SidebarNode sidebarNode : sidebarNodes) {
      if (sidebarNode.isProject() && TextUtils.equals(groupSid, sidebarNode.getDisplayName())) {
        return i;
      }
      i++;
    }
    return 0;
  }

  /**
   * Removes shared top-level projects and folder rows from the caller's list first, so those rows
   * are neither renumbered nor persisted. It then hands out consecutive multiples of the step in
   * display order: each group, then its plain project children, then the next top-level project.
   * Example: group G, its child A and a top-level project B get 0, 274877906944 and 549755813888.
   * Type 1 and 2 rows and the tag and filter nodes keep their keys.
   */
  public static void saveSortOrders(List<SidebarNode> list) {
    ProjectService projectService = SelsaTixApplicationBase.getInstance().getProjectService();
    TaskService2 taskService = new TaskService2();
    removeHiddenItems(list);
    int i = 0;
    ArrayList projectsToSave = new ArrayList();
    ArrayList groupsToSave = new ArrayList();
    for (SidebarNode sidebarNode : list) {
      if (!sidebarNode.isCheckItem() && !sidebarNode.isProjectItem()) {
        if (sidebarNode.isProject()) {
          ProjectGroup2 group = (ProjectGroup2) sidebarNode.getData();
          group.sortOrder = i * 274877906944L;
          groupsToSave.add(group);
          i++;
          for (SidebarNode childNode : sidebarNode.getChildren()) {
            if (childNode.isTask()) {
              Project childProject = (Project) childNode.getData();
              childProject.sortOrder = i * 274877906944L;
              projectsToSave.add(childProject);
              i++;
            }
          }
        } else if (sidebarNode.isTask()) {
          Project project = (Project) sidebarNode.getData();
          project.sortOrder = i * 274877906944L;
          projectsToSave.add(project);
          i++;
        }
      }
    }
    // Projects and groups are persisted through different services.
    projectService.updateProjectOrders(projectsToSave);
    taskService.saveTasksInTransaction(groupsToSave);
  }

  private static ArrayList<SidebarNode> buildItems(List<Project> projects, List<ProjectGroup2> groups, List<Filter2> filters, boolean showTags, List<Project> tagProjects, boolean isAddSelect) {
    ArrayList items = new ArrayList();
    HashMap groupNodesBySid = new HashMap();
    for (ProjectGroup2 group : groups) {
      // Every group becomes a type 3 header indexed by sid, so projects handled later can find
      // their parent through shareId.
      SidebarNode groupNode = new SidebarNode(group, 3, group.name);
      groupNodesBySid.put(group.sid, groupNode);
      items.add(groupNode);
    }
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();

    if (showTags && tagProjects != null && !tagProjects.isEmpty()) {
      ProjectGroup2 tagsGroup = new ProjectGroup2();
      // This is Long.MIN_VALUE + 7, below the filter group's Long.MIN_VALUE + 11, so the tags
      // header sorts first.
      tagsGroup.sortOrder = -9223372036854775801L;
      tagsGroup.projectId = SpecialListIds.TRASH_LIST_ID;
      tagsGroup.sid = "_special_id_tags";
      tagsGroup.name = app.getString(R.string.project_name_tags);
      SidebarNode tagsHeader = new SidebarNode(tagsGroup, 18, tagsGroup.name);
      groupNodesBySid.put(tagsGroup.sid, tagsHeader);
      items.add(tagsHeader);
      for (Project project : tagProjects) {
        // Tag rows keep the order of tagProjects, because only type 3 and 22 children are sorted
        // below.
        tagsHeader.addChild(new SidebarNode(project, 15, project.getDisplayName()));
      }
    }

    SidebarNode filterGroupNode = null;
    if (filters != null && !filters.isEmpty()) {
      // More than three filters are collected under a single group header.
      if (filters.size() > 3) {
        ProjectGroup2 filterGroup = new ProjectGroup2();
        filterGroup.sortOrder = -9223372036854775797L;
        filterGroup.projectId = SpecialListIds.filterGroupId;
        filterGroup.sid = "_special_id_filter_group";
        SidebarNode filterGroupHeader = new SidebarNode(filterGroup, 22, app.getString(R.string.custom_smart_list));
        items.add(filterGroupHeader);
        filterGroupNode = filterGroupHeader;
      }
      for (Filter2 filter : filters) {
        SidebarNode filterNode = new SidebarNode(filter, 21, filter.name);
        if (filterGroupNode != null) {
          filterNode.inGroup = true;
          filterGroupNode.addChild(filterNode);
        } else {
          filterNode.inGroup = false;
          items.add(filterNode);
        }
      }
    }
    for (Project project : projects) {
      // Only projects with syncStatus 0 are shown.
      if (project.syncStatus == 0) {
        SidebarNode parentNode = (SidebarNode) groupNodesBySid.get(project.shareId);
        SidebarNode projectNode;
        // Projects with special ids become type 1 project items, and all other projects become
        // type 0.
        if (SpecialListIds.isSpecialId(project.projectId.longValue())) {
          projectNode = new SidebarNode(project, 1, project.getDisplayName());
        } else {
          projectNode = new SidebarNode(project, 0, project.getDisplayName());
        }

        if (parentNode != null) {
          parentNode.addChild(projectNode);
        } else {
          items.add(projectNode);
        }
      }
    }
    // Each group header gets a folder row. Its getSortKey is Long.MAX_VALUE, so sorting keeps it
    // last. The ChecklistGroup's own sortOrder plays no part in that.
    if (isAddSelect) {
      for (Object item : items) {
        SidebarNode node = (SidebarNode) item;
        if (node.isProject()) {
          ProjectGroup2 group = (ProjectGroup2) node.data;
          ChecklistGroup checklistGroup = new ChecklistGroup();
          checklistGroup.taskId = group.projectId;
          checklistGroup.groupName = group.sid;
          checklistGroup.sortOrder = node.children.size();
          node.addChild(new SidebarNode(checklistGroup, 4, app.getString(R.string.select_folder)));
        }
      }

    }
    // Sorts the top level, then the children of group headers and the filter group.
    sortByOrder(items);
    for (Object item : items) {
      SidebarNode node = (SidebarNode) item;
      int type = node.type;
      if (type == 3 || type == 22) {
        sortByOrder(node.children);
      }
    }
    return items;
  }

  public static ArrayList<SidebarNode> fromCalendars(List<Section> sections) {
    ArrayList<SidebarNode> nodes = new ArrayList<>();
    for (Section section : sections) {
      // Each section becomes a type 29 header with one child row per calendar.
      SidebarNode sectionNode = new SidebarNode(section, 29, section.title);
      nodes.add(sectionNode);
      // The child type depends on the section kind: 31 for SubscribeSection, 32 for GoogleSection,
      // and 30 otherwise.
      int childType = 30;
      if (section instanceof SubscribeSection) {
        childType = 31;
      } else if (section instanceof GoogleSection) {
        childType = 32;
      }
      for (CalendarInfo2 calendarInfo : section.calendars) {
        sectionNode.addChild(new SidebarNode(calendarInfo, childType, calendarInfo.name));
      }
    }
    return nodes;
  }

  /**
   * The last flag is passed on as buildItems' isAddSelect, which adds the folder rows.
   */
  public static ArrayList<SidebarNode> createItems(List<Project> projects, List<ProjectGroup2> groups, List<Filter2> filters, boolean hasTags, List<Project> tags, boolean hasAgenda) {
    return buildItems(projects, groups, filters, hasTags, tags, hasAgenda);
  }

  public static ArrayList<SidebarNode> createBasicItems(List<Project> projects, List<ProjectGroup2> groups) {
    return buildItems(projects, groups, null, false, null, false);
  }

  public static ArrayList<SidebarNode> createSelectableItems(List<Project> projects, List<ProjectGroup2> groups) {
    return buildItems(projects, groups, null, false, null, true);
  }

  /**
   * Returns a sort key for a project placed relative to groupSid. "NONE" means outside any group,
   * and any other value is matched as a group sid.
   */
  public static long computeSortOrder(Project project, String groupSid) {
    // Retries after renumbering all sort orders when no free gap is left.
    while (true) {
      SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
      ProjectService projectService = app.getProjectService();
      TaskService2 taskService = new TaskService2();
      String userId = app.getAccountManager().getCurrentUser().title;
      List<SidebarNode> items = createBasicItems(projectService.getAllProjectsByUserId(userId), taskService.getTasksByProject(userId));
      long midpoint;
      boolean rebalance;
      if (TextUtils.equals("NONE", groupSid)) {
        // An unshared project, or a null one, goes before the first top-level item, one step below
        // its key. An empty sidebar gives 0.
        if (project == null || !project.isShared()) {
          if (items.isEmpty()) {
            return 0;
          }
          return items.get(0).getSortKey() - 274877906944L;
        }
        SidebarNode nextNode;
        // A shared project goes after the last child of the group whose sid equals its shareId. If
        // that group is the last item, the key is one step past that child.
        int groupIndex = indexOfTitle(items, project.shareId);
        SidebarNode groupNode = items.get(groupIndex);
        if (groupIndex < items.size() - 1) {
          nextNode = items.get(groupIndex + 1);
        } else {
          nextNode = null;
        }
        long lastSortOrder = getLastSortOrder(groupNode);
        if (nextNode == null) {
          return lastSortOrder + 274877906944L;
        }
        long nextSortKey = nextNode.getSortKey();
        // Each key is halved before adding, so two large keys can't overflow. Example: 100 and 300
        // give 50 + 150 = 200. For 3 and 5, the sum 1 + 2 = 3 equals the lower key, which forces a
        // rebalance.
        midpoint = (lastSortOrder / 2) + (nextSortKey / 2);
        rebalance = needsRebalance(lastSortOrder, nextSortKey, midpoint);
      } else {
        // In the other case the project goes right after the group header, before the group's
        // first child. If the group is empty, it goes before the next top-level item, or one step
        // past the header when the group is last.
        int groupIndex = indexOfTitle(items, groupSid);
        SidebarNode groupNode = items.get(groupIndex);
        List<SidebarNode> children = groupNode.children;
        long groupKey = groupNode.getSortKey();
        long nextKey;
        if (children.isEmpty()) {
          if (groupIndex >= items.size() - 1) {
            return groupKey + 274877906944L;
          }
          nextKey = items.get(groupIndex + 1).getSortKey();
        } else {
          nextKey = children.get(0).getSortKey();
        }
        midpoint = (groupKey / 2) + (nextKey / 2);
        rebalance = needsRebalance(groupKey, nextKey, midpoint);
      }
      if (!rebalance) {
        return midpoint;
      }
      // Renumbers and persists all keys with full gaps between them, then the loop reloads and
      // tries again.
      saveSortOrders(items);
    }
  }

  private static void removeHiddenItems(List<SidebarNode> list) {
    // Only top-level rows are checked, so shared projects nested under their group stay in the
    // list.
    ArrayList hidden = new ArrayList();
    for (SidebarNode sidebarNode : list) {
      if (sidebarNode.isTask()) {
        if (((Project) sidebarNode.getData()).isShared()) {
          hidden.add(sidebarNode);
        }
      } else if (sidebarNode.isSelectFolder()) {
        hidden.add(sidebarNode);
      }
    }
    list.removeAll(hidden);
  }

  private static void sortByOrder(List<SidebarNode> list) {
    Collections.sort(list, new Comparator<SidebarNode>() {
      @Override
      public int compare(SidebarNode item1, SidebarNode item2) {
        // Keys sort in ascending order. Ties go to the item with the newer timestamp.
        long key1 = item1.getSortKey();
        long key2 = item2.getSortKey();
        if (key1 > key2) {
          return 1;
        }
        if (key1 < key2) {
          return -1;
        }
        // Equal sort keys: newer items first.
        Date createdTime1 = null;
        Date createdTime2 = null;
        // Headers of type 3 and 18 read the group's createdTime, and filters use modifiedTime.
        // Nodes with no time, such as calendar rows, folder rows and the filter group header,
        // count as 0 and sort after dated ties.
        if (!item1.isProject() && !item1.isTagsHeader()) {
          if (item1.isTask()) {
            createdTime1 = ((Project) item1.getData()).createdTime;
          } else if (item1.getData() instanceof Project) {
            createdTime1 = ((Project) item1.getData()).createdTime;
          }else if(item1.getData() instanceof Filter2){
            createdTime1 = ((Filter2) item1.getData()).modifiedTime;
          }
        } else {
          createdTime1 = ((ProjectGroup2) item1.getData()).createdTime;
        }
        long time1 = createdTime1 == null ? 0 : createdTime1.getTime();
        if (!item2.isProject() && !item2.isTagsHeader()) {
          if (item2.isTask()) {
            createdTime2 = ((Project) item2.getData()).createdTime;
          } else if (item2.getData() instanceof Project) {
            createdTime2 = ((Project) item2.getData()).createdTime;
          }else if(item2.getData() instanceof Filter2){
            createdTime2 = ((Filter2) item2.getData()).modifiedTime;
          }
        } else {
          createdTime2 = ((ProjectGroup2) item2.getData()).createdTime;
        }
        long time2 = createdTime2 == null ? 0 : createdTime2.getTime();
        if (time1 > time2) {
          return -1;
        }
        if (time1 < time2) {
          return 1;
        }
        return 0;
      }
    });
  }
}
