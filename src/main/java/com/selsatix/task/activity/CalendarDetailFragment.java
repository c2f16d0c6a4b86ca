package com.selsatix.task.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.resource.R;

/**
 * The detail pane of a calendar event shown among the tasks: its title, the time of the
 * occurrence opened (or of the event) and its description.
 */
public class CalendarDetailFragment extends Fragment {

  private static final String ARG_EVENT_ID = "event_id";
  private static final String ARG_BEYOND_DATE = "beyond_date";

  public static CalendarDetailFragment newInstance(IntentParams item) {
    return newInstance(item.entityId.getHabitId(), 0L);
  }

  /**
   * beyondDate is the start of the occurrence in milliseconds, 0 for the event's own start.
   */
  public static CalendarDetailFragment newInstance(long eventId, long beyondDate) {
    CalendarDetailFragment fragment = new CalendarDetailFragment();
    Bundle args = new Bundle();
    args.putLong(ARG_EVENT_ID, eventId);
    args.putLong(ARG_BEYOND_DATE, beyondDate);
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.calendar_detail_fragment, container, false);
    CalendarEvent event = SelsaTixApplicationBase.getInstance().getDaoSession()
        .getCalendarEventDao().load(requireArguments().getLong(ARG_EVENT_ID));
    TextView titleView = (TextView) view.findViewById(R.id.event_title);
    TextView timeView = (TextView) view.findViewById(R.id.event_time);
    TextView contentView = (TextView) view.findViewById(R.id.event_content);
    if (event != null) {
      titleView.setText(event.getTitle());
      contentView.setText(event.getContent());
      long beyondDate = requireArguments().getLong(ARG_BEYOND_DATE);
      long start = beyondDate > 0 ? beyondDate
          : (event.getDueStart() != null ? event.getDueStart().getTime() : 0L);
      if (start > 0) {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
        if (!event.isAllDay()) {
          flags |= DateUtils.FORMAT_SHOW_TIME;
        }
        timeView.setText(DateUtils.formatDateTime(requireContext(), start, flags));
      }
    }
    return view;
  }
}
