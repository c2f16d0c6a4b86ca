package com.selsatix.task.utils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;

/**
 * Ids of the lists and views that are not stored projects: the smart lists (all, today, tomorrow,
 * next 7 days, assigned to me, calendar, tags, completed, trash), the calendar views, and the
 * kinds of view a ViewKey can stand for. They are negative, so they never meet a database id.
 * Each smart list also has a sid, "_special_id_" followed by its name.
 */
public final class SpecialListIds {

  /** No list chosen. */
  public static final Long noneId = -1L;

  public static final Long ALL_LIST_ID = -10L;
  public static final Long TODAY_LIST_ID = -11L;
  public static final Long TOMORROW_ID = -12L;
  public static final Long WEEK_ID = -13L;
  public static final Long ASSIGNED_LIST_ID = -14L;
  /** The scheduled list, the calendar shown as a list. */
  public static final Long SCHEDULED_ID = -15L;
  /** The group of subscribed calendars in the sidebar. */
  public static final Long CALENDAR_GROUP_ID = -16L;
  public static final Long TAGS_ID = -17L;
  public static final Long COMPLETED_ID = -18L;
  public static final Long TRASH_LIST_ID = -19L;
  public static final Long GRID_ID = -20L;
  public static final Long ONE_DAY_CALENDAR_ID = -21L;
  public static final Long THREE_DAY_CALENDAR_ID = -22L;
  public static final Long SEVEN_DAY_CALENDAR_ID = -23L;
  public static final Long MONTH_WIDGET_LIST_ID = -24L;

  /** A Google calendar's view; the calendar itself is named by the selection's text. */
  private static final long GOOGLE_CALENDAR_ID = -25L;
  /** A URL calendar's view; the calendar itself is named by the selection's id. */
  private static final long URL_CALENDAR_ID = -26L;
  private static final long TEAM_ID = -27L;

  /** A view of one day, at a date. */
  public static final Long dateId = -30L;
  /** A view up to an end date. */
  public static final Long endDateId = -31L;
  /** A project group's view; the group is in the key's groupId. */
  public static final Long labelId = -32L;
  /** A filter's view; the filter is in the key's sortKey. */
  public static final Long sortId = -33L;
  public static final Long customId = -34L;
  public static final Long otherId = -35L;
  /** A view keyed by text. */
  public static final Long textId = -36L;
  /** A view keyed by a sort order. */
  public static final Long orderId = -37L;

  /** The sidebar header above the filters. */
  public static final Long filterGroupId = -40L;
  /** The sidebar group of closed lists. */
  public static final Long closedId = -41L;

  private static final String SID_PREFIX = "_special_id_";

  private SpecialListIds() {
  }

  public static boolean isEmptyId(long id) {
    return id == noneId;
  }

  public static boolean isAllId(long id) {
    return id == ALL_LIST_ID;
  }

  public static boolean isTodayId(long id) {
    return id == TODAY_LIST_ID;
  }

  public static boolean isTomorrowId(long id) {
    return id == TOMORROW_ID;
  }

  public static boolean isWeekId(long id) {
    return id == WEEK_ID;
  }

  public static boolean isAssignedListId(long id) {
    return id == ASSIGNED_LIST_ID;
  }

  public static boolean isTagsId(long id) {
    return id == TAGS_ID;
  }

  public static boolean isCompletedListId(long id) {
    return id == COMPLETED_ID;
  }

  public static boolean isTrashSpecialId(long id) {
    return id == TRASH_LIST_ID;
  }

  /**
   * The scheduled list, the calendar view that the calendar entry opens by default.
   */
  public static boolean isCalendarViewSpecialId(long id) {
    return id == SCHEDULED_ID;
  }

  /**
   * The group of subscribed calendars.
   */
  public static boolean isCalendarId(long id) {
    return id == CALENDAR_GROUP_ID;
  }

  public static boolean isGridId(long id) {
    return id == GRID_ID;
  }

  public static boolean isOneDayCalendarId(long id) {
    return id == ONE_DAY_CALENDAR_ID;
  }

  public static boolean isThreeDayCalendarId(long id) {
    return id == THREE_DAY_CALENDAR_ID;
  }

  public static boolean isSevenDayCalendarId(long id) {
    return id == SEVEN_DAY_CALENDAR_ID;
  }

  /**
   * The lists shown in the schedule tab: the scheduled list and the grid, one-, three- and
   * seven-day calendars.
   */
  public static boolean isSpecialListId(long id) {
    return isCalendarViewSpecialId(id) || isGridId(id) || isOneDayCalendarId(id)
        || isThreeDayCalendarId(id) || isSevenDayCalendarId(id);
  }

  /**
   * Any smart list or calendar view.
   */
  public static boolean isSpecialId(long id) {
    return isAllId(id) || isTodayId(id) || isTomorrowId(id) || isWeekId(id)
        || isAssignedListId(id) || isCalendarId(id) || isTagsId(id) || isCompletedListId(id)
        || isTrashSpecialId(id) || isSpecialListId(id) || id == MONTH_WIDGET_LIST_ID;
  }

  /**
   * An id that is neither a stored list's (those are 0 and up) nor one of the ids named here.
   */
  public static boolean isUnknownId(long id) {
    return id < 0 && !isEmptyId(id) && !isSpecialId(id) && !isTeamId(id)
        && !isCalendarProjectId(id) && !(id <= dateId && id >= orderId)
        && id != filterGroupId && id != closedId;
  }

  public static boolean isFilterId(long id) {
    return id == sortId;
  }

  public static boolean isGroupListId(long id) {
    return id == labelId;
  }

  /**
   * The current user's Inbox, a stored project: true when id is its project id.
   */
  public static boolean isInboxId(long id) {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Project inbox = app.getProjectService().getDefaultProject(app.getCurrentUserId());
    return inbox != null && inbox.projectId == id;
  }

  public static boolean isTeamId(long id) {
    return id == TEAM_ID;
  }

  public static boolean isGoogleCalendarId(long id) {
    return id == GOOGLE_CALENDAR_ID;
  }

  public static boolean isUrlCalendarId(long id) {
    return id == URL_CALENDAR_ID;
  }

  /**
   * The view of one subscribed calendar, Google or URL.
   */
  public static boolean isCalendarProjectId(long id) {
    return isGoogleCalendarId(id) || isUrlCalendarId(id);
  }

  /**
   * The sid of the smart list with this id, as "_special_id_today"; null for any other id.
   */
  public static String getSpecialIdName(long id) {
    String name;
    if (isAllId(id)) {
      name = "all";
    } else if (isTodayId(id)) {
      name = "today";
    } else if (isTomorrowId(id)) {
      name = "tomorrow";
    } else if (isWeekId(id)) {
      name = "week";
    } else if (isAssignedListId(id)) {
      name = "assigned_list";
    } else if (isCalendarViewSpecialId(id)) {
      name = "scheduled";
    } else if (isCalendarId(id)) {
      name = "calendar_group";
    } else if (isTagsId(id)) {
      name = "tags";
    } else if (isCompletedListId(id)) {
      name = "completed";
    } else if (isTrashSpecialId(id)) {
      name = "trash";
    } else if (isGridId(id)) {
      name = "grid";
    } else if (isOneDayCalendarId(id)) {
      name = "one_day_calendar";
    } else if (isThreeDayCalendarId(id)) {
      name = "three_day_calendar";
    } else if (isSevenDayCalendarId(id)) {
      name = "seven_day_calendar";
    } else {
      return null;
    }
    return SID_PREFIX + name;
  }

  /**
   * Whether the sid is one of a smart list, "_special_id_" followed by its name.
   */
  public static boolean isSpecialSid(String sid) {
    return sid != null && sid.startsWith(SID_PREFIX);
  }

  public static boolean isAllIdString(String sid) {
    return (SID_PREFIX + "all").equals(sid);
  }

  public static boolean isTodayIdString(String sid) {
    return (SID_PREFIX + "today").equals(sid);
  }

  public static boolean isTomorrowIdString(String sid) {
    return (SID_PREFIX + "tomorrow").equals(sid);
  }

  public static boolean isWeekIdString(String sid) {
    return (SID_PREFIX + "week").equals(sid);
  }

  public static boolean isCompletedIdString(String sid) {
    return (SID_PREFIX + "completed").equals(sid);
  }

  public static boolean isCalendarIdString(String sid) {
    return (SID_PREFIX + "calendar_group").equals(sid);
  }

  public static boolean isScheduledList(String sid) {
    return (SID_PREFIX + "scheduled").equals(sid);
  }

  public static boolean isTrashList(String sid) {
    return (SID_PREFIX + "trash").equals(sid);
  }

  public static boolean isTagList(String sid) {
    return (SID_PREFIX + "tags").equals(sid);
  }

  public static boolean isAssignedList(String sid) {
    return (SID_PREFIX + "assigned_list").equals(sid);
  }
}
