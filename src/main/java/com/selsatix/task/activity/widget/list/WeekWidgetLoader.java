/*
 * Supplies the date-range bounds and title for a widget, based on the date that WidgetDateStore
 * keeps per widget id. Both bounds are anchored to the first day of that date's month and pushed
 * seven days outward, so the range covers the whole month plus a week on each side.
 */
package com.selsatix.task.activity.widget.list;

import android.content.Context;

import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.activity.widget.WidgetDateStore;
import com.selsatix.task.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public final class WeekWidgetLoader extends DateRangeWidgetLoader {

  public WeekWidgetLoader(Context context, int widgetId) {
    super(context, widgetId, 7);
  }

  @Override
  protected String getDateTitle() {
    Date date = WidgetDateStore.getWidgetDate(widgetId);
    return DateUtils.formatDateTitle(date);
  }

  @Override
  protected long getWeekStartMillis() {
    Date date = WidgetDateStore.getWidgetDate(widgetId);
    // When the start date needs an update, the cached date replaces the widget date, and that
    // cached date is written back as the week date if it is not null.
    if (ThemeUtils.isStartDateNeedUpdate(widgetId)) {
      date = WidgetDateStore.getCachedDate(widgetId);
      if (date != null) {
        WidgetDateStore.setWeekDate(widgetId, date);
      }
    }

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // For example, 15 March becomes 1 March, minus seven days gives 22 February at 00:00.
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.add(Calendar.DAY_OF_YEAR, -7);
    DateUtils.setToStartOfDay(calendar);
    return calendar.getTimeInMillis();
  }

  @Override
  protected long getWeekEndMillis() {
    Date date = WidgetDateStore.getWidgetDate(widgetId);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    // For example, 15 March becomes 1 March, plus one month gives 1 April, plus seven days gives 8
    // April at 00:00.
    calendar.add(Calendar.MONTH, 1);
    calendar.add(Calendar.DAY_OF_YEAR, 7);
    DateUtils.setToStartOfDay(calendar);
    return calendar.getTimeInMillis();
  }

}
