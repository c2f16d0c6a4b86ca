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
import com.selsatix.task.cache.CalendarEventCache;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.resource.R;

import java.util.Date;

/**
 * The detail pane of a calendar event shown among the tasks: its title, the time of the
 * occurrence opened (or of the event) and its description.
 */
public class CalendarDetailFragment extends Fragment {

  private static final String ARG_EVENT_ID = "event_id";
  private static final String ARG_BEYOND_DATE = "beyond_date";

  /** The event of the item, at the occurrence the item names (its start date), if any. */
  public static CalendarDetailFragment newInstance(IntentParams item) {
    Date start = item.entityId.getStartDate();
    return newInstance(item.entityId.getHabitId(), start != null ? start.getTime() : 0L);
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
    long eventId = requireArguments().getLong(ARG_EVENT_ID);
    CalendarEvent event = null;
    // An event of the device calendar is read there, among those at the occurrence opened; a
    // subscribed calendar's is stored.
    long occurrence = requireArguments().getLong(ARG_BEYOND_DATE);
    if (occurrence > 0) {
      for (CalendarEvent shown
          : CalendarEventCache.queryProviderEvents(occurrence, occurrence + 1)) {
        if (shown.getId() == eventId) {
          event = shown;
        }
      }
    }
    if (event == null) {
      event = SelsaTixApplicationBase.getInstance().getDaoSession().getCalendarEventDao()
          .load(eventId);
    }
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
