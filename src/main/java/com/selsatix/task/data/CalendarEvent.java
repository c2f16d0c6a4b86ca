/*
 * Holds one calendar event shared across the app and derives keys, identifiers and hashes from its
 * fields. Events come from the field-by-field constructor, the copy constructor, the type-only
 * constructor, or from a Parcel through CREATOR, so writeToParcel and the Parcel constructor must
 * keep the same fields in the same order. getUniqueCalendarKey feeds getNewUniqueEventId when no
 * uuid is stored, and that id then keys lookups in the CalendarEventCache singleton for
 * getEventExDates and getDateRepeatHashCode.
 */
package com.selsatix.task.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.calendar.CalendarEventCache;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.network.sync.framework.util.IdUtils;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DensityUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日历事件，共用的数据类型。
 */
public class CalendarEvent implements Parcelable {

    public static final String INVALID_UID = "invalid_uid";

    /**
     * Used as the default sequence, so an event whose sequence was never set carries this value.
     */
    public static final int INVALID_SEQUENCE = -1001; // 无效Sequence

    private String uuid; // uuid

    private String userId; // userId

    private Long id;
    private long calendarId;
    private String title;
    private String content; //描述
    private Date dueStart; //开始时间
    private Date originalStartTime; //原始开始时间
    private Date dueEnd;
    /**
     * The default color is read from the application resources whenever an event is created, so
     * the application instance must already exist. The Parcel and type-only constructors keep this
     * default, because color is not parceled.
     */
    private int color= SelsaTixApplicationBase.getInstance().getResources().getColor(R.color.register_calendar_default_color);
    private boolean isAllDay = false;
    /**
     * The field-by-field constructor never sets the type, so events built through it stay
     * SUBSCRIBE.
     */
    private Constants.CalendarEventType type = Constants.CalendarEventType.SUBSCRIBE;
    private String uId;
    private int sequence = INVALID_SEQUENCE;
    private int status = 0;
    private String bindCalendarId;
    private String repeatFlag;
    private Date repeatFirstDate;
    private String timeZone;
    private String accountName;
    private String calendarName;
    private List<Date> exDates; // 重复规则中的ExDate
    private boolean visible;
    /**
     * Defaults to 1. The copy constructor carries it over, but it is not written to a Parcel.
     */
    private int visibleStatus = 1;
    private long originalId;

    private CalendarEvent (){

    }

    /**
     * Reads in exactly the order writeToParcel writes. originalStartTime, color, the repeat
     * fields, time zone, account and calendar names, exDates, visibleStatus and originalId are not
     * carried and keep their defaults.
     */
    public CalendarEvent(Parcel source) {
        setId(source.readLong());
        uuid = source.readString();
        setUserId(source.readString());
        calendarId = source.readLong();
        title = source.readString();
        content = source.readString();
        long ds = source.readLong();
        // Only positive timestamps become dates, so the -1 written for a null date reads back as
        // null; a date at or before the epoch, e.g. time 0, also reads back as null.
        dueStart = ds > 0 ? new Date(ds) : null;
        long de = source.readLong();
        dueEnd = de > 0 ? new Date(de) : null;
        isAllDay = source.readInt() != 0;
        visible = source.readInt() != 0;
        // The type travels as its enum name and is restored with valueOf, so the written name must
        // match a constant of CalendarEventType.
        type = Constants.CalendarEventType.valueOf(source.readString());
        uId = source.readString();
        sequence = source.readInt();
        status = source.readInt();
        bindCalendarId = source.readString();
    }

    /**
     * Dates pass through DateUtils.copyDate, and exDates goes into a new list, so changing the
     * copy's list leaves the source list alone. The Date objects held inside exDates are the same
     * instances in both events.
     */
    public CalendarEvent(CalendarEvent event) {
        super();
        id = event.id;
        uuid = event.uuid;
        userId = event.userId;
        calendarId = event.calendarId;
        title = event.title;
        content = event.content;
        dueStart = DateUtils.copyDate(event.dueStart);
        originalStartTime = DateUtils.copyDate(event.originalStartTime);
        dueEnd = DateUtils.copyDate(event.dueEnd);
        color = event.color;
        isAllDay = event.isAllDay;
        visible = event.visible;
        type = event.type;
        uId = event.uId;
        sequence = event.sequence;
        status = event.status;
        bindCalendarId = event.bindCalendarId;
        repeatFlag = event.repeatFlag;
        repeatFirstDate = DateUtils.copyDate(event.repeatFirstDate);
        timeZone = event.timeZone;
        accountName = event.accountName;
        calendarName = event.calendarName;
        visibleStatus = event.visibleStatus;

        if (event.exDates != null) {
            exDates = new ArrayList<>(event.exDates);
        }

        originalId = event.originalId;

    }

    /**
     * Stores every argument as given, including the Date objects and the exDates list, so later
     * changes made by the caller show through. The status, visibility, account name, calendar name
     * and originalId keep their defaults.
     */
    public CalendarEvent(Long id, String uuid, String userId, long calendarId, String title, String content,
                         Date dueStart, Date originalStartTime, Date dueEnd, int color, boolean isAllDay,
                         String uId, int sequence, String bindCalendarId,
                         String repeatFlag, Date repeatFirstDate, String timeZone, List<Date> exDates) {
        super();
        this.id = id;
        this.uuid = uuid;
        this.userId = userId;
        this.calendarId = calendarId;
        this.title = title;
        this.content = content;
        this.dueStart = dueStart;
        this.originalStartTime = originalStartTime;
        this.dueEnd = dueEnd;
        this.color = color;
        this.isAllDay = isAllDay;
        this.uId = uId;
        this.sequence = sequence;
        this.bindCalendarId = bindCalendarId;
        this.repeatFlag = repeatFlag;
        this.repeatFirstDate = repeatFirstDate;
        this.timeZone = timeZone;
        this.exDates = exDates;
    }

    public CalendarEvent(Constants.CalendarEventType type) {
        this();
        this.type = type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDueStart() {
        return dueStart;
    }

    public void setDueStart(Date dueStart) {
        this.dueStart = dueStart;
    }

    public Date getOriginalStartTime() {
        return originalStartTime;
    }

    public void setOriginalStartTime(Date originalStartTime) {
        this.originalStartTime = originalStartTime;
    }

    public Date getDueEnd() {
        return dueEnd;
    }

    public void setDueEnd(Date dueEnd) {
        this.dueEnd = dueEnd;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Constants.CalendarEventType getCalendarEventType() {
        return type;
    }

    /**
     * The snooze remind time is simply the start time.
     */
    public Date getSnoozeRemindTime() {
        return dueStart;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBindCalendarId() {
        return bindCalendarId;
    }

    public void setBindCalendarId(String bindCalendarId) {
        this.bindCalendarId = bindCalendarId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public void setCalendarEventType(Constants.CalendarEventType type) {
        this.type = type;
    }

    /**
     * Reads the same field as isAllDay, and setIsAllDay writes the same field as setAllDay.
     */
    public boolean getIsAllDay() {
        return isAllDay;
    }

    public void setIsAllDay(boolean isAllDay) {
        this.isAllDay = isAllDay;
    }

    /**
     * getDueDate and setDueDate read and write dueStart; there is no separate due-date field.
     */
    public Date getDueDate() {
        return dueStart;
    }

    public void setDueDate(Date dueDate) {
        this.dueStart = dueDate;
    }

    public String getRepeatFlag() {
        return repeatFlag;
    }

    public void setRepeatFlag(String repeatFlag) {
        this.repeatFlag = repeatFlag;
    }

    public Date getRepeatFirstDate() {
        return repeatFirstDate;
    }

    public void setRepeatFirstDate(Date repeatFirstDate) {
        this.repeatFirstDate = repeatFirstDate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Constants.CalendarEventType getType() {
        return type;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public List<Date> getExDates() {
        return exDates;
    }

    public void setExDates(List<Date> exDates) {
        this.exDates = exDates;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }


    public int getVisibleStatus() {
        return visibleStatus;
    }

    public void setVisibleStatus(int visibleStatus) {
        this.visibleStatus = visibleStatus;
    }

    public String getCalendarName() {
        return calendarName;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public long getOriginalId() {
        return originalId;
    }

    public void setOriginalId(long originalId) {
        this.originalId = originalId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is unboxed to a long here, so it must be set before the event is written.
        dest.writeLong(this.getId());
        // A null uuid is written as an empty string and so reads back as empty.
        // getNewUniqueEventId treats empty the same as null.
        dest.writeString(uuid == null ? "" : uuid);
        dest.writeString(this.getUserId());
        dest.writeLong(calendarId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(dueStart == null ? -1 : dueStart.getTime());
        dest.writeLong(dueEnd == null ? -1 : dueEnd.getTime());
        dest.writeInt(isAllDay ? 1 : 0);
        dest.writeInt(visible ? 1 : 0);
        dest.writeString(type.name());
        dest.writeString(uId);
        dest.writeInt(sequence);
        dest.writeInt(status);
        dest.writeString(bindCalendarId);
    }

    public static final Parcelable.Creator<CalendarEvent> CREATOR = new Creator<CalendarEvent>() {
        @Override
        public CalendarEvent createFromParcel(Parcel source) {
            return new CalendarEvent(source);
        }

        @Override
        public CalendarEvent[] newArray(int size) {
            return new CalendarEvent[size];
        }
    };

    /**
     * Overloads equals rather than overriding equals(Object), so hash-based collections do not use
     * it; it applies only when the argument's static type is CalendarEvent. A null type on either
     * side makes the events unequal, even when the two references are the same.
     */
    public boolean equals(CalendarEvent event) {
        if (null == event.getCalendarEventType() || null == this.getCalendarEventType()) {
            return false;
        }

        if (!DensityUtils.isEqualId(event.getId(), this.getId())) {
            return false;
        }

        if (!TextUtils.equals(event.getUuid(), this.getUuid())) {
            return false;
        }

        if (!DateUtils.isSameDate(event.getDueStart(), this.getDueStart())) {
            return false;
        }

        if (!DateUtils.isSameDate(event.getDueEnd(), this.getDueEnd())) {
            return false;
        }

        if (event.getCalendarEventType() != this.getCalendarEventType()) {
            return false;
        }

        // Subscribed events must also agree on uId and sequence. For example, two SUBSCRIBE events
        // with the same id, uuid and dates but sequences 1 and 2 differ, while events of other
        // types skip this check.
        if (this.getCalendarEventType() == Constants.CalendarEventType.SUBSCRIBE
                && !(TextUtils.equals(event.getUId(), this.getUId())
                && event.getSequence() == this.getSequence())
                ) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "CalendarEvent{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
                ", userId='" + userId + '\'' +
                ", calendarId=" + calendarId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", dueStart=" + dueStart +
                ", originalStartTime=" + originalStartTime +
                ", dueEnd=" + dueEnd +
                ", isAllDay=" + isAllDay +
                ", visible=" + visible +
                ", type=" + type +
                ", uId='" + uId + '\'' +
                ", sequence=" + sequence +
                ", bindCalendarId='" + bindCalendarId + '\'' +
                ", repeatFlag='" + repeatFlag + '\'' +
                ", repeatFirstDate=" + repeatFirstDate +
                ", timeZone='" + timeZone + '\'' +
                ", accountName='" + accountName + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * 拿回事件的时长（毫秒）
     */
    public long getDuration() {
        // Gives the end minus the start in milliseconds, e.g. 10:00 to 11:30 yields 5400000. A
        // missing date gives 0, and an end before the start gives a negative value.
        if (dueStart != null && dueEnd != null) {
            return dueEnd.getTime() - dueStart.getTime();
        } else
            return 0L;
    }

    public boolean isRepeat() {
        // Any non-empty repeat flag marks the event as repeating, whatever its content.
        return !TextUtils.isEmpty(repeatFlag);
    }

    //包含 exDates 和缓存中该事件的日期
    public Set<Date> getEventExDates() {

        // A HashSet merges the stored exDates with the dates the cache holds for this event's new
        // unique id, so duplicates collapse. A null exDates contributes nothing.
        Set<Date> dates = new HashSet<>();

        if (exDates != null) {
            dates.addAll(exDates);
        }

        dates.addAll(CalendarEventCache.getInstance().getEventDates(getNewUniqueEventId()));

        return dates;
    }

    /**
     * 得到日历的唯一 key
     */
    public String getUniqueCalendarKey() {
        // The first non-empty source wins: bindCalendarId, then uId, then neither. For example,
        // bindCalendarId "abc" gives "flag_google_abc", and uId set with calendarId 5 gives
        // "flag_URL_5". The URL branch keys on calendarId, not on uId.
        String key;
        if (!TextUtils.isEmpty(bindCalendarId)) {// google 日历
            key = "flag_google_" +
                    bindCalendarId;
        } else if (!TextUtils.isEmpty(uId)) {// URL 日历
            key = "flag_URL_" +
                    calendarId;
        } else {// system 日历
            key = "flag_system_" + calendarId;
        }

        return key;
    }

    public String getOldUniqueEventId() {
        if (!TextUtils.isEmpty(bindCalendarId)) {// google event
            return uId;
        } else if (!TextUtils.isEmpty(uId)) {// URL event
            return uId;
        } else {// local calendar event
            // Events with neither bindCalendarId nor uId get the prefix plus id, e.g. id 42 gives
            // "tt_local_event_42", and a null id gives "tt_local_event_null".
            return LOCAL_CALENDAR_EVENT_PREFIX + id;
        }
    }

    public String getNewUniqueEventId() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        // Without a stored uuid, the id is generated on every call from the calendar key, uId,
        // title, start, end and repeat flag. A change to any of these yields a different id and
        // therefore a different cache entry.
        return IdUtils.generateEventUUId(getUniqueCalendarKey(), uId, null, title,
                dueStart, dueEnd, repeatFlag);
    }

    public int getDateRepeatHashCode() {
        // Combines the new unique id with the schedule fields (start, end, first repeat date,
        // repeat flag, time zone, exDates, all-day) and the cached dates, multiplying by 31 at
        // each step. Title, content and color do not affect it, and the result changes when the
        // cache's dates for this event change.
        int result = getNewUniqueEventId().hashCode();
        result = 31 * result + (dueStart == null ? 0 : dueStart.hashCode());
        result = 31 * result + (dueEnd == null ? 0 : dueEnd.hashCode());
        result = 31 * result + (repeatFirstDate == null ? 0 : repeatFirstDate.hashCode());
        result = 31 * result + (repeatFlag == null ? 0 : repeatFlag.hashCode());
        result = 31 * result + (timeZone == null ? 0 : timeZone.hashCode());
        result = 31 * result + (exDates == null ? 0 : exDates.hashCode());
        result = 31 * result + (isAllDay ? 1 : 0);
        result = 31 * result + CalendarEventCache.getInstance().getEventDates(getNewUniqueEventId()).hashCode();
        return result;
    }

    public static final String LOCAL_CALENDAR_EVENT_PREFIX = "tt_local_event_";

    public static String generateUId(String title, String location, Date startDate,
                                     Date endData, String repeatFlag) {
        // The hash is built in double arithmetic with a multiplier of 31. With every argument
        // null, r goes 961, 29791, 923521, 28629151, and then 28629151 plus 0, so the method
        // returns "28629151".
        int result = title == null ? 0 : title.hashCode();
        double r = result;
        r = (r + 31) * 31;

        double location1 = location == null ? 0 : location.hashCode();
        r = (r + location1) * 31;

        double startDate1 = startDate == null ? 0 : startDate.getTime();
        r = (r + startDate1) * 31;

        double endData1 = endData == null ? 0 : endData.getTime();
        r = (r + endData1) * 31;

        double repeatFlag1 = repeatFlag == null ? 0 : repeatFlag.hashCode();
        r = (r + repeatFlag1);

        // BigDecimal takes the exact value of the double, so an integral result prints as plain
        // digits with no fraction or exponent.
        BigDecimal b = new BigDecimal(r);
        return b.toString();
    }
}
