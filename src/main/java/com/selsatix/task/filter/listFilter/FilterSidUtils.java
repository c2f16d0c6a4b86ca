package com.selsatix.task.filter.listFilter;

import android.text.TextUtils;

import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.filter.data.model.FilterSids;
import com.selsatix.task.utils.SpecialListIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads the mode of a {@link FilterSids} selection (all tasks, assigned to me) and narrows
 * calendar events by the calendars it selects.
 */
public class FilterSidUtils {

    /**
     * True when the plain sids hold the "all" smart list.
     */
    public static boolean isInAllProjectMode(FilterSids key) {
        if (key == null) {
            return false;
        }
        for (String sid : key.getNormalFilterSids()) {
            if (SpecialListIds.isAllIdString(sid)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInAssigneeMeProjectMode(FilterSids key) {
        return key != null && key.isAssignedMe();
    }

    /**
     * All-task mode and a custom filter keep every event. Otherwise only events whose calendar key
     * ("flag_system_", "flag_google_" or "flag_URL_" plus the calendar id) is selected are kept.
     */
    public static List<CalendarEvent> filterCalendarEvent(List<CalendarEvent> events, FilterSids key) {
        List<CalendarEvent> result = new ArrayList<>();
        if (events == null) {
            return result;
        }
        if (key == null || isInAllProjectMode(key) || !TextUtils.isEmpty(key.getCustomFilterSid())) {
            result.addAll(events);
            return result;
        }
        Set<String> calendarKeys = key.getFilterCalendarKey();
        for (CalendarEvent event : events) {
            if (calendarKeys.contains(event.getUniqueCalendarKey())) {
                result.add(event);
            }
        }
        return result;
    }
}
