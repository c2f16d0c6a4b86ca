package com.selsatix.task.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A calendar as the calendar screens and sections show it. For a device calendar, read from the
 * system calendar provider (CalendarContract.Calendars), id, name, title, accountName, color and
 * visible come from the provider, and visibility (the same value as visibleStatus) from the
 * "calendar_selected" preferences that SystemCalendarEditActivity writes under "calendars_id" + id:
 * 1 show, 2 show in the calendar only, 0 hide; a calendar never set is shown. Bound-account and
 * URL calendars fill only name, visible, sId, bindId and url.
 */
public class CalendarInfo2 {

    private static final String TAG = "CalendarInfo2";
    private static final String PREFS_NAME = "calendar_selected";
    private static final String KEY_PREFIX = "calendars_id";

    private static final String[] CALENDAR_PROJECTION = {
            CalendarContract.Calendars._ID, // 0
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, // 1
            CalendarContract.Calendars.ACCOUNT_NAME, // 2
            CalendarContract.Calendars.CALENDAR_COLOR, // 3
            CalendarContract.Calendars.VISIBLE, // 4
    };

    public long id;
    public String name;
    public String title;
    public String accountName;
    public int color;
    public boolean visible;
    public int visibility = 1;
    public int visibleStatus = 1;
    public String sId;
    public String bindId;
    public String url;

    public CalendarInfo2() {
    }

    /**
     * Every calendar of the device, hidden ones included. Empty when the provider can't be read
     * (for example without the READ_CALENDAR permission); the failure is logged.
     */
    public static List<CalendarInfo2> getAllCalendars() {
        List<CalendarInfo2> calendars = new ArrayList<>();
        SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
        SharedPreferences prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        ContentResolver resolver = application.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, null, null, null);
            if (cursor == null) {
                return calendars;
            }
            while (cursor.moveToNext()) {
                CalendarInfo2 calendar = new CalendarInfo2();
                calendar.id = cursor.getLong(0);
                String displayName = cursor.getString(1);
                calendar.name = displayName;
                calendar.title = displayName;
                calendar.accountName = cursor.getString(2);
                calendar.color = cursor.getInt(3);
                calendar.visible = cursor.getInt(4) == 1;
                int visibility = prefs.getInt(KEY_PREFIX + calendar.id, 1);
                calendar.visibility = visibility;
                calendar.visibleStatus = visibility;
                calendars.add(calendar);
            }
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return calendars;
    }

    /**
     * Every device calendar, hidden ones included, keyed by account name.
     */
    public static Map<String, List<CalendarInfo2>> getGroupedCalendars() {
        Map<String, List<CalendarInfo2>> grouped = new HashMap<>();
        for (CalendarInfo2 calendar : getAllCalendars()) {
            List<CalendarInfo2> calendars = grouped.get(calendar.accountName);
            if (calendars == null) {
                calendars = new ArrayList<>();
                grouped.put(calendar.accountName, calendars);
            }
            calendars.add(calendar);
        }
        return grouped;
    }

    /**
     * Ids of the device calendars that are not hidden (visibility 1 or 2).
     */
    public static Set<Long> getLocalCalendarIds() {
        Set<Long> ids = new HashSet<>();
        for (CalendarInfo2 calendar : getAllCalendars()) {
            if (calendar.visibility != 0) {
                ids.add(calendar.id);
            }
        }
        return ids;
    }

    /**
     * Ids of the device calendars that are shown (visibility 1).
     */
    public static Set<Long> getVisibleCalendarIds() {
        return getCalendarIds(1);
    }

    /**
     * Ids of the device calendars that are shown in the calendar only (visibility 2).
     */
    public static Set<Long> getBoundCalendarIds() {
        return getCalendarIds(2);
    }

    /**
     * Display name of every device calendar by id.
     */
    public static Map<Long, String> getCalendarNames() {
        Map<Long, String> names = new HashMap<>();
        for (CalendarInfo2 calendar : getAllCalendars()) {
            names.put(calendar.id, calendar.name);
        }
        return names;
    }

    /**
     * Color of every device calendar by id.
     */
    public static Map<Long, Integer> getCalendarColors() {
        Map<Long, Integer> colors = new HashMap<>();
        for (CalendarInfo2 calendar : getAllCalendars()) {
            colors.put(calendar.id, calendar.color);
        }
        return colors;
    }

    private static Set<Long> getCalendarIds(int visibility) {
        Set<Long> ids = new HashSet<>();
        for (CalendarInfo2 calendar : getAllCalendars()) {
            if (calendar.visibility == visibility) {
                ids.add(calendar.id);
            }
        }
        return ids;
    }
}
