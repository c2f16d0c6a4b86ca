/*
 * Wraps a calendar event as a reminder item that can be sorted, shown in a popup and passed
 * through a Parcel. The constructors copy the event's fields once and compute the reminder time
 * from the start date and the all-day flag. writeToParcel and the private Parcel constructor must
 * keep the same field order. The action strategy is not written to the parcel, so getStrategy
 * recreates a default one when it is first needed.
 */
package com.selsatix.task.reminder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.reminder.DefaultStrategy;
import com.selsatix.task.reminder.EventStrategy;
import com.selsatix.task.reminder.ReminderActionListener;
import com.selsatix.task.reminder.popup.CalendarPopupPresenter;
import com.selsatix.task.reminder.popup.ReminderPopupContracts;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.StringUtils;

import java.util.Date;

public final class CalendarReminder implements Parcelable, ReminderItem {
    public final String uid;
    public String accountName;
    public Date dueStart;
    public boolean allDay;
    public Date reminderDate;
    public String title;
    public String content;
    public long eventId;
    private EventStrategy strategy;

    /**
     * Builds from the event first, then replaces the account name taken from the event with the
     * given one, even when the given one is null or empty.
     */
    public CalendarReminder(CalendarEvent event, String accountName) {
        this(event);
        this.accountName = accountName;
    }
    public CalendarReminder(CalendarEvent event) {
        this.uid = event.getUId();
        eventId = event.getId();
        this.allDay = event.getIsAllDay();
        this.dueStart = event.getDueStart();
        this.title = event.getTitle();
        this.content = event.getContent();
        // When StringUtils.isEmpty reports the event's account name as empty, an empty string is
        // stored in its place.
        this.accountName = StringUtils.isEmpty(event.getAccountName()) ? "" : event.getAccountName();
        // The reminder time comes from the start date and the all-day flag. getStartDate returns
        // this value, so DATE_ORDER sorts calendar reminders by it rather than by dueStart.
        this.reminderDate = DateUtils.getReminderDate(event.getDueStart(), allDay);
        strategy = new DefaultStrategy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountName);
        dest.writeByte(this.allDay ? (byte) 1 : (byte) 0);
        // A null date is written as -1 and read back as null. The strategy field is not written at
        // all.
        dest.writeLong(this.dueStart != null ? this.dueStart.getTime() : -1);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.eventId);
        dest.writeString(this.uid);
        dest.writeLong(this.reminderDate != null ? this.reminderDate.getTime() : -1);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one method
     * must be mirrored in the other. strategy is left null here, and getStrategy covers that case.
     */
    private CalendarReminder(Parcel in) {
        this.accountName = in.readString();
        this.allDay = in.readByte() != 0;
        long tmpDueStart = in.readLong();
        this.dueStart = tmpDueStart == -1 ? null : new Date(tmpDueStart);
        this.title = in.readString();
        this.content = in.readString();
        this.eventId = in.readLong();
        this.uid = in.readString();
        long tmpReminderDate = in.readLong();
        this.reminderDate = tmpReminderDate == -1 ? null : new Date(tmpReminderDate);
    }

    @Override
    public String getUniqueId() {
        return uid;
    }

    @Override
    public ReminderPopupContracts.Presenter createPresenter(FragmentActivity activity, ViewGroup parent, final ReminderItem.Callback callback) {
        return new CalendarPopupPresenter(activity, parent, this, callback);
    }

    @Override
    public Date getStartDate() {
        return reminderDate;
    }

    public EventStrategy getStrategy() {
        // The strategy is null after unparcelling, because it is not part of the parcel.
        if (strategy == null) {
            strategy = new DefaultStrategy();
        }
        return strategy;
    }

    @Override
    public ReminderActionListener getReminderInfo() {
        return getStrategy();
    }

    /**
     * The reminder is its own Parcelable and needs no separate snapshot type.
     */
    @Override
    public Parcelable toParcelable() {
        return this;
    }

    public static final Creator<CalendarReminder> CREATOR = new Creator<CalendarReminder>() {
        @Override
        public CalendarReminder createFromParcel(Parcel source) {
            return new CalendarReminder(source);
        }

        @Override
        public CalendarReminder[] newArray(int size) {
            return new CalendarReminder[size];
        }
    };
}
