/*
 * Shows a date picker in a themed dialog and reports the chosen date to whichever host implements
 * the listener interface: the parent fragment first, then the activity, otherwise a no-op
 * fallback. The picker starts at the host's selected date when the host gives one. The done button
 * sends year, one-based month and day, then closes the dialog. The clear button's label can be
 * changed through the public text resource field.
 */
package com.selsatix.task.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DatePickerDialogFragment extends DialogFragment {
    private DatePicker datePicker;

    public int negativeTextRes = R.string.btn_clear;

    /**
     * The theme type is stored in the fragment arguments so it survives fragment recreation, and
     * it is read back when the dialog is built.
     */
    public static DatePickerDialogFragment newInstance(int themeType) {
        Bundle args = new Bundle();
        args.putInt("theme_type", themeType);
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface DateSelectListener {
        void onDateSelected(int year, int month, int day);

        Date getSelectedDate();
    }

    /**
     * Fallback used when no host implements the listener, so lookups never return null; it gives
     * no date and ignores selections.
     */
    private static DateSelectListener defaultListener = new DateSelectListener() {
        @Override
        public void onDateSelected(int year, int month, int day) {
        }

        @Override
        public Date getSelectedDate() {
            return null;
        }
    };

    private DateSelectListener getListener() {
        if (getParentFragment() != null && getParentFragment() instanceof DateSelectListener) {
            return (DateSelectListener) getParentFragment();
        } else if (getActivity() instanceof DateSelectListener) {
            return (DateSelectListener) getActivity();
        }
        return defaultListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sets the process default locale from the activity's configuration before the picker is
        // inflated.
        Locale.setDefault(getActivity().getResources().getConfiguration().locale);
        final View dailyTimesView = LayoutInflater.from(getContext()).inflate(
                R.layout.repeat_end_frag_view_layout, null);

        datePicker = dailyTimesView.findViewById(R.id.date_end_picker);
        Date date = getListener().getSelectedDate();
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar months are zero-based, as the picker expects, so the value passes through
            // unchanged.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            Calendar.getInstance();
            getListener();
        }
        // Without a stored theme type, the current theme type is used.
        final AppCompatDialog dialog = new AppCompatDialog(getActivity(), ThemeUtils.getDialogThemeResFor(getArguments().getInt("theme_type", ThemeUtils.getCurrentThemeType())));
        dialog.setContentView(dailyTimesView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.findViewById(android.R.id.button3).setVisibility(View.GONE);
        dialog.findViewById(R.id.title).setVisibility(View.GONE);

        final Button doneButton = (Button) dialog.findViewById(android.R.id.button1);
        final Button clearButton = (Button) dialog.findViewById(android.R.id.button2);
        doneButton.setText(R.string.action_bar_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's zero-based month is shifted up by one, so a picked March arrives as
                // 3.
                getListener().onDateSelected(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                dialog.dismiss();
            }
        });
        clearButton.setText(negativeTextRes);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener();
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
