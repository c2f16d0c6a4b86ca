package com.selsatix.task.duedate;

import com.selsatix.task.data.DueData;

import java.util.Calendar;
import java.util.Date;

public final class DueDateUtils {
  // Sets the due date and shifts the start date by the whole days between fromDate and toDate.
  public static void moveDueDate(DueData dueData, Date fromDate, Date toDate) {
    if (dueData == null) {
      throw new IllegalArgumentException("Target DueData can't be null");
    }
    Date startDate = dueData.startDate;
    dueData.dueDate = toDate;
    // dueDate is always replaced, even with null. startDate moves only when all three dates are
    // present.
    if (!(toDate == null || fromDate == null || startDate == null)) {
      long time = toDate.getTime() - fromDate.getTime();
      if (time != 0) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(startDate);
        // Field 6 is Calendar.DAY_OF_YEAR. Division truncates toward zero, so 36 hours shifts by 1
        // day and -36 hours by -1.
        instance.add(6, (int) (time / 86400000));
        dueData.startDate = instance.getTime();
      }
    }
  }
}
