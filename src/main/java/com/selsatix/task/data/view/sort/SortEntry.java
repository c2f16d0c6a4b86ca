package com.selsatix.task.data.view.sort;

import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.utils.DateUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * The section a list row belongs to. A header row carries its section as the entry; the rows
 * under it carry the same entry. ordinal() orders and identifies sections; name() is the plain
 * label.
 */
public interface SortEntry extends ListKey {

  int ordinal();

  String name();

  /** A section is saved under its plain label unless it has a key of its own. */
  @Override
  default String getKey() {
    return name();
  }

  /** A section is never a chosen option. */
  @Override
  default boolean isSelected() {
    return false;
  }

  /** Due-date sections, in display order. */
  enum DueDateOrder implements SortEntry {
    Overdue, Today, Tomorrow, ThisWeek, Later, NoDate, Completed
  }

  /** Priority sections, in display order. */
  enum PriorityOrder implements SortEntry {
    IMPORTANT, NORMAL, LOW, NONE, COMPLETED;

    /** 5 is high, 3 medium, 1 low, anything else none. */
    public static PriorityOrder of(int priority) {
      if (priority >= 5) {
        return IMPORTANT;
      } else if (priority >= 3) {
        return NORMAL;
      } else if (priority >= 1) {
        return LOW;
      }
      return NONE;
    }
  }

  /** Sections of a list sorted by title. */
  enum NameOrder implements SortEntry {
    Tasks, Completed
  }

  /** Sections of a calendar list, in display order; labelled by R.array.calendar_date_label. */
  enum CalendarDateOrder implements SortEntry {
    Overdue, Today, Tomorrow, Later, NoDate, Completed
  }

  /** Sections of a list in the order set by hand; labelled by R.array.user_order_label. */
  enum UserOrder implements SortEntry {
    Tasks, Completed
  }

  /**
   * The section of the task-number limit tip: the project whose task count reached the free
   * limit.
   */
  final class TaskNumItem implements SortEntry {
    /** The id of the project. */
    public final long id;

    public TaskNumItem(long id) {
      this.id = id;
    }

    @Override
    public int ordinal() {
      return 1003;
    }

    @Override
    public String name() {
      return "";
    }
  }

  /**
   * The section of the share-number tip: a shared project with more members than its owner's
   * plan allows.
   */
  final class ShareLimitData implements SortEntry {
    /** The sid of the project. */
    public final String id;

    public ShareLimitData(String id) {
      this.id = id;
    }

    @Override
    public int ordinal() {
      return 1004;
    }

    @Override
    public String name() {
      return "";
    }
  }

  /** The section of the promotion tip: the page it opens. */
  final class PromotionData implements SortEntry {
    public final String url;

    public PromotionData(String url) {
      this.url = url;
    }

    @Override
    public int ordinal() {
      return 1005;
    }

    @Override
    public String name() {
      return "";
    }
  }

  /** The days of a week view, plus the overdue and no-date sections. */
  enum DayBucket implements SortEntry {
    SUNDAY(Calendar.SUNDAY), MONDAY(Calendar.MONDAY), TUESDAY(Calendar.TUESDAY),
    WEDNESDAY(Calendar.WEDNESDAY), THURSDAY(Calendar.THURSDAY), FRIDAY(Calendar.FRIDAY),
    SATURDAY(Calendar.SATURDAY), Overdue(0), NoDate(0);

    private final int dayOfWeek;

    DayBucket(int dayOfWeek) {
      this.dayOfWeek = dayOfWeek;
    }

    /** The weekday name for a day, the plain name otherwise. */
    public String getLabel() {
      if (dayOfWeek == 0) {
        return name();
      }
      return new DateFormatSymbols().getWeekdays()[dayOfWeek];
    }

    /**
     * The day the model shows on: its start day, or today when its span started earlier and has
     * not ended before today. A model without a start date has no day.
     */
    public static DayBucket fromModel(IListItemModel model) {
      Date date = model.getStartDate();
      if (date == null) {
        return NoDate;
      }
      if (DateUtils.compareToToday(date) < 0 && model.getFixedDueDate() != null
          && DateUtils.compareToToday(model.getFixedDueDate()) >= 0) {
        date = DateUtils.getNow();
      }
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      int day = calendar.get(Calendar.DAY_OF_WEEK);
      for (DayBucket bucket : values()) {
        if (bucket.dayOfWeek == day) {
          return bucket;
        }
      }
      return NoDate;
    }
  }

  /** A header for one date. */
  final class DateRow implements SortEntry {
    private final Date date;

    public DateRow(Date date) {
      this.date = date;
    }

    public Date getDate() {
      return date;
    }

    /** Days since the epoch in local time, so one date keeps one id. */
    @Override
    public int ordinal() {
      return (int) (DateUtils.toDateId(date) / (24L * 60 * 60 * 1000));
    }

    @Override
    public String name() {
      return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }
  }

  /** A header with a free title (a tag, a project, an added group). */
  final class HeaderRow implements SortEntry {
    private final String title;

    public HeaderRow() {
      this("");
    }

    public HeaderRow(String title) {
      this.title = title == null ? "" : title;
    }

    @Override
    public int ordinal() {
      return 1000;
    }

    @Override
    public String name() {
      return title;
    }
  }

  /**
   * The trailing section of a list (completed and load-more rows); groups added later are put in
   * front of it.
   */
  final class PlaceholderRow implements SortEntry {
    @Override
    public int ordinal() {
      return 1001;
    }

    @Override
    public String name() {
      return "";
    }
  }

  /** The header of one assignee's rows. The name is filled in once it is known. */
  final class AssigneeRow implements SortEntry {
    public final long assigneeId;
    public final String projectSid;
    public String assigneeName;

    public AssigneeRow(long assigneeId, String projectSid, String assigneeName) {
      this.assigneeId = assigneeId;
      this.projectSid = projectSid;
      this.assigneeName = assigneeName;
    }

    @Override
    public int ordinal() {
      return (int) (2000L + assigneeId);
    }

    @Override
    public String name() {
      return assigneeName == null ? "" : assigneeName;
    }
  }
}
