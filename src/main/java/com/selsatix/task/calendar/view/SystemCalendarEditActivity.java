/*
 * Lists the device's calendars grouped by account and lets the user pick a visibility for each
 * one. onCreate opens the private preferences file, sets up the adapter and title, and calls
 * refreshItems, while buildItems turns CalendarInfo2.getGroupedCalendars() into rows. Clicking a
 * calendar row opens a single-choice dialog, and a changed choice is written to preferences under
 * a per-calendar key before the list is refreshed.
 */
package com.selsatix.task.calendar.view;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.selsatix.task.calendar.view.adapter.ListItem;
import com.selsatix.task.data.CalendarInfo2;
import com.selsatix.task.data.view.OnItemClickListener;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SystemCalendarEditActivity extends CalendarEditBaseActivity {

  // 主数据
  @SuppressWarnings("WeakerAccess") SharedPreferences prefs;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    prefs = getSharedPreferences("calendar_selected", MODE_PRIVATE);

    initAdapter();

    setToolbarTitle(getString(R.string.local_calendar));

    refreshItems();
  }

  @Override
  protected final void bindListeners() {
    // 列表点击事件
    adapter.itemClickListener = itemClickListener;
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  protected final List<ListItem> buildItems() {
    List<ListItem> items = new ArrayList<>();

    final Map<String, List<CalendarInfo2>> calendarMap = CalendarInfo2.getGroupedCalendars();
    // An empty map yields an empty list, so no headers or gaps are produced.
    if (calendarMap.isEmpty()) {
      return items;
    }
    List<String> accountList = new ArrayList<>();
    accountList.addAll(calendarMap.keySet());
    // Sorting makes groups appear in alphabetical order whatever the map's iteration order.
    Collections.sort(accountList);

    // actCount counts accounts actually emitted, so a gap precedes every account except the first
    // and skipped empty accounts add no gap; keys "b" and "a" give header a, a's calendars, gap,
    // header b, b's calendars.
    int actCount = 0;
    int gapHeight = getResources().getDimensionPixelOffset(R.dimen.gap_height_8);
    for (String account : accountList) {
      // The key comes from keySet, so get returns a list here, which the ConstantConditions
      // suppression covers.
      List<CalendarInfo2> calendarList = calendarMap.get(account);
      if (calendarList.isEmpty()) {
        continue;
      }
      if (actCount > 0) {
        items.add(ListItem.newGapItem(gapHeight));
      }

      // 账户标题
      ListItem listItem = new ListItem(5);
      listItem.title = account;
      items.add(listItem);

      for (CalendarInfo2 c : calendarList) {
        // 日历条目
        listItem = new ListItem(2);
        listItem.title = c.name;
        listItem.subtitle = getVisibilityText(c.visibility);
        listItem.data = c;
        listItem.color = c.color;
        items.add(listItem);
      }

      ++actCount;
    }
    return items;
  }

  private OnItemClickListener itemClickListener = new OnItemClickListener() {
    @Override
    public final void onItemClick(View view, int position) {
      ListItem item = adapter.getItem(position);
      if (item == null || item.type != 2) {
        return;
      }
      final CalendarInfo2 calendar = (CalendarInfo2) item.data;

      final int visibility = calendar.visibility;

      CharSequence[] items = {
          getString(R.string.show),
          getString(R.string.show_in_calendar_only),
          getString(R.string.hide),
      };

      // A stored visibility matching none of the values leaves checkedIndex at 0, preselecting
      // Show; visibility 2 gives index 1.
      int checkedIndex = 0;
      final int[] values = {
          1, // 显示
          2, // 仅在日历显示
          0, // 隐藏
      };

      for (int i = 0; i < values.length; ++i) {
        if (values[i] == visibility) {
          checkedIndex = i;
          break;
        }
      }

      GTasksDialog dialog = new GTasksDialog(SystemCalendarEditActivity.this);
      dialog.setTitleText(calendar.title);
      dialog.setSingleChoiceItems(items, checkedIndex, new GTasksDialog.ItemClickListener() {
        @Override
        public void onClick(Dialog dialog, int which) {
          int newVisibility = values[which];
          if (newVisibility != visibility) {
            // 缓存可见性
            String key = "calendars_id" + String.valueOf(calendar.id);
            prefs.edit().putInt(key, newVisibility).apply();

            refreshItems();
          }

          dialog.dismiss();
        }
      });
      dialog.setNeutralButton(R.string.btn_cancel, null);
      dialog.show();
    }
  };
}
