/*
 * Builds the week list from the given models. Under due-date sort, `buildSections` splits the
 * wrapped rows into an overdue group, seven weekday groups, a no-date group and a trailing group.
 * It then rebuilds `displayItems` from them in order: overdue (early or late, depending on device
 * and preference), the day sections in order of distance from today, no-date, and finally
 * completed and load-more rows. Priority sort regroups through the inherited `groupByPriority`,
 * and any other sort type is handed to the superclass.
 */
package com.selsatix.task.data.view;

import android.util.SparseArray;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.view.sort.SortEntry.DayBucket;
import com.selsatix.task.data.view.sort.SortEntry.PlaceholderRow;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.model.AbstractListItemModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.LoadMoreSectionModel;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.SpecialListIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class WeekProject extends ListViewBase {

  public WeekProject(List<IListItemModel> items) {
    this(items, true);
  }

  public WeekProject(List<IListItemModel> items, boolean defaultSort) {
    this.items = items;
    if (defaultSort) {
      // The default sort is read from the current user's profile, so the account manager must
      // already hold a user when this constructor runs.
      setSortType(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUserProfile().sortTypeOfWeekList);
    }
  }

  @Override
  public Constants.SortType getSortType() {
    return sortType;
  }

  @Override
  public String getTitle() {
    String name =
        SelsaTixApplicationBase.getInstance().getString(R.string.project_name_week);
    return name;
  }

  @Override
  public void setSortType(Constants.SortType sortType) {
    // The field is stored before branching, so `getSortType` reports the new type even when the
    // superclass handles it.
    this.sortType = sortType;

    if (sortType == Constants.SortType.DUE_DATE) {
      refreshItems();
      buildSections("all");
    } else if (sortType == Constants.SortType.PRIORITY) {
      refreshItems();
      groupByPriority("n7ds");
    } else {
      super.setSortType(sortType);
    }
  }

  @Override
  public void loadAllItems() {
    super.loadAllItems();
  }

  @Override
  public ViewKey getViewKey() {
    return ViewKey.of(SpecialListIds.WEEK_ID);
  }

  private void buildSections(String source) {
    ListItemWrapper.ItemComparator timeSortComparator = new ListItemWrapper.ItemComparator(true);

    List<ListItemWrapper> overdue = new ArrayList<>();
    // Each group list starts with its own header wrapper, so `size() > 1` later means the group
    // holds at least one real row.
    overdue.add(new ListItemWrapper(DayBucket.Overdue));

    List<ListItemWrapper> sunday = new ArrayList<>();
    sunday.add(new ListItemWrapper(DayBucket.SUNDAY));

    List<ListItemWrapper> monday = new ArrayList<>();
    monday.add(new ListItemWrapper(DayBucket.MONDAY));

    List<ListItemWrapper> tuesday = new ArrayList<>();
    tuesday.add(new ListItemWrapper(DayBucket.TUESDAY));

    List<ListItemWrapper> wednesday = new ArrayList<>();
    wednesday.add(new ListItemWrapper(DayBucket.WEDNESDAY));

    List<ListItemWrapper> thursday = new ArrayList<>();
    thursday.add(new ListItemWrapper(DayBucket.THURSDAY));

    List<ListItemWrapper> friday = new ArrayList<>();
    friday.add(new ListItemWrapper(DayBucket.FRIDAY));

    List<ListItemWrapper> saturday = new ArrayList<>();
    saturday.add(new ListItemWrapper(DayBucket.SATURDAY));

    List<ListItemWrapper> noDuedate = new ArrayList<>();
    noDuedate.add(new ListItemWrapper(DayBucket.NoDate));

    List<ListItemWrapper> empty = new ArrayList<>();
    // Completed rows and load-more rows all share this single placeholder entry.
    PlaceholderRow placeHolder = new PlaceholderRow();
    empty.add(new ListItemWrapper(placeHolder));

    // 记录时间 - 分组种类
    SparseArray<DayBucket> dateTypeMap = new SparseArray<>();
    for (ListItemWrapper target : displayItems) {

      IListItemModel listItem = target.model;
      // Completed rows and load-more rows go to the trailing group whatever their dates.
      if (listItem instanceof LoadMoreSectionModel || listItem.isCompleted()) {
        target.sortEntry = placeHolder;
        empty.add(target);
        continue;
      }

      Date date;
      Date startDate = listItem.getStartDate();
      if (startDate == null) {
        target.sortEntry = DayBucket.NoDate;
        noDuedate.add(target);
        continue;
      }

      date = startDate;

      Date dueDate = listItem.getDueDate();
      // With no due date, a start before today makes the row overdue, while a start of today or
      // later falls through to day bucketing.
      if (dueDate == null) {
        int startCompareResult = DateUtils.compareToToday(date);
        if (startCompareResult < 0) {
          //overdue
          target.sortEntry = DayBucket.Overdue;
          overdue.add(target);
          continue;
        }
      } else {
        int startCompareResult = DateUtils.compareToToday(date);
        int dueCompareResult = DateUtils.compareToToday(target.model.getFixedDueDate());
        // The condition groups as (start before today and due after today), or start today, or due
        // today; any of these moves the date to now, giving offset 0. Example: start 2 days ago
        // and due in 2 days gives -2 and 2, so the row counts as today. Start 3 days ago and due
        // yesterday gives -3 and -1, so the row is overdue.
        if (startCompareResult < 0 && dueCompareResult > 0
            || startCompareResult == 0 || dueCompareResult == 0) {
          date = DateUtils.getNow();
        } else if (startCompareResult <= 0) {
          //overdue
          target.sortEntry = DayBucket.Overdue;
          overdue.add(target);
          continue;
        }
      }

      // The day offset from today is the key under which this row's weekday bucket is recorded in
      // `dateTypeMap`.
      int dateType = DateUtils.compareToToday(date);
      if (target.model instanceof AbstractListItemModel) {
        target.model.setShowDateDetail(true);
      }

      DayBucket bucket = DayBucket.fromModel(target.model);
      target.sortEntry = bucket;
      dateTypeMap.put(dateType, bucket);
      switch (bucket) {
        case SUNDAY:
          sunday.add(target);
          break;
        case MONDAY:
          monday.add(target);
          break;
        case TUESDAY:
          tuesday.add(target);
          break;
        case WEDNESDAY:
          wednesday.add(target);
          break;
        case THURSDAY:
          thursday.add(target);
          break;
        case FRIDAY:
          friday.add(target);
          break;
        case SATURDAY:
          saturday.add(target);
          break;
      }
    }

    // The loop above read `displayItems`, so it can only be cleared now; from here on the wrappers
    // live only in the group lists.
    displayItems.clear();

    // Starts at midnight today and is advanced one day per offset, so each section receives its
    // own calendar date.
    Calendar todayDate = Calendar.getInstance();
    DateUtils.setToStartOfDay(todayDate);

    // 逾期过期
    // Overdue goes first on tablets or when the preference asks for it, otherwise after the no-date section
    overdueFirst:
    {
      // On phones without custom sort, `break` skips this early overdue block, and the block after
      // the no-date group adds overdue instead. The two conditions are complements, so overdue is
      // added exactly once.
      if (!DensityUtils.isTablet()) {
        PreferencesHelper2.getInstance();
        if (!PreferencesHelper2.isCustomSortEnabled()) {
          break overdueFirst;
        }
      }
      if (overdue.size() > 1) {
        Collections.sort(overdue, timeSortComparator);
        displayItems.addAll(overdue);
      }
    }

    // Offsets run from 0 to 6, and a section is emitted only for offsets recorded in
    // `dateTypeMap`; offset 0 is today.
    for (int i = 0; i < 7; i++) {
      boolean isCalendarScrollToTop = i == 0;
      DayBucket dayBucket = dateTypeMap.get(i);
      if (dayBucket != null) {
        switch (dayBucket) {
          case SUNDAY:
            addDaySection(source, sunday, todayDate.getTime(), isCalendarScrollToTop, timeSortComparator);
            break;
          case MONDAY:
            addDaySection(source, monday, todayDate.getTime(), isCalendarScrollToTop, timeSortComparator);
            break;
          case TUESDAY:
            addDaySection(source, tuesday, todayDate.getTime(), isCalendarScrollToTop, timeSortComparator);
            break;
          case WEDNESDAY:
            addDaySection(source, wednesday, todayDate.getTime(), isCalendarScrollToTop, timeSortComparator);
            break;
          case THURSDAY:
            addDaySection(source, thursday, todayDate.getTime(), isCalendarScrollToTop, timeSortComparator);
            break;
          case FRIDAY:
            addDaySection(source, friday, todayDate.getTime(), isCalendarScrollToTop, timeSortComparator);
            break;
          case SATURDAY:
            addDaySection(source, saturday, todayDate.getTime(), isCalendarScrollToTop, timeSortComparator);
            break;
        }
      }
      // The date advances even when no section was emitted, keeping it aligned with offset `i`.
      todayDate.add(Calendar.DAY_OF_YEAR, 1);
    }

    if (noDuedate.size() > 1) {
      Collections.sort(noDuedate, timeSortComparator);
      displayItems.addAll(noDuedate);
    }

    if (!DensityUtils.isTablet()) {
      PreferencesHelper2.getInstance();
      if (!PreferencesHelper2.isCustomSortEnabled() && overdue.size() > 1) {
        Collections.sort(overdue, timeSortComparator);
        displayItems.addAll(overdue);
      }
    }

    // Completed and load-more rows always come last.
    if (empty.size() > 1) {
      Collections.sort(empty, timeSortComparator);
      displayItems.addAll(empty);
    }
  }

  /**
   * Empty groups (header only) are skipped. Otherwise the method sorts the group, calls
   * `addDayHeader` with the group, date and source, and appends the group to `displayItems`. For
   * today's section only, it also sets `date` as the relative date on each `AbstractListItemModel`
   * row.
   */
  private void addDaySection(String source, List<ListItemWrapper> target, Date date,
                             boolean isCalendarScrollToTop,
                             ListItemWrapper.ItemComparator timeSortComparator) {
    if (target.size() > 1) {
      Collections.sort(target, timeSortComparator);

      addDayHeader(target, date, source);

      if (isCalendarScrollToTop) {
        for (ListItemWrapper listItemWrapper : target) {
          if (listItemWrapper.model instanceof AbstractListItemModel) {
            listItemWrapper.model.setRelativeDate(date);
          }
        }
      }
      displayItems.addAll(target);
    }
  }

  @Override
  public boolean isUserOrderEnabled() {
    return true;
  }
}
