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
public interface SortEntry {

  int ordinal();

  String name();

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
      return 2000 + (int) (assigneeId % 1000);
    }

    @Override
    public String name() {
      return assigneeName == null ? "" : assigneeName;
    }
  }
}
