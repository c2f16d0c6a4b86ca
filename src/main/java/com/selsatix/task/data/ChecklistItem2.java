/*
 * Models one checklist entry of a task, with its identifiers, title, checked state, ordering key
 * and several dates, and supplies three comparators for sorting lists of these entries. Each
 * comparator puts null entries first, then uses the numeric sort order, and finally uses the sid
 * string to break ties. CHECKED_COMPLETED_ORDER also moves checked entries below unchecked ones,
 * and it orders checked entries by completion time before looking at the sort order. The
 * no-argument constructor takes descending negative ids from a shared static counter, while the
 * other two constructors take the id from the caller.
 */
package com.selsatix.task.data;

import android.text.TextUtils;

import com.selsatix.task.utils.DateUtils;

import java.util.Comparator;
import java.util.Date;

public class ChecklistItem2 {

  /**
   * Ranks unchecked entries before checked ones. Two checked entries are ordered by completion
   * time, with a missing time first, and only a tie there lets sort order and then sid decide.
   * Example: an unchecked entry with sort order 900 still comes before a checked entry with sort
   * order 1.
   */
  public static Comparator<ChecklistItem2> CHECKED_COMPLETED_ORDER = new Comparator<ChecklistItem2>() {
    @Override
    public int compare(ChecklistItem2 lhs, ChecklistItem2 rhs) {
      if(lhs == null && rhs != null) {
        return -1;
      } else if(lhs == null) {
        return 0;
      } else if(rhs == null) {
        return 1;
      }

      if(lhs.isChecked() && !rhs.isChecked()) {
        return 1;
      } else if(!lhs.isChecked() && rhs.isChecked()) {
        return -1;
      }

      // Only reached when both sides have the same checked state; unchecked pairs go straight to
      // the sort-order comparison.
      if(lhs.isChecked() && rhs.isChecked()) {
        //Compare completion time
        Date completedTime1 = lhs.getCompletedTime();
        Date completedTime2 = rhs.getCompletedTime();

        int result = 0;
        // A null completion time sorts before any real one; two nulls leave result at 0, so the
        // sort order decides.
        if(completedTime1 == null && completedTime2 != null) {
          result = -1;
        } else if(completedTime2 == null && completedTime1 != null) {
          result = 1;
        } else if(completedTime1 != null) {
          result = completedTime1.compareTo(completedTime2);
        }

        if(result != 0) {
          return result;
        }
      }

      // getSortOrder maps a null sortOrder to 0, so an entry with no order ties with one whose
      // order is 0.
      long order1 = lhs.getSortOrder();
      long order2 = rhs.getSortOrder();

      if (order1 > order2) {
        return 1;
      } else if (order1 < order2) {
        return -1;
      } else {
        String sid1 = lhs.sid;
        String sid2 = rhs.sid;
        // TextUtils.isEmpty treats null and the empty string alike; if either sid is missing, the
        // entries compare equal, and a stable sort keeps them in their input order.
        if (!TextUtils.isEmpty(sid1) && !TextUtils.isEmpty(sid2)) {
          return sid1.compareTo(sid2);
        } else {
          return 0;
        }
      }
    }
  };


  /**
   * Nulls first, then ascending sort order, then sid when both are non-empty; unlike
   * CHECKED_COMPLETED_ORDER, the checked state and completion time play no part.
   */
  public static Comparator<ChecklistItem2> SORT_ORDER = new Comparator<ChecklistItem2>() {
    @Override
    public int compare(ChecklistItem2 obj1, ChecklistItem2 obj2) {
      if(obj1 == null && obj2 != null) {
        return -1;
      } else if(obj1 == null) {
        return 0;
      } else if(obj2 == null) {
        return 1;
      }

      long order1 = obj1.getSortOrder();
      long order2 = obj2.getSortOrder();

      if (order1 > order2) {
        return 1;
      } else if (order1 < order2) {
        return -1;
      } else {
        String sid1 = obj1.sid;
        String sid2 = obj2.sid;
        if (!TextUtils.isEmpty(sid1) && !TextUtils.isEmpty(sid2)) {
          return sid1.compareTo(sid2);
        } else {
          return 0;
        }
      }
    }
  };

  /**
   * Applies the same rules as SORT_ORDER: nulls first, ascending sort order, then a sid tie-break
   * only when both sids are non-empty.
   */
  public static Comparator<ChecklistItem2> DEFAULT_ORDER = new Comparator<ChecklistItem2>() {
    @Override
    public int compare(ChecklistItem2 obj1, ChecklistItem2 obj2) {
      if(obj1 == null && obj2 != null) {
        return -1;
      } else if(obj1 == null) {
        return 0;
      } else if(obj2 == null) {
        return 1;
      }

      long order1 = obj1.getSortOrder();
      long order2 = obj2.getSortOrder();

      if (order1 > order2) {
        return 1;
      } else if (order1 < order2) {
        return -1;
      } else {
        String sid1 = obj1.sid;
        String sid2 = obj2.sid;
        if (!TextUtils.isEmpty(sid1) && !TextUtils.isEmpty(sid2)) {
          return sid1.compareTo(sid2);
        } else {
          return 0;
        }
      }
    }
  };

  /**
   * Shared counter for the no-argument constructor: the first instance gets id -1, the next -2,
   * and so on, and nothing here ever resets it.
   */
  private static long nextLocalId = -1L;

  public Long id;
  public String sid;
  public long taskId;
  public String taskSid;
  public String userId;
  public String title;
  public int checked;
  public Long sortOrder;
  /**
   * Creation and modification times default to the moment the object is built; the full-argument
   * constructor overwrites both, even with null.
   */
  public Date createdTime = new Date(System.currentTimeMillis());
  public Date modifiedTime = new Date(System.currentTimeMillis());
  public Date startDate;
  public Date serverStartDate;
  public boolean allDay;
  public Date snoozeReminderTime;
  public Date completedTime;

  @Deprecated
  public int deleted = 0;
  @Deprecated
  public int status = 0;


  public String timeZone;

  public ChecklistItem2() {
    id = nextLocalId--;
  }

  /**
   * Takes every instance field from item, so the new entry has the same id and sid; the date
   * fields go through DateUtils.copyDate instead of being assigned directly.
   */
  public ChecklistItem2(ChecklistItem2 item) {
    this.id = item.id;
    this.sid = item.sid;
    this.taskId = item.taskId;
    this.taskSid = item.taskSid;
    this.userId = item.userId;
    this.title = item.title;
    this.checked = item.checked;
    this.sortOrder = item.sortOrder;
    this.allDay = item.allDay;
    this.startDate = DateUtils.copyDate(item.startDate);
    this.serverStartDate = DateUtils.copyDate(item.serverStartDate);
    this.snoozeReminderTime = DateUtils.copyDate(item.snoozeReminderTime);
    this.createdTime = DateUtils.copyDate(item.createdTime);
    this.modifiedTime = DateUtils.copyDate(item.modifiedTime);
    this.completedTime = DateUtils.copyDate(item.completedTime);
    this.deleted = item.deleted;
    this.status = item.status;
    this.timeZone = item.timeZone;
  }

  /**
   * Assigns each argument as given, with no defaults or checks, so a null createdTime or
   * modifiedTime replaces the construction-time defaults.
   */
  public ChecklistItem2(Long id,
                        String sid, long taskId, String taskSid, String userId,
                        String title, int checked, Long sortOrder,
                        Date createdTime, Date modifiedTime, Date startDate, Date serverStartDate, boolean allDay, Date snoozeReminderTime, Date completedTime,
                        int deleted, int status, String timeZone) {
      this.id = id;
      this.sid = sid;
      this.taskId = taskId;
      this.taskSid = taskSid;
      this.userId = userId;
      this.title = title;
      this.checked = checked;
      this.sortOrder = sortOrder;
      this.createdTime = createdTime;
      this.modifiedTime = modifiedTime;
      this.startDate = startDate;
      this.serverStartDate = serverStartDate;
      this.allDay = allDay;
      this.snoozeReminderTime = snoozeReminderTime;
      this.completedTime = completedTime;
      this.deleted = deleted;
      this.status = status;
      this.timeZone = timeZone;
  }

  public final Long getId() {
    return id;
  }

  public final long getSortOrder() {
    return sortOrder == null ? 0L : sortOrder;
  }

  public final long getTaskId() {
    return taskId;
  }

  public final String getTitle() {
    return title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final Date getSnoozeReminderTime() {
    return snoozeReminderTime;
  }

  public final void setSnoozeReminderTime(Date snoozeReminderTime) {
    this.snoozeReminderTime = snoozeReminderTime;
  }

  public final boolean isAllDay() {
    return allDay;
  }

  public final void setAllDay(boolean allDay) {
    this.allDay = allDay;
  }

  public final Date getStartDate() {
    return startDate;
  }

  public final void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public final Date getServerStartDate() {
    return serverStartDate;
  }

  public final Date getCompletedTime() {
    return completedTime;
  }

  /**
   * Any nonzero checked value counts as checked, but isCompleted below requires exactly 1, so a
   * value of 2 is checked but not completed.
   */
  public final boolean isChecked() {
    return checked != 0;
  }

  public final int getChecked() {
    return checked;
  }

  public final boolean isCompleted() {
    return checked == 1;
  }

  @Override
  public String toString() {
    return "ChecklistItem{" +
        "id=" + id +
        ", sid='" + sid + '\'' +
        ", taskId=" + taskId +
        ", taskSid='" + taskSid + '\'' +
        ", userId='" + userId + '\'' +
        ", title='" + title + '\'' +
        ", checked=" + checked +
        ", sortOrder=" + sortOrder +
        ", createdTime=" + createdTime +
        ", modifiedTime=" + modifiedTime +
        ", startDate=" + startDate +
        ", serverStartDate=" + serverStartDate +
        ", allDay=" + allDay +
        ", snoozeReminderTime=" + snoozeReminderTime +
        ", completedTime=" + completedTime +
        ", deleted=" + deleted +
        ", status=" + status +
        '}';
  }
}
