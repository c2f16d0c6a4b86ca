/*
 * Computes and caches a filter's count in the shared CountCache map, keyed by the filter id as a
 * string; once stored, later calls return the cached value until CountCache.clear() runs.
 */
package com.selsatix.task.adapter.item;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.service.CalendarEventService;

import java.util.List;

public final class TaskCountHelper extends CountCache {

	/**
	 * get count of tasks,and events' count of calendar
	 * 
	 * @param dataItem
	 *            filter
	 * @return the cached count
	 */
	public static Integer getCount(Filter2 dataItem) {
		// Read count cache
		if (countCache.get(dataItem.id.toString()) == null) {
			int calendarEventCount = 0;

			// Calendar events add to the count only when the calendar list tab is enabled and the
			// filter is calendar-only.
			if (PreferencesHelper.getInstance().isCalendarListTabEnabled() &&
					SmartListFilters.isCalendarOnly(dataItem)) {
				List<?> events = new CalendarEventService()
					.getEventsForSubscriptions(dataItem.calendarRules);
				calendarEventCount = events.size();
			}

			// Stores events plus filter tasks: 3 events and 4 tasks for id 42 cache 7 under "42".
			countCache.put(
					dataItem.id.toString(),
					calendarEventCount+
					SelsaTixApplicationBase.getInstance().getTaskService()
							.getFilterTasks(dataItem).size());
		}

		// Return count cache
		return countCache.get(dataItem.id.toString());
	}

}
