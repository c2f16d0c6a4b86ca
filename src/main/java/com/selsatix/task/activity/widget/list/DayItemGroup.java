/*
 * Groups list items by calendar day. addToDayMap files each item into a map under a string key
 * made from the date's year, month and day, and creates that day's list the first time the key is
 * seen. The constructors pass the base group code 0 together with data and a title, or code 1
 * alone.
 */
package com.selsatix.task.activity.widget.list;

import com.selsatix.task.model.IListItemModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class DayItemGroup extends BaseItemGroup<Map<String, List<IListItemModel>>> {

  public DayItemGroup(Map<String, List<IListItemModel>> data, String title) {
    super(0, data, title);
  }

  public DayItemGroup() {
    super(1);
  }

  public static void addToDayMap(Date day, IListItemModel item,
      Map<String, List<IListItemModel>> dayMap) {
    String dateKey = dateKey(day);
    List<IListItemModel> items = dayMap.get(dateKey);
    if (items == null) {
      items = new ArrayList<>();
      dayMap.put(dateKey, items);
    }
    items.add(item);
  }

  public static String dateKey(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    // Calendar.MONTH is zero-based and the time comes from the default time zone, so any March day
    // yields "month2". Keys built directly with buildDateKey must use the same zero-based month to
    // match.
    return buildDateKey(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
  }

  public static String buildDateKey(int year, int month, int day) {
    return "year" + year + "month" + month + "day" + day;
  }
}
