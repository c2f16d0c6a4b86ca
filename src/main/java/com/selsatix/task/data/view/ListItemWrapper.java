package com.selsatix.task.data.view;

import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.model.IListItemModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * One row of a list: either a model, or a section header (model null). Every row carries the
 * section it belongs to as sortEntry; a header's sortEntry is its own section.
 */
public class ListItemWrapper {

  public IListItemModel model;
  public SortEntry sortEntry;
  /** A folded header hides its children; they are kept here while it is folded. */
  public boolean folded = false;
  public List<ListItemWrapper> children = new ArrayList<>();
  /** The row is drawn faded, under a cover. */
  public boolean hasCoverView = false;

  public ListItemWrapper(IListItemModel model) {
    this.model = model;
  }

  public ListItemWrapper(SortEntry sortEntry) {
    this.sortEntry = sortEntry;
  }

  /** Appends one row per model to target, in the given order, with no section yet. */
  public static void wrapItems(Collection<? extends IListItemModel> models,
                               List<ListItemWrapper> target) {
    for (IListItemModel model : models) {
      target.add(new ListItemWrapper(model));
    }
  }

  /**
   * Orders rows: headers first, then open before completed, then by date (earlier first, no date
   * last, all-day before timed on the same day), priority, list order and title. Completed rows
   * go by completion time, the latest first. With timeSort the date order looks at the time of
   * day as well as the day; without it rows of one day fall to priority and order.
   */
  public static class ItemComparator implements Comparator<ListItemWrapper> {

    private final boolean timeSort;
    private final Calendar calendar = Calendar.getInstance();

    public ItemComparator() {
      this(false);
    }

    public ItemComparator(boolean timeSort) {
      this.timeSort = timeSort;
    }

    @Override
    public int compare(ListItemWrapper lhs, ListItemWrapper rhs) {
      IListItemModel m1 = lhs.model;
      IListItemModel m2 = rhs.model;
      if (m1 == null || m2 == null) {
        return m1 == m2 ? 0 : (m1 == null ? -1 : 1);
      }
      if (m1.isCompleted() != m2.isCompleted()) {
        return m1.isCompleted() ? 1 : -1;
      }
      int ret;
      if (m1.isCompleted()) {
        ret = m1.compareCompletedDate(m2);
        if (ret != 0) {
          return ret;
        }
      }
      if (timeSort) {
        ret = m1.compareDueDate(m2, calendar);
      } else {
        ret = compareDays(m1, m2);
      }
      if (ret != 0) {
        return ret;
      }
      ret = m1.comparePriority(m2);
      if (ret != 0) {
        return ret;
      }
      ret = m1.compareProjectSortOrder(m2);
      if (ret != 0) {
        return ret;
      }
      ret = m1.compareTaskSortOrder(m2);
      if (ret != 0) {
        return ret;
      }
      ret = m1.compareChecklistSortOrder(m2);
      if (ret != 0) {
        return ret;
      }
      return m1.compareName(m2);
    }

    private int compareDays(IListItemModel m1, IListItemModel m2) {
      if (m1.getStartDate() == null || m2.getStartDate() == null) {
        return m1.getStartDate() == m2.getStartDate() ? 0 : (m1.getStartDate() == null ? 1 : -1);
      }
      calendar.setTime(m1.getStartDate());
      int year1 = calendar.get(Calendar.YEAR);
      int day1 = calendar.get(Calendar.DAY_OF_YEAR);
      calendar.setTime(m2.getStartDate());
      int year2 = calendar.get(Calendar.YEAR);
      int day2 = calendar.get(Calendar.DAY_OF_YEAR);
      return year1 != year2 ? Integer.compare(year1, year2) : Integer.compare(day1, day2);
    }
  }
}
