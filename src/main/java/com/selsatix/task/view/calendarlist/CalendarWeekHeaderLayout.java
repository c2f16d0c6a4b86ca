package com.selsatix.task.view.calendarlist;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/** The names of the seven weekdays over the week pager, from the first day of the week. */
public class CalendarWeekHeaderLayout extends LinearLayout {

  public CalendarWeekHeaderLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
  }

  /** startDay as Time counts it: 0 Sunday to 6 Saturday. */
  public void setStartDay(int startDay) {
    removeAllViews();
    for (int i = 0; i < 7; i++) {
      TextView name = new TextView(getContext());
      name.setGravity(Gravity.CENTER);
      name.setText(DateUtils.getDayOfWeekString((startDay + i) % 7 + Calendar.SUNDAY,
          DateUtils.LENGTH_SHORT));
      addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
  }
}
