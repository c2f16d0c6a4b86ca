/*
 * Holds one user's preferences as a set of mutable public fields: list visibility, sorting,
 * reminders, swipe gestures, smart lists, quick dates and tab bars. It can also build, copy and
 * pass these preferences between Android components. The no-argument constructor gives a partial
 * baseline, createDefault gives a fully populated profile tuned to the device, and the long
 * constructor takes every value as given. writeToParcel and the Parcel constructor are a matched
 * pair that must handle the same fields in the same order, and CREATOR connects them to the
 * Parcelable machinery. copy makes a shallow clone, and getTabBars supplies a default tab list
 * when none is stored.
 */
package com.selsatix.task.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants.LaterConf;
import com.selsatix.task.constant.Constants.NotificationMode;
import com.selsatix.task.constant.Constants.OverduePosition;
import com.selsatix.task.constant.Constants.SortType;
import com.selsatix.task.constant.Constants.SwipeAction;
import com.selsatix.task.model.CustomizeSmartTimeConf;
import com.selsatix.task.model.DefaultQuickDateConfigFactory;
import com.selsatix.task.model.QuickDateConfig;
import com.selsatix.task.network.sync.entity.user.MobileSmartProject;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing Cloneable is what lets Object.clone in copy succeed instead of throwing
 * CloneNotSupportedException.
 */
public class UserProfile implements Parcelable, Cloneable {

    /**
     * Boxed so it can be null. It goes through the parcel with writeValue and readValue, which
     * keep the null, and createDefault sets it to 0L.
     */
    public Long id;

    public String userId;
    /**
     * Stored as an int rather than a boolean, like isShowTodayList and isShowCompletedList;
     * createDefault puts 0 here and 1 in isShowTodayList.
     */
    public int isShow7DaysList;
    public String dailyReminderTime;

    public int meridiemType;
    /**
     * Index produced by getFirstDayOfWeekIndex in createDefault, so it holds 0, 1 or 2 there; both
     * plain constructors start it at 0.
     */
    public int startDayWeek;
    /**
     * Both constructors and createDefault start this at 0, and setStatusNormal is the only method
     * here that changes it, to 1.
     */
    public int status;
    /**
     * Nothing here gives it a default, so it stays null until the long constructor or the parcel
     * supplies a value.
     */
    public String etag;

    public boolean isShowAssignList;
    public boolean isShowTrashList;
    public boolean isFakeEmail;
    public boolean isShowAllList;
    public int isShowTodayList;
    public SortType sortTypeOfAllProject;
    public SortType sortTypeOfInbox;
    public SortType sortTypeOfAssign;
    public SortType sortTypeOfToday;
    public SortType sortTypeOfWeekList;
    /**
     * Private with no accessor here; every constructor sets it to 0, and only the parcel pair
     * carries any other value across.
     */
    private int futureTaskStartFrom;
    public OverduePosition posOfOverdue;
    public boolean showFutureTask;

    public boolean isShowTagsList;
    public boolean isShowPomodoro;

    /**
     * Kept apart from quickDateConfig itself: createDefault fills quickDateConfig but leaves this
     * flag false, so a non-null config does not imply true.
     */
    public boolean isQuickDateConfigSet;

    public boolean isLunarEnabled;
    public boolean isHolidayEnabled;

    // Nlp settings
    public boolean isNLPEnabled;
    public boolean isDateRemovedInText;
    public boolean isTagRemovedInText;

    //list settings
    public int isShowCompletedList;
    public boolean showCheckList;
    public boolean showCompleted;
    public boolean showDetail;
    public boolean enabledClipboard;
    public boolean showWeekNumber;

    public String defaultReminderTime;
    public SortType sortTypeOfTomorrow;
    public boolean isShowScheduledList;

    public CustomizeSmartTimeConf customizeSmartTimeConf;
    /**
     * Boxed, so the no-argument constructor leaves it null; the parcel uses writeValue and
     * readValue to keep that null intact.
     */
    public Integer snoozeConf;
    public LaterConf laterConf;
    public SwipeAction swipeLRShort;
    public SwipeAction swipeLRLong;
    public SwipeAction swipeRLShort;
    public SwipeAction swipeRLLong;

    public NotificationMode notificationMode;

    public boolean stickReminder;
    public boolean alertMode;

    // 粘性导航栏
    public boolean stickNavBar;

    public boolean alertBeforeClose;

    // 保存含有智能列表定制信息的Map
    public Map<String, MobileSmartProject> mobileSmartProjectMap;
    public QuickDateConfig quickDateConfig;

    /**
     * Read through getTabBars, which replaces a null or empty list with the default tabs.
     */
    public List<TabBarItem> tabBars;

    /**
     * Sets only a baseline and leaves id, userId, etag, customizeSmartTimeConf, snoozeConf, the
     * smart project map, quickDateConfig and tabBars null. It also differs from createDefault:
     * laterConf is SATURDAY instead of NEXT_MONDAY, every swipe is NONE, showFutureTask is true,
     * and dailyReminderTime is the raw "09:00".
     */
    public UserProfile() {
        isShowCompletedList = 0;
        defaultReminderTime = "-1";
        dailyReminderTime = "09:00";
        meridiemType = 0;
        startDayWeek = 0;
        status = 0;
        isShowTagsList = false;
        sortTypeOfAllProject = SortType.DUE_DATE;
        sortTypeOfInbox = SortType.USER_ORDER;
        sortTypeOfAssign = SortType.PROJECT;
        sortTypeOfToday = SortType.DUE_DATE;
        sortTypeOfWeekList = SortType.DUE_DATE;
        sortTypeOfTomorrow = SortType.DUE_DATE;
        futureTaskStartFrom = 0;
        isShowScheduledList = true;
        isShowAssignList = false;
        isShowTrashList = false;
        isFakeEmail = false;
        isShowAllList = true;
        isShowPomodoro = false;
        showFutureTask = true;
        posOfOverdue = OverduePosition.TOP_OF_LIST;
        laterConf = LaterConf.SATURDAY;
        swipeLRShort = SwipeAction.NONE;
        swipeLRLong = SwipeAction.NONE;
        swipeRLShort = SwipeAction.NONE;
        swipeRLLong = SwipeAction.NONE;
        notificationMode = NotificationMode.ALWAYS_SHOW_REMINDER_POPUP_WINDOW;
    }

    /**
     * One-way switch: nothing here sets the flag back to false except a direct write to the public
     * field.
     */
    public final void setShowPomodoro() {
        this.isShowPomodoro = true;
    }


    /**
     * Object.clone copies fields shallowly, so the copy shares the same map, tab list and config
     * objects, and changing one of them through the copy also changes the original.
     */
    public final UserProfile copy() throws CloneNotSupportedException {
        return (UserProfile) super.clone();
    }


    /**
     * Stores every reference as given, with no copying and no null replacement. The parameter
     * order differs from the field order (isShowTodayList comes before isShow7DaysList, and
     * defaultReminderTime follows isShowCompletedList), so check positions when adding an
     * argument. futureTaskStartFrom has no parameter and is always 0.
     */
    public UserProfile(Long id, String userId, int isShowTodayList, int isShow7DaysList,
                       int isShowCompletedList, String defaultReminderTime, String dailyReminderTime,
                       int meridiemType, int startDayWeek,
                       int status, String etag, boolean isShowTagsList, SortType sortTypeOfAllProject,
                       SortType sortTypeOfInbox, SortType sortTypeOfAssign, SortType sortTypeOfToday,
                       SortType sortTypeOfWeekList, SortType sortTypeOfTomorrow,
                       boolean isShowScheduledList, boolean isShowAssignList, boolean isShowTrashList,
                       boolean isFakeEmail, boolean isShowAllList, boolean isShowPomodoro,
                       boolean isLunarEnabled, boolean isHolidayEnabled, boolean showWeekNumber,
                       boolean isNLPEnabled, boolean isDateRemovedInText, boolean isTagRemovedInText,
                       boolean showFutureTask, boolean showCheckList, boolean showCompleted,
                       OverduePosition posOfOverdue, boolean showDetail,
                       boolean enabledClipboard, CustomizeSmartTimeConf customizeSmartTimeConf,
                       Integer snoozeConf, LaterConf laterConf, SwipeAction swipeLRShort,
                       SwipeAction swipeLRLong, SwipeAction swipeRLShort, SwipeAction swipeRLLong,
                       NotificationMode notificationMode,
                       boolean stickReminder, boolean alertMode, boolean stickNavBar,
                       boolean alertBeforeClose, Map<String, MobileSmartProject> mobileSmartProjectMap,
                       List<TabBarItem> tabBars, QuickDateConfig quickDateConfig, boolean isQuickDateConfigSet) {
        this.id = id;
        this.userId = userId;
        this.isShowTodayList = isShowTodayList;
        this.isShow7DaysList = isShow7DaysList;
        this.isShowCompletedList = isShowCompletedList;
        this.defaultReminderTime = defaultReminderTime;
        this.dailyReminderTime = dailyReminderTime;
        this.meridiemType = meridiemType;
        this.startDayWeek = startDayWeek;
        this.status = status;
        this.etag = etag;
        this.isShowTagsList = isShowTagsList;
        this.sortTypeOfAllProject = sortTypeOfAllProject;
        this.sortTypeOfInbox = sortTypeOfInbox;
        this.sortTypeOfAssign = sortTypeOfAssign;
        this.sortTypeOfToday = sortTypeOfToday;
        this.sortTypeOfWeekList = sortTypeOfWeekList;
        this.sortTypeOfTomorrow = sortTypeOfTomorrow;
        futureTaskStartFrom = 0;
        this.isShowScheduledList = isShowScheduledList;
        this.isShowAssignList = isShowAssignList;
        this.isShowTrashList = isShowTrashList;
        this.isFakeEmail = isFakeEmail;
        this.isShowAllList = isShowAllList;
        this.isShowPomodoro = isShowPomodoro;
        this.isLunarEnabled = isLunarEnabled;
        this.isHolidayEnabled = isHolidayEnabled;
        this.showWeekNumber = showWeekNumber;
        this.isNLPEnabled = isNLPEnabled;
        this.isDateRemovedInText = isDateRemovedInText;
        this.isTagRemovedInText = isTagRemovedInText;
        this.showFutureTask = showFutureTask;
        this.showCheckList = showCheckList;
        this.showCompleted = showCompleted;
        this.posOfOverdue = posOfOverdue;
        this.showDetail = showDetail;
        this.enabledClipboard = enabledClipboard;
        this.customizeSmartTimeConf = customizeSmartTimeConf;
        this.snoozeConf = snoozeConf;
        this.laterConf = laterConf;
        this.swipeLRShort = swipeLRShort;
        this.swipeLRLong = swipeLRLong;
        this.swipeRLShort = swipeRLShort;
        this.swipeRLLong = swipeRLLong;
        this.notificationMode = notificationMode;
        this.stickReminder = stickReminder;
        this.alertMode = alertMode;
        this.stickNavBar = stickNavBar;
        this.alertBeforeClose = alertBeforeClose;
        this.mobileSmartProjectMap = mobileSmartProjectMap;
        this.tabBars = tabBars;
        this.quickDateConfig = quickDateConfig;
        this.isQuickDateConfigSet = isQuickDateConfigSet;
    }


    /**
     * Builds a complete profile for a new user. It reads the device's 24-hour setting through the
     * application instance and the week start from the default Calendar locale, so two devices can
     * produce different defaults.
     */
    public static UserProfile createDefault(String userId) {
        UserProfile defaultProfile = new UserProfile();
        defaultProfile.id = 0L;
        defaultProfile.userId = userId;
        defaultProfile.isShowTodayList = 1;
        defaultProfile.isShow7DaysList = 0;
        defaultProfile.defaultReminderTime = "-1";
        // Passed through DateUtils.formatTime, unlike the no-argument constructor, which stores
        // the literal string.
        defaultProfile.dailyReminderTime = DateUtils.formatTime("09:00");
        // 0 for 24-hour format, 1 for 12-hour format
        defaultProfile.meridiemType = DateFormat.is24HourFormat(SelsaTixApplicationBase.getInstance())
                ? 0 : 1;
        // For example, a locale whose week starts on Monday makes Calendar report 2, and that is
        // stored here as 1.
        defaultProfile.startDayWeek = getFirstDayOfWeekIndex();

        defaultProfile.status = 0;

        defaultProfile.isShowCompletedList = 0;
        defaultProfile.isShowTagsList = false;
        defaultProfile.isShowPomodoro = false;
        defaultProfile.isShowAssignList = false;
        defaultProfile.isShowTrashList = false;
        defaultProfile.sortTypeOfAllProject = SortType.DUE_DATE;
        defaultProfile.sortTypeOfInbox = SortType.USER_ORDER;
        defaultProfile.sortTypeOfAssign = SortType.PROJECT;
        defaultProfile.sortTypeOfToday = SortType.DUE_DATE;
        defaultProfile.sortTypeOfWeekList = SortType.DUE_DATE;
        defaultProfile.isShowAllList = true;
        defaultProfile.sortTypeOfTomorrow = SortType.DUE_DATE;
        defaultProfile.isShowScheduledList = true;
        defaultProfile.isLunarEnabled = false;
        defaultProfile.isHolidayEnabled = true;
        defaultProfile.showWeekNumber = false;
        defaultProfile.isNLPEnabled = true;
        defaultProfile.isDateRemovedInText = false;
        defaultProfile.isTagRemovedInText = true;
        defaultProfile.showFutureTask = false;
        defaultProfile.showCheckList = false;
        defaultProfile.showCompleted = true;
        defaultProfile.posOfOverdue = OverduePosition.TOP_OF_LIST;
        defaultProfile.enabledClipboard = false;
        defaultProfile.showDetail = false;
        // Object-valued settings that the plain constructor leaves null are filled here so callers
        // of a default profile do not meet nulls.
        defaultProfile.customizeSmartTimeConf = CustomizeSmartTimeConf.buildDefaultConf();
        // one day, in minutes
        defaultProfile.snoozeConf = 1440;
        defaultProfile.laterConf = LaterConf.NEXT_MONDAY;
        defaultProfile.swipeLRShort = SwipeAction.MARK_DONE_TASK;
        defaultProfile.swipeLRLong = SwipeAction.CHANGE_PRIORITY;
        defaultProfile.swipeRLShort = SwipeAction.CHANGE_DUE_DATE;
        defaultProfile.swipeRLLong = SwipeAction.MOVE_TASK;
        defaultProfile.notificationMode = NotificationMode.ALWAYS_SHOW_REMINDER_POPUP_WINDOW;
        defaultProfile.stickReminder = false;
        defaultProfile.alertMode = false;
        defaultProfile.stickNavBar = false;
        defaultProfile.alertBeforeClose = false;
        defaultProfile.mobileSmartProjectMap = MobileSmartProject.createDefault();
        defaultProfile.quickDateConfig = DefaultQuickDateConfigFactory.INSTANCE.createDefaultQuickDateConfig();
        // Stays false even though quickDateConfig was just filled with the factory default.
        defaultProfile.isQuickDateConfigSet = false;
        return defaultProfile;
    }

    /**
     * Maps Calendar.SUNDAY (1) to 0, MONDAY (2) to 1 and SATURDAY (7) to 2. Any other first day
     * falls through to 0, the same as Sunday; a start day of 5, for instance, returns 0.
     */
    public static int getFirstDayOfWeekIndex() {
        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        if (firstDayOfWeek == 1) {
            return 0;
        }
        if (firstDayOfWeek == 2) {
            return 1;
        }
        if (firstDayOfWeek == 7) {
            return 2;
        }
        return 0;

    }

    /**
     * One-way change from the initial 0 to 1; no method here moves status back.
     */
    public final void setStatusNormal() {
        status = 1;
    }

    /**
     * Each read takes the next value in the exact order writeToParcel wrote it. Moving, adding or
     * dropping one read without the matching write shifts every later field into the wrong slot.
     * Booleans come back true for any nonzero byte.
     */
    protected UserProfile(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        userId = in.readString();
        isShowTodayList = in.readInt();
        isShow7DaysList = in.readInt();
        isShowCompletedList = in.readInt();
        defaultReminderTime = in.readString();
        dailyReminderTime = in.readString();
        meridiemType = in.readInt();
        startDayWeek = in.readInt();
        status = in.readInt();
        etag = in.readString();
        isShowTagsList = in.readByte() != 0;
        int tmpSortTypeOfAllProject = in.readInt();
        // -1 is the null marker written by writeToParcel; any other value is used as an index into
        // SortType.values(). For example, a null sortTypeOfInbox is written as -1 and read back as
        // null. Because the index is an ordinal, both ends must declare SortType constants in the
        // same order.
        sortTypeOfAllProject = tmpSortTypeOfAllProject == -1 ? null : SortType.values()[tmpSortTypeOfAllProject];
        int tmpSortTypeOfInbox = in.readInt();
        sortTypeOfInbox = tmpSortTypeOfInbox == -1 ? null : SortType.values()[tmpSortTypeOfInbox];
        int tmpSortTypeOfAssign = in.readInt();
        sortTypeOfAssign = tmpSortTypeOfAssign == -1 ? null : SortType.values()[tmpSortTypeOfAssign];
        int tmpSortTypeOfToday = in.readInt();
        sortTypeOfToday = tmpSortTypeOfToday == -1 ? null : SortType.values()[tmpSortTypeOfToday];
        int tmpSortTypeOfWeekList = in.readInt();
        sortTypeOfWeekList = tmpSortTypeOfWeekList == -1 ? null : SortType.values()[tmpSortTypeOfWeekList];
        int tmpSortTypeOfTomorrow = in.readInt();
        sortTypeOfTomorrow = tmpSortTypeOfTomorrow == -1 ? null : SortType.values()[tmpSortTypeOfTomorrow];
        futureTaskStartFrom = in.readInt();
        isShowScheduledList = in.readByte() != 0;
        isShowAssignList = in.readByte() != 0;
        isShowTrashList = in.readByte() != 0;
        isFakeEmail = in.readByte() != 0;
        isShowAllList = in.readByte() != 0;
        isShowPomodoro = in.readByte() != 0;
        isLunarEnabled = in.readByte() != 0;
        isHolidayEnabled = in.readByte() != 0;
        showWeekNumber = in.readByte() != (byte) 0;
        isNLPEnabled = in.readByte() != 0;
        isDateRemovedInText = in.readByte() != 0;
        isTagRemovedInText = in.readByte() != 0;
        showFutureTask = in.readByte() != 0;
        showCheckList = in.readByte() != 0; // showCheckList
        showCompleted = in.readByte() != 0; // showCompleted
        // Decoded by OverduePosition.fromValue from the int written as the ordinal, so the enum's
        // value mapping and its ordinals have to agree.
        posOfOverdue = OverduePosition.fromValue(in.readInt());
        showDetail = in.readByte() != 0; // get detail
        enabledClipboard = in.readByte() != 0; // get clipboard
        customizeSmartTimeConf = in.readParcelable(CustomizeSmartTimeConf.class.getClassLoader());
        // Matches writeValue: snoozeConf comes back as a boxed Integer and may be null.
        snoozeConf = (Integer) in.readValue(Integer.class.getClassLoader());
        // The enum was written as its toString text, and the matching fromValue turns that text
        // back into a constant; the same holds for the four swipe actions.
        laterConf = LaterConf.fromValue(in.readString());
        swipeLRShort = SwipeAction.fromValue(in.readString());
        swipeLRLong = SwipeAction.fromValue(in.readString());
        swipeRLShort = SwipeAction.fromValue(in.readString());
        swipeRLLong = SwipeAction.fromValue(in.readString());
        notificationMode = NotificationMode.fromValue(in.readInt());
        stickReminder = in.readByte() != 0;
        alertMode = in.readByte() != 0;
        stickNavBar = in.readByte() != 0;
        alertBeforeClose = in.readByte() != 0;
        // readHashMap always returns a HashMap, whatever Map type was written, and uses the given
        // class loader for the entries.
        mobileSmartProjectMap = in.readHashMap(HashMap.class.getClassLoader());
        // A fresh list is created before readList fills it, so tabBars is never null after
        // unparceling; if it ends up empty, getTabBars returns the defaults.
        tabBars = new ArrayList<>();
        in.readList(tabBars, TabBarItem.class.getClassLoader());
        // Read last, matching the final writes of quickDateConfig and isQuickDateConfigSet.
        quickDateConfig = in.readParcelable(QuickDateConfig.class.getClassLoader());
        isQuickDateConfigSet = in.readByte() != 0;
    }


    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the Parcel constructor field by field. Nested parcelables are written with flags
     * 0, not the incoming flags. Each nullable SortType is written as -1 when null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(userId);
        dest.writeInt(isShowTodayList);
        dest.writeInt(isShow7DaysList);
        dest.writeInt(isShowCompletedList);
        dest.writeString(defaultReminderTime);
        dest.writeString(dailyReminderTime);
        dest.writeInt(meridiemType);
        dest.writeInt(startDayWeek);
        dest.writeInt(status);
        dest.writeString(etag);
        dest.writeByte((byte) (isShowTagsList ? 1 : 0));
        // Writes the ordinal, or -1 for null; for example, SortType.values()[0] is written as 0
        // and read back as the same constant.
        dest.writeInt(sortTypeOfAllProject == null ? -1 : sortTypeOfAllProject.ordinal());
        dest.writeInt(sortTypeOfInbox == null ? -1 : sortTypeOfInbox.ordinal());
        dest.writeInt(sortTypeOfAssign == null ? -1 : sortTypeOfAssign.ordinal());
        dest.writeInt(sortTypeOfToday == null ? -1 : sortTypeOfToday.ordinal());
        dest.writeInt(sortTypeOfWeekList == null ? -1 : sortTypeOfWeekList.ordinal());
        dest.writeInt(sortTypeOfTomorrow == null ? -1 : sortTypeOfTomorrow.ordinal());
        dest.writeInt(futureTaskStartFrom);
        dest.writeByte((byte) (isShowScheduledList ? 1 : 0));
        dest.writeByte((byte) (isShowAssignList ? 1 : 0));
        dest.writeByte((byte) (isShowTrashList ? 1 : 0));
        dest.writeByte((byte) (isFakeEmail ? 1 : 0));
        dest.writeByte((byte) (isShowAllList ? 1 : 0));
        dest.writeByte((byte) (isShowPomodoro ? 1 : 0));
        dest.writeByte((byte) (isLunarEnabled ? 1 : 0));
        dest.writeByte((byte) (isHolidayEnabled ? 1 : 0));
        dest.writeByte((byte) (showWeekNumber ? 1 : 0));
        dest.writeByte((byte) (isNLPEnabled ? 1 : 0));
        dest.writeByte((byte) (isDateRemovedInText ? 1 : 0));
        dest.writeByte((byte) (isTagRemovedInText ? 1 : 0));
        dest.writeByte((byte) (showFutureTask ? 1 : 0));
        dest.writeByte((byte) (showCheckList ? 1 : 0));
        dest.writeByte((byte) (showCompleted ? 1 : 0));
        // A null posOfOverdue is written as TOP_OF_LIST's ordinal rather than a null marker, so
        // the reader gets a position back instead of null.
        dest.writeInt(posOfOverdue == null ? OverduePosition.TOP_OF_LIST.ordinal() : posOfOverdue.ordinal());
        dest.writeByte((byte) (showDetail ? 1 : 0));
        dest.writeByte((byte) (enabledClipboard ? 1 : 0));
        dest.writeParcelable(customizeSmartTimeConf, 0);
        // writeValue records the boxed type along with the value, which lets a null Integer
        // survive the round trip.
        dest.writeValue(snoozeConf);
        dest.writeString(laterConf.toString());
        //noinspection ConstantConditions
        dest.writeString(swipeLRShort.toString());
        dest.writeString(swipeLRLong.toString());
        dest.writeString(swipeRLShort.toString());
        dest.writeString(swipeRLLong.toString());
        dest.writeInt(notificationMode.ordinal());
        dest.writeByte((byte)(stickReminder ? 1 : 0));
        dest.writeByte((byte)(alertMode ? 1 : 0));
        dest.writeByte((byte)(stickNavBar ? 1 : 0));
        dest.writeByte((byte)(alertBeforeClose ? 1 : 0));
        // Written after the fixed-size fields and read back in the same place by readHashMap.
        dest.writeMap(mobileSmartProjectMap);
        dest.writeList(this.tabBars);
        // These two values come last in both methods, so new fields appended here must also be
        // read after isQuickDateConfigSet.
        dest.writeParcelable(quickDateConfig, 0);
        dest.writeByte((byte) (isQuickDateConfigSet ? 1 : 0));
    }

    /**
     * The Parcelable framework looks up this static field by name to rebuild profiles; newArray
     * supplies typed arrays of the requested size.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    /**
     * Builds a readable dump of the fields in roughly parcel order; the map and list go through
     * their own toString, so large smart-list maps make long output.
     */
    @Override
    public String toString() {
        return "UserProfile{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", isShowTodayList=" + isShowTodayList +
                ", isShow7DaysList=" + isShow7DaysList +
                ", isShowCompletedList=" + isShowCompletedList +
                ", defaultReminderTime='" + defaultReminderTime + '\'' +
                ", dailyReminderTime='" + dailyReminderTime + '\'' +
                ", meridiemType=" + meridiemType +
                ", startDayWeek=" + startDayWeek +
                ", status=" + status +
                ", etag='" + etag + '\'' +
                ", isShowTagsList=" + isShowTagsList +
                ", sortTypeOfAllProject=" + sortTypeOfAllProject +
                ", sortTypeOfInbox=" + sortTypeOfInbox +
                ", sortTypeOfAssign=" + sortTypeOfAssign +
                ", sortTypeOfToday=" + sortTypeOfToday +
                ", sortTypeOfWeekList=" + sortTypeOfWeekList +
                ", sortTypeOfTomorrow=" + sortTypeOfTomorrow +

                ", futureTaskStartFrom=" + futureTaskStartFrom +
                ", isShowScheduledList=" + isShowScheduledList +
                ", isShowAssignList=" + isShowAssignList +
                ", isShowTrashList=" + isShowTrashList +
                ", isFakeEmail=" + isFakeEmail +
                ", isShowAllList=" + isShowAllList +
                ", isShowPomodoro=" + isShowPomodoro +
                ", isLunarEnabled=" + isLunarEnabled +
                ", isHolidayEnabled=" + isHolidayEnabled +
                ", showWeekNumber=" + showWeekNumber +
                ", isNLPEnabled=" + isNLPEnabled +
                ", isDateRemovedInText=" + isDateRemovedInText +
                ", isTagRemovedInText=" + isTagRemovedInText +
                ", showFutureTask=" + showFutureTask +
                ", showCheckList=" + showCheckList +
                ", showCompleted=" + showCompleted +
                ", posOfOverdue=" + posOfOverdue +
                ", showDetail=" + showDetail +
                ", enabledClipboard=" + enabledClipboard +
                ", customizeSmartTimeConf=" + customizeSmartTimeConf +
                ", snoozeConf=" + snoozeConf +
                ", laterConf=" + laterConf +
                ", swipeLRShort=" + swipeLRShort +
                ", swipeLRLong=" + swipeLRLong +
                ", swipeRLShort=" + swipeRLShort +
                ", swipeRLLong=" + swipeRLLong +
                ", notificationMode=" + notificationMode +
                ", stickReminder=" + stickReminder +
                ", alertMode=" + alertMode +
                ", stickNavBar=" + stickNavBar +
                ", alertBeforeClose=" + alertBeforeClose +
                ", mobileSmartProjectMap=" + mobileSmartProjectMap +
                ", tabBars=" + tabBars +
                ", quickDateConfig=" + quickDateConfig +
                '}';
    }

    /**
     * Returns the field itself, which is null on a profile built with the no-argument constructor
     * until something assigns it.
     */
    public final QuickDateConfig getQuickDateConfig() {
        return quickDateConfig;
    }

    /**
     * An empty list counts the same as null, so assigning an empty list still shows the default
     * tabs. When a stored list is non-empty, that same list is returned rather than a copy, and
     * changes made through it alter this profile.
     */
    public final List<TabBarItem> getTabBars() {
        return tabBars == null || tabBars.isEmpty() ? TabBarItem.Companion.getDefaultTabBars() : tabBars;
    }
}
