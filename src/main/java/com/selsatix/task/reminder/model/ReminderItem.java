/*
 * Sets the common contract for reminders shown in popups: each one supplies an id, a start date
 * for ordering, a popup presenter, an action listener and a Parcelable form.
 */
package com.selsatix.task.reminder.model;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.selsatix.task.reminder.ReminderActionListener;
import com.selsatix.task.reminder.popup.ReminderPopupContracts;

import java.util.Comparator;
import java.util.Date;

public interface ReminderItem<P extends Parcelable, H extends ReminderActionListener>{

    Comparator<ReminderItem> DATE_ORDER = new Comparator<ReminderItem>() {
        @Override
        public int compare(ReminderItem lhs, ReminderItem rhs) {
            Date l = lhs.getStartDate();
            Date r = rhs.getStartDate();
            // Sorts by start date in ascending order and puts null dates last. Two null dates
            // compare equal, so their order is left to the sort.
            if (l == null && r != null) return 1;
            if (l != null && r == null) return -1;
            if (l == null) return 0;
            return l.compareTo(r);
        }
    };

    String getUniqueId();

    Date getStartDate();

    ReminderPopupContracts.Presenter<? extends ReminderItem> createPresenter(FragmentActivity activity, ViewGroup parent, Callback callback);

    H getReminderInfo();

    P toParcelable();

    interface Callback {
        void onResult(String id);
    }
}
