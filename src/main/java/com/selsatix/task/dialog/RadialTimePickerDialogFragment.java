/*
 * Wraps the platform TimePickerDialog in a DialogFragment. newInstance stores the date as epoch
 * milliseconds and the theme type in the arguments. onCreateDialog rebuilds a Calendar from them
 * to seed the hour and minute, and onTimeSet rebuilds it again to merge the picked time into the
 * original day. All state lives in the arguments bundle, so nothing else needs saving.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selsatix.task.utils.ThemeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a time of day on the day of the date it was given, with the system's time picker in
 * 24-hour or 12-hour form as the device is set. The picked date and time go to the parent
 * fragment, or else the activity, when it implements {@link OnTimeSetListener}.
 */
public final class RadialTimePickerDialogFragment extends DialogFragment
    implements TimePickerDialog.OnTimeSetListener {

  private static final String ARG_DATE = "key_date";
  private static final String ARG_THEME_TYPE = "theme_type";

  public interface OnTimeSetListener {
    void onTimeSet(Date date);
  }

  public static RadialTimePickerDialogFragment newInstance(Date date, int themeType) {
    RadialTimePickerDialogFragment fragment = new RadialTimePickerDialogFragment();
    Bundle args = new Bundle();
    args.putLong(ARG_DATE, date.getTime());
    args.putInt(ARG_THEME_TYPE, themeType);
    fragment.setArguments(args);
    return fragment;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Calendar calendar = getCalendar();
    // The theme type stored by newInstance wins; the current theme type is only the fallback when
    // that argument is absent.
    int theme = ThemeUtils.getDialogThemeResFor(
        requireArguments().getInt(ARG_THEME_TYPE, ThemeUtils.getCurrentThemeType()));
    return new TimePickerDialog(requireActivity(), theme, this,
        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
        DateFormat.is24HourFormat(requireActivity()));
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    // Starts again from the stored date rather than from now, so the day is kept: a date of
    // 14:37:25.500 with 9:05 picked gives 09:05:00.000 on the same day.
    Calendar calendar = getCalendar();
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    OnTimeSetListener listener = getListener();
    if (listener != null) {
      listener.onTimeSet(calendar.getTime());
    }
  }

  private Calendar getCalendar() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(requireArguments().getLong(ARG_DATE));
    return calendar;
  }

  private OnTimeSetListener getListener() {
    // The parent fragment is asked first, then the activity; if neither implements the interface,
    // the picked time is dropped.
    if (getParentFragment() instanceof OnTimeSetListener) {
      return (OnTimeSetListener) getParentFragment();
    }
    if (getActivity() instanceof OnTimeSetListener) {
      return (OnTimeSetListener) getActivity();
    }
    return null;
  }
}
