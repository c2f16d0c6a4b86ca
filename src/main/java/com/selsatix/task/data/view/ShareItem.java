package com.selsatix.task.data.view;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.data.view.sort.SortEntry.DateRow;
import com.selsatix.task.data.view.sort.SortEntry.DueDateOrder;
import com.selsatix.task.data.view.sort.SortEntry.HeaderRow;
import com.selsatix.task.data.view.sort.SortEntry.NameOrder;
import com.selsatix.task.data.view.sort.SortEntry.PlaceholderRow;
import com.selsatix.task.data.view.sort.SortEntry.PriorityOrder;
import com.selsatix.task.model.ILoadMode;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The data of one task list as shown: its rows (displayItems, headers and models), its key, title
 * and sort type. Subclasses fill displayItems with one row per model and then call one of the
 * grouping helpers, which regroup those model rows into sections. Every helper starts from the
 * model rows now in displayItems (old headers are dropped) and puts completed rows and load-more
 * rows in a trailing section.
 */
public abstract class ShareItem {

  protected final ArrayList<ListItemWrapper> displayItems = new ArrayList<>();

  /**
   * 返回标记当前视图唯一性的 ViewKey 对象
   */
  public abstract ViewKey getViewKey();

  public abstract Constants.SortType getSortType();

  public String getTitle() {
    return "";
  }

  /** The heading of the shared text: the list's name or a label such as "Today"; null for none. */
  public String getProjectId() {
    return null;
  }

  /** The rows as shown, headers included. */
  public ArrayList<ListItemWrapper> getItems() {
    return displayItems;
  }

  /** True when no row holds a model. */
  public boolean isEmpty() {
    for (ListItemWrapper wrapper : displayItems) {
      if (wrapper.model != null) {
        return false;
      }
    }
    return true;
  }

  /** A bare section entry (a day without tasks) rather than a list. */
  public boolean isSection() {
    return false;
  }

  public boolean isEditable() {
    return true;
  }

  public boolean isUserOrderEnabled() {
    return false;
  }

  public boolean isSelectionAllowed() {
    return false;
  }

  /**
   * Groups by due date: overdue, today, tomorrow, the next seven days, later and no date, each
   * ordered by date and time. A row whose span started before today and has not ended counts as
   * today. Completed rows are kept only with showCompleted; they and the load-more rows go last,
   * under a PlaceholderRow header with withPlaceholder and under a Completed header without.
   *
   * @param label names the list the rows come from ("all", "today", a project sid, a tag);
   *              rows ordered by hand in that list carry their date order, which wins within a
   *              section
   */
  protected void applyFilter(String label, boolean showCompleted, boolean withPlaceholder) {
    Map<SortEntry, List<ListItemWrapper>> sections = new LinkedHashMap<>();
    for (DueDateOrder order : DueDateOrder.values()) {
      sections.put(order, new ArrayList<ListItemWrapper>());
    }
    List<ListItemWrapper> trailing = new ArrayList<>();
    List<ListItemWrapper> loadMore = new ArrayList<>();
    for (ListItemWrapper row : takeOpenRows(trailing, loadMore)) {
      sections.get(dueDateOrderOf(row.model)).add(row);
    }
    if (!showCompleted) {
      trailing.clear();
    }
    Comparator<ListItemWrapper> order = manualThenTimeOrder(false);
    for (Map.Entry<SortEntry, List<ListItemWrapper>> section : sections.entrySet()) {
      appendSection(section.getKey(), section.getValue(), order);
    }
    addTrailing(withPlaceholder ? new PlaceholderRow() : DueDateOrder.Completed, trailing, loadMore);
  }

  /**
   * Rows with an order set by hand in the priority or the date list come first, in that order;
   * rows with equal or no such order follow the date order.
   */
  private static Comparator<ListItemWrapper> manualThenTimeOrder(final boolean inPriorityList) {
    final Comparator<ListItemWrapper> timeOrder = new ListItemWrapper.ItemComparator(true);
    return new Comparator<ListItemWrapper>() {
      @Override
      public int compare(ListItemWrapper lhs, ListItemWrapper rhs) {
        long order1 = inPriorityList
            ? lhs.model.getTaskPrioritySortOrder() : lhs.model.getTaskDateSortOrder();
        long order2 = inPriorityList
            ? rhs.model.getTaskPrioritySortOrder() : rhs.model.getTaskDateSortOrder();
        boolean manual1 = order1 != Long.MIN_VALUE;
        boolean manual2 = order2 != Long.MIN_VALUE;
        if (manual1 != manual2) {
          return manual1 ? -1 : 1;
        }
        if (manual1 && order1 != order2) {
          return order1 < order2 ? -1 : 1;
        }
        return timeOrder.compare(lhs, rhs);
      }
    };
  }

  /**
   * Groups open rows by priority (high, medium, low, none); within a priority the order set by
   * hand in the list named by label comes first, then date. Completed rows go last.
   */
  protected void groupByPriority(String label) {
    Map<SortEntry, List<ListItemWrapper>> sections = new LinkedHashMap<>();
    for (PriorityOrder order : PriorityOrder.values()) {
      if (order != PriorityOrder.COMPLETED) {
        sections.put(order, new ArrayList<ListItemWrapper>());
      }
    }
    List<ListItemWrapper> trailing = new ArrayList<>();
    List<ListItemWrapper> loadMore = new ArrayList<>();
    for (ListItemWrapper row : takeOpenRows(trailing, loadMore)) {
      sections.get(PriorityOrder.of(row.model.getPriority())).add(row);
    }
    Comparator<ListItemWrapper> order = manualThenTimeOrder(true);
    for (Map.Entry<SortEntry, List<ListItemWrapper>> section : sections.entrySet()) {
      appendSection(section.getKey(), section.getValue(), order);
    }
    addTrailing(PriorityOrder.COMPLETED, trailing, loadMore);
  }

  /**
   * Groups open rows under their first tag (in name order, "#tag"), rows without a tag after
   * them; completed rows go last.
   */
  protected void groupByTag() {
    Map<String, List<ListItemWrapper>> byTag = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    List<ListItemWrapper> noTag = new ArrayList<>();
    List<ListItemWrapper> trailing = new ArrayList<>();
    List<ListItemWrapper> loadMore = new ArrayList<>();
    for (ListItemWrapper row : takeOpenRows(trailing, loadMore)) {
      String tag = firstTag(row.model);
      if (tag == null) {
        noTag.add(row);
      } else {
        List<ListItemWrapper> rows = byTag.get(tag);
        if (rows == null) {
          rows = new ArrayList<>();
          byTag.put(tag, rows);
        }
        rows.add(row);
      }
    }
    Comparator<ListItemWrapper> order = new ListItemWrapper.ItemComparator(true);
    for (Map.Entry<String, List<ListItemWrapper>> section : byTag.entrySet()) {
      appendSection(new HeaderRow("#" + section.getKey()), section.getValue(), order);
    }
    appendSection(new HeaderRow(), noTag, order);
    addTrailing(DueDateOrder.Completed, trailing, loadMore);
  }

  /** Open rows by title, then completed rows by title. */
  protected void groupByTitle() {
    List<ListItemWrapper> trailing = new ArrayList<>();
    List<ListItemWrapper> loadMore = new ArrayList<>();
    List<ListItemWrapper> open = takeOpenRows(trailing, loadMore);
    Comparator<ListItemWrapper> order = new Comparator<ListItemWrapper>() {
      @Override
      public int compare(ListItemWrapper lhs, ListItemWrapper rhs) {
        return lhs.model.compareName(rhs.model);
      }
    };
    appendSection(NameOrder.Tasks, open, order);
    Collections.sort(trailing, order);
    addTrailing(NameOrder.Completed, trailing, loadMore);
  }

  /**
   * One section per project, in the given order, with its open rows in the order set by hand.
   * Rows of projects not in the list are left out. Completed rows go last.
   */
  protected void setProjects(List<Project> projects) {
    Map<String, List<ListItemWrapper>> byProject = new LinkedHashMap<>();
    for (Project project : projects) {
      byProject.put(project.sid, new ArrayList<ListItemWrapper>());
    }
    List<ListItemWrapper> trailing = new ArrayList<>();
    List<ListItemWrapper> loadMore = new ArrayList<>();
    for (ListItemWrapper row : takeOpenRows(trailing, loadMore)) {
      List<ListItemWrapper> rows = byProject.get(row.model.getProjectSID());
      if (rows != null) {
        rows.add(row);
      }
    }
    for (int i = trailing.size() - 1; i >= 0; i--) {
      if (!byProject.containsKey(trailing.get(i).model.getProjectSID())) {
        trailing.remove(i);
      }
    }
    Comparator<ListItemWrapper> order = userOrder();
    for (Project project : projects) {
      appendSection(new HeaderRow(project.getDisplayName()), byProject.get(project.sid), order);
    }
    addTrailing(DueDateOrder.Completed, trailing, loadMore);
  }

  /**
   * One project's list in the order set by hand, without section headers; completed rows go
   * last under their own header.
   */
  protected void setProject(Project project) {
    List<ListItemWrapper> trailing = new ArrayList<>();
    List<ListItemWrapper> loadMore = new ArrayList<>();
    List<ListItemWrapper> open = takeOpenRows(trailing, loadMore);
    Collections.sort(open, userOrder());
    displayItems.addAll(open);
    addTrailing(DueDateOrder.Completed, trailing, loadMore);
  }

  /**
   * One section per assignee (in order of first appearance by date), unassigned rows last;
   * completed rows go last.
   */
  protected void sortByAssignee() {
    Map<Long, List<ListItemWrapper>> byAssignee = new LinkedHashMap<>();
    List<ListItemWrapper> unassigned = new ArrayList<>();
    List<ListItemWrapper> trailing = new ArrayList<>();
    List<ListItemWrapper> loadMore = new ArrayList<>();
    List<ListItemWrapper> rows = takeOpenRows(trailing, loadMore);
    // Sorting each part alike keeps the order a sort of all rows before the split gave.
    Comparator<ListItemWrapper> order = new ListItemWrapper.ItemComparator(true);
    Collections.sort(rows, order);
    Collections.sort(trailing, order);
    Collections.sort(loadMore, order);
    for (ListItemWrapper row : rows) {
      if (!row.model.hasAssignee()) {
        unassigned.add(row);
      } else {
        List<ListItemWrapper> group = byAssignee.get(row.model.getAssigneeID());
        if (group == null) {
          group = new ArrayList<>();
          byAssignee.put(row.model.getAssigneeID(), group);
        }
        group.add(row);
      }
    }
    for (Map.Entry<Long, List<ListItemWrapper>> section : byAssignee.entrySet()) {
      IListItemModel first = section.getValue().get(0).model;
      appendSection(new SortEntry.AssigneeRow(section.getKey(), first.getProjectSID(),
          first.getAssigneeName()), section.getValue(), order);
    }
    appendSection(new SortEntry.AssigneeRow(0, null, null), unassigned, order);
    addTrailing(DueDateOrder.Completed, trailing, loadMore);
  }

  /**
   * Puts a date header on a day's rows: target starts with the day's header row, which becomes a
   * header for that date, and every row of target is tied to it.
   */
  protected void addDayHeader(List<ListItemWrapper> target, Date date, String source) {
    DateRow header = new DateRow(date);
    if (!target.isEmpty() && target.get(0).model == null) {
      target.set(0, new ListItemWrapper(header));
    } else {
      target.add(0, new ListItemWrapper(header));
    }
    for (ListItemWrapper row : target) {
      row.sortEntry = header;
    }
  }

  /** The model rows now shown, with their old sections cleared; displayItems is emptied. */
  private List<ListItemWrapper> takeModelRows() {
    List<ListItemWrapper> rows = new ArrayList<>();
    for (ListItemWrapper wrapper : displayItems) {
      if (wrapper.model != null) {
        wrapper.sortEntry = null;
        rows.add(wrapper);
      }
    }
    displayItems.clear();
    return rows;
  }

  /**
   * The open model rows now shown, in their order; completed rows go to trailing and load-more
   * rows to loadMore. displayItems is emptied as by takeModelRows.
   */
  private List<ListItemWrapper> takeOpenRows(List<ListItemWrapper> trailing,
                                             List<ListItemWrapper> loadMore) {
    List<ListItemWrapper> open = new ArrayList<>();
    for (ListItemWrapper row : takeModelRows()) {
      if (row.model instanceof ILoadMode) {
        loadMore.add(row);
      } else if (row.model.isCompleted()) {
        trailing.add(row);
      } else {
        open.add(row);
      }
    }
    return open;
  }

  /** Appends a header and the sorted rows, tied to the section; an empty section adds nothing. */
  private void appendSection(SortEntry entry, List<ListItemWrapper> rows,
                          Comparator<ListItemWrapper> order) {
    if (rows.isEmpty()) {
      return;
    }
    Collections.sort(rows, order);
    displayItems.add(new ListItemWrapper(entry));
    for (ListItemWrapper row : rows) {
      row.sortEntry = entry;
      displayItems.add(row);
    }
  }

  /** The trailing section: completed rows (latest first, as given when already sorted), then load-more rows. */
  private void addTrailing(SortEntry entry, List<ListItemWrapper> completed,
                           List<ListItemWrapper> loadMore) {
    if (completed.isEmpty() && loadMore.isEmpty()) {
      return;
    }
    if (!(entry instanceof NameOrder)) {
      Collections.sort(completed, new ListItemWrapper.ItemComparator(true));
    }
    displayItems.add(new ListItemWrapper(entry));
    for (ListItemWrapper row : completed) {
      row.sortEntry = entry;
      displayItems.add(row);
    }
    for (ListItemWrapper row : loadMore) {
      row.sortEntry = entry;
      displayItems.add(row);
    }
  }

  /** Project order, then the order set by hand in the list, then checklist order, then date. */
  private static Comparator<ListItemWrapper> userOrder() {
    final Comparator<ListItemWrapper> timeOrder = new ListItemWrapper.ItemComparator(true);
    return new Comparator<ListItemWrapper>() {
      @Override
      public int compare(ListItemWrapper lhs, ListItemWrapper rhs) {
        int ret = lhs.model.compareProjectSortOrder(rhs.model);
        if (ret != 0) {
          return ret;
        }
        ret = lhs.model.compareTaskSortOrder(rhs.model);
        if (ret != 0) {
          return ret;
        }
        ret = lhs.model.compareChecklistSortOrder(rhs.model);
        if (ret != 0) {
          return ret;
        }
        return timeOrder.compare(lhs, rhs);
      }
    };
  }

  private static DueDateOrder dueDateOrderOf(IListItemModel model) {
    Date startDate = model.getStartDate();
    if (startDate == null) {
      return DueDateOrder.NoDate;
    }
    int days = DateUtils.compareToToday(startDate);
    if (days < 0) {
      Date end = model.getFixedDueDate();
      return end != null && DateUtils.compareToToday(end) >= 0 ? DueDateOrder.Today : DueDateOrder.Overdue;
    } else if (days == 0) {
      return DueDateOrder.Today;
    } else if (days == 1) {
      return DueDateOrder.Tomorrow;
    } else if (days < 7) {
      return DueDateOrder.ThisWeek;
    }
    return DueDateOrder.Later;
  }

  /** A task's first tag in name order; other rows have none. */
  private static String firstTag(IListItemModel model) {
    if (!(model instanceof TaskAdapterModel)) {
      return null;
    }
    Task2 task = ((TaskAdapterModel) model).getTask();
    if (task.getTags() == null || task.getTags().isEmpty()) {
      return null;
    }
    TreeSet<String> tags = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    tags.addAll(task.getTags());
    return tags.first();
  }
}
