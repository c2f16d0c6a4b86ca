/*
 * Singleton accessor for the default shared preferences that hold smart-list settings: custom
 * morning, afternoon, evening and night times, per-list visibility statuses and per-user sort
 * orders. getSmartProjectsJson combines statuses and sort orders for a fixed set of ten smart
 * lists into one JSON object keyed by list name. Every getter falls back to a hard-coded default
 * when its key was never written. Writes use apply, so they return before the disk write finishes.
 */
package com.selsatix.task.duedate;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.model.CustomizeSmartTimeConf;
import com.selsatix.task.network.sync.entity.user.MobileSmartProject;
import com.selsatix.task.utils.SpecialListIds;

import java.util.HashMap;
import java.util.Map;

public final class SmartListPrefs {

  private static SmartListPrefs instance;
  private SharedPreferences preferences;

  private SmartListPrefs() {
    // Not allow to instantiate
  }

  public static SmartListPrefs getInstance() {
    if (instance == null) {
      instance = new SmartListPrefs();
    }
    return instance;
  }

  // -------------------------------- Customize smart date time getters Begin ----------------------------------
  public final CustomizeSmartTimeConf getSmartTimeConf() {
    String morningTime = getMorningTime();
    String afternoonTime = getAfternoonTime();
    String eveningTime = getEveningTime();
    String nightTime = getNightTime();
    return new CustomizeSmartTimeConf(morningTime, afternoonTime, eveningTime, nightTime);
  }

  private String getMorningTime() {
    String key = "prefkey_custom_smart_date_morning";
    return getString2(key, "09:00");
  }

  private String getAfternoonTime() {
    String key = "prefkey_custom_smart_date_afternoon";
    return getString2(key, "13:00");
  }

  private String getEveningTime() {
    String key = "prefkey_custom_smart_date_evening";
    return getString2(key, "17:00");
  }

  private String getNightTime() {
    String key = "prefkey_custom_smart_date_night";
    return getString2(key, "20:00");
  }
  // -------------------------------- Customize smart date time getters End ------------------------------------

  public final boolean getBoolean2(String key, boolean defValue) {
    return getPreferences().getBoolean(key, defValue);
  }

  public final void putInt2(String key, int value) {
    getPreferences().edit().putInt(key, value).apply();
  }

  public final int getInt2(String key, int defValue) {
    return getPreferences().getInt(key, defValue);
  }

  private String getString2(String key, String defValue) {
    return getPreferences().getString(key, defValue);
  }

  /**
   * Double-checked lazy load under this instance's lock. The application instance must exist
   * before the first call.
   */
  public final SharedPreferences getPreferences() {
    if (preferences == null) {
      synchronized (this) {
        if (preferences == null) {
          preferences = PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance());
        }
      }
    }
    return preferences;
  }

  public final void setSpecialListStatus(String listId, int status) {
    // The key is the id appended to a fixed prefix, so id "abc" is stored under
    // "_special_list_status_abc". getSpecialListStatus reads the same key.
    getPreferences().edit().putInt("_special_list_status_" + listId, status).apply();
  }

  /**
   * Unset statuses default to 0 for calendar and tomorrow, 1 for All, today and completed, and 2
   * for every other id.
   */
  public final int getSpecialListStatus(String listId) {
    if (SpecialListIds.isCalendarIdString(listId)
        || SpecialListIds.isTomorrowIdString(listId)) {
      return getPreferences().getInt("_special_list_status_" + listId, 0);
    }
    if (SpecialListIds.isTodayIdString(listId) || SpecialListIds.isAllIdString(listId)
        || SpecialListIds.isCompletedIdString(listId)) {
      return getPreferences().getInt("_special_list_status_" + listId, 1);
    }
    return getPreferences().getInt("_special_list_status_" + listId, 2);
  }

  /**
   * The defaults are equally spaced multiples of 274877906944: All is 1 step, Today 2, Tomorrow 3,
   * Week 4, Assigned 5, Team 7, Inbox 8, Calendar 9, Tags 10 and Completed 11. An id matching none
   * of the checks gets 6 steps, which places it between Assigned and Team.
   */
  private long getSmartListSortOrder(Long id, String userId) {
    long defaultSortOrder = 1649267441664L;
    if (SpecialListIds.isAllId(id)) {
      defaultSortOrder = 274877906944L;
    } else if (SpecialListIds.isTodayId(id)) {
      defaultSortOrder = 549755813888L;
    } else if (SpecialListIds.isTomorrowId(id)) {
      defaultSortOrder = 824633720832L;
    } else if (SpecialListIds.isWeekId(id)) {
      defaultSortOrder = 1099511627776L;
    } else if (SpecialListIds.isAssignedListId(id)) {
      defaultSortOrder = 1374389534720L;
    } else if (SpecialListIds.isTeamId(id)) {
      defaultSortOrder = 1924145348608L;
    } else if (SpecialListIds.isInboxId(id)) {
      defaultSortOrder = 2199023255552L;
    } else if (SpecialListIds.isCalendarId(id)) {
      defaultSortOrder = 2473901162496L;
    } else if (SpecialListIds.isTagsId(id)) {
      defaultSortOrder = 2748779069440L;
    } else if (SpecialListIds.isCompletedListId(id)) {
      defaultSortOrder = 3023656976384L;
    }
    // Stored values are per user and id, so userId "u1" with id 5 reads
    // "smart_list_sort_order_u1_5". Any saved value overrides the default.
    return getPreferences().getLong("smart_list_sort_order_" + userId + "_" + id, defaultSortOrder);
  }

  /**
   * Builds ten entries, each holding its name, a visibility value from SpecialIdType.fromStatus
   * and a sort order. Inbox alone always uses SHOW and takes its sort order from the caller's
   * inboxId instead of a fixed id.
   */
  public final String getSmartProjectsJson(String userId, long inboxId) {
    Map<String, MobileSmartProject> map = new HashMap<>();
    long allSortOrder = getSmartListSortOrder(SpecialListIds.ALL_LIST_ID, userId);
    // Status keys are built from fixed name strings, while sort-order keys use the SpecialListIds
    // id values, so the two lookups are independent.
    int allStatus = getSpecialListStatus("_special_id_all");
    map.put("all", new MobileSmartProject("all", Constants.SpecialIdType.fromStatus(allStatus).value, allSortOrder));
    long todaySortOrder = getSmartListSortOrder(SpecialListIds.TODAY_LIST_ID, userId);
    int todayStatus = getSpecialListStatus("_special_id_today");
    map.put("today", new MobileSmartProject("today", Constants.SpecialIdType.fromStatus(todayStatus).value, todaySortOrder));
    long tomorrowSortOrder = getSmartListSortOrder(SpecialListIds.TOMORROW_ID, userId);
    int tomorrowStatus = getSpecialListStatus("_special_id_tomorrow");
    map.put("tomorrow", new MobileSmartProject("tomorrow", Constants.SpecialIdType.fromStatus(tomorrowStatus).value, tomorrowSortOrder));
    long weekSortOrder = getSmartListSortOrder(SpecialListIds.WEEK_ID, userId);
    int weekStatus = getSpecialListStatus("_special_id_week");
    map.put("n7ds", new MobileSmartProject("n7ds", Constants.SpecialIdType.fromStatus(weekStatus).value, weekSortOrder));
    long assignedListSortOrder = getSmartListSortOrder(SpecialListIds.ASSIGNED_LIST_ID, userId);
    int assignedListStatus = getSpecialListStatus("_special_id_assigned_list");
    map.put("assignee", new MobileSmartProject("assignee", Constants.SpecialIdType.fromStatus(assignedListStatus).value, assignedListSortOrder));
    long inboxSortOrder = getSmartListSortOrder(inboxId, userId);
    map.put("inbox", new MobileSmartProject("inbox", Constants.SpecialIdType.SHOW.value, inboxSortOrder));
    long calendarSortOrder = getSmartListSortOrder(SpecialListIds.CALENDAR_GROUP_ID, userId);
    int calendarStatus = getSpecialListStatus("_special_id_calendar_group");
    map.put("calendar", new MobileSmartProject("calendar", Constants.SpecialIdType.fromStatus(calendarStatus).value, calendarSortOrder));
    long tagSortOrder = getSmartListSortOrder(SpecialListIds.TAGS_ID, userId);
    int tagStatus = getSpecialListStatus("_special_id_tags");
    map.put("tag", new MobileSmartProject("tag", Constants.SpecialIdType.fromStatus(tagStatus).value, tagSortOrder));
    long completedSortOrder = getSmartListSortOrder(SpecialListIds.COMPLETED_ID, userId);
    int completedStatus = getSpecialListStatus("_special_id_completed");
    map.put("completed", new MobileSmartProject("completed", Constants.SpecialIdType.fromStatus(completedStatus).value, completedSortOrder));
    long trashSortOrder = getSmartListSortOrder(SpecialListIds.TRASH_LIST_ID, userId);
    int trashStatus = getSpecialListStatus("_special_id_trash");
    map.put("trash", new MobileSmartProject("trash", Constants.SpecialIdType.fromStatus(trashStatus).value, trashSortOrder));
    // Null fields inside the entries are written out instead of being dropped. HashMap gives no
    // fixed key order in the output.
    return JsonFactory.createGsonSerializingNulls().toJson(map);
  }

}
