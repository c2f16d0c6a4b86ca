package com.selsatix.task.adapter.item;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.calendar.CalendarSections;
import com.selsatix.task.calendar.sections.Section;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.CalendarInfo2;
import com.selsatix.task.data.CalendarSubscribeProfile;
import com.selsatix.task.data.ChecklistGroup;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.taskchange.calendar.LocalCalendarSource;
import com.selsatix.task.data.taskchange.calendar.UrlCalendarSource;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.duedate.ProjectSidebarItems;
import com.selsatix.task.duedate.SmartProjectsLoader;
import com.selsatix.task.resources.R;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.CalendarEventService;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.SpecialListIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the sidebar's nodes for the current user, each list with its count of open tasks: the
 * smart lists the user shows (one set to auto shows while it has tasks), the inbox, the lists in
 * their folders and the closed lists, the rows that add a list and manage the lists, then the tags
 * and the custom filters.
 */
public final class SidebarLoader {

  private SidebarLoader() {
  }

  public static List<SidebarNode> load() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Task3 user = app.getAccountManager().getCurrentUser();
    String userId = user.title;
    TaskService taskService = app.getTaskService();
    List<SidebarNode> result = new ArrayList<>();

    for (SidebarNode node : new SmartProjectsLoader().getSmartProjects()) {
      if (!node.isClosed()) {
        continue;
      }
      ChecklistGroup list = (ChecklistGroup) node.data;
      Integer count = countTasks(taskService, list.taskId, userId, user.getDesc());
      Constants.SpecialIdType status = PreferencesHelper2.getShowStatus(list.groupName, null);
      if (status == Constants.SpecialIdType.SHOW
          || status == Constants.SpecialIdType.AUTO && (count == null || count > 0)) {
        list.sortOrder = count == null ? 0 : count;
        result.add(node);
        if (SpecialListIds.isCalendarId(list.taskId)) {
          result.addAll(calendarNodes());
        }
      }
    }

    Map<Long, Integer> projectCounts = taskService.taskQueryHelper.getProjectTaskCounts(userId);
    for (SidebarNode node : ProjectSidebarItems.buildProjectNodes()) {
      setCount(node, projectCounts);
      for (SidebarNode child : node.getChildren()) {
        setCount(child, projectCounts);
      }
      result.add(node);
    }
    // Drawn by AddProjectAdapter and ManageProjectAdapter.
    result.add(new SidebarNode(null, 10, app.getString(R.string.add_list)));
    result.add(new SidebarNode(null, 12, app.getString(R.string.manage_lists)));

    List<Project> tags = new ArrayList<>();
    for (Map.Entry<Tag2, Integer> entry : new TagManager().countTasksPerTag(userId).entrySet()) {
      Tag2 tag = entry.getKey();
      Project project = new Project();
      project.projectId = SpecialListIds.ALL_LIST_ID;
      project.sid = "_special_id_tags";
      project.name = tag.getUserId();
      project.color = tag.getColor();
      project.count = entry.getValue();
      project.sortOrder = tag.getModifiedTime() == null ? 0 : tag.getModifiedTime();
      project.setExtra(tag);
      tags.add(project);
    }
    // Tags keep the order the user gave them.
    Collections.sort(tags, (a, b) -> Long.compare(a.sortOrder, b.sortOrder));
    List<Filter2> filters = new FilterService().filterCache.getFiltersByUser(userId);
    for (Filter2 filter : filters) {
      // The counts go by the rule read into the filter's lists, as the filter's own list does.
      SmartListFilters.parseRules(filter);
    }
    CountCache.clear();
    result.addAll(SidebarNode.createItems(new ArrayList<Project>(), new ArrayList<>(), filters,
        true, tags, false));
    return result;
  }

  /**
   * The rows under the Events row (drawn by CalendarListAdapter): the device calendars and the
   * subscribed calendars that are not hidden, each with its events of the coming 90 days. A
   * device calendar's key is the events' with the calendar's id as sortOrder, a subscribed
   * calendar's holds its id as sortOrder too ({@link ViewKey#ofOrder}).
   */
  private static List<SidebarNode> calendarNodes() {
    List<SidebarNode> nodes = new ArrayList<>();
    Map<Long, Integer> counts = new HashMap<>();
    for (CalendarEvent event : CalendarEventService.getDefaultRangeEvents()) {
      Integer count = counts.get(event.getCalendarId());
      counts.put(event.getCalendarId(), count == null ? 1 : count + 1);
    }
    for (Section section : CalendarSections.getLocalCalendarSections()) {
      for (CalendarInfo2 calendar : section.calendars) {
        ViewKey key = ViewKey.of(SpecialListIds.CALENDAR_GROUP_ID);
        key.sortOrder = calendar.id;
        Integer count = counts.get(calendar.id);
        nodes.add(new SidebarNode(new LocalCalendarSource(key, count == null ? 0 : count), 34,
            calendar.name));
      }
    }
    for (CalendarSubscribeProfile profile
        : SelsaTixApplicationBase.getInstance().getCalendarEventService()
        .getBindCalendarsWithEvents()) {
      if (profile.visibleStatus != 0) {
        nodes.add(new SidebarNode(new UrlCalendarSource(ViewKey.ofOrder(profile.id),
            profile.events.size()), 34, profile.name));
      }
    }
    return nodes;
  }

  /**
   * The open tasks of a smart list; null for a list that shows no count (the calendar, Completed,
   * Trash).
   */
  private static Integer countTasks(TaskService taskService, long listId, String userId,
      String assignee) {
    if (SpecialListIds.isAllId(listId) || SpecialListIds.isAssignedListId(listId)) {
      return taskService.countTasks(userId, assignee, listId);
    }
    if (SpecialListIds.isTodayId(listId)) {
      return taskService.countTodayTasks(userId, assignee);
    }
    if (SpecialListIds.isTomorrowId(listId)) {
      return taskService.countTomorrowTasks(userId, assignee);
    }
    if (SpecialListIds.isWeekId(listId)) {
      return taskService.countWeekTasks(userId, assignee);
    }
    return null;
  }

  private static void setCount(SidebarNode node, Map<Long, Integer> counts) {
    if (node != null && node.data instanceof Project) {
      Integer count = counts.get(((Project) node.data).projectId);
      ((Project) node.data).count = count == null ? 0 : count;
    }
  }
}
