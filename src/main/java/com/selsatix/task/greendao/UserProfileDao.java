/*
 * Maps UserProfile objects to and from the single UserProfile SQLite table through greenDAO's
 * AbstractDao. Column order is the shared contract: Properties gives each field a position,
 * createTable declares the columns in that order, the two bindValues methods write an entity into
 * 1-based statement slots (position plus one), and the readEntity methods read a cursor row at
 * offset plus position. Nullable fields become SQL NULL and come back as null, booleans are stored
 * as 1 or 0, enums are stored either as their ordinal or as their toString text, and nested
 * settings objects are stored as JSON text. The key is the autoincrement _id, which is written
 * back onto the entity after an insert.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.TabBarItem;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.data.converter.CustomizeSmartTimeConfConverter;
import com.selsatix.task.data.converter.LaterConfConverter;
import com.selsatix.task.data.converter.MobileSmartProjectMapConverter;
import com.selsatix.task.data.converter.NotificationModeConverter;
import com.selsatix.task.data.converter.PosOfOverdueConverter;
import com.selsatix.task.data.converter.QuickDateConfigJsonKt;
import com.selsatix.task.data.converter.SortTypeConverter;
import com.selsatix.task.data.converter.SwipeActionConverter;
import com.selsatix.task.data.converter.TabBarsConverter;
import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.model.CustomizeSmartTimeConf;
import com.selsatix.task.model.QuickDateConfig;
import com.selsatix.task.network.sync.entity.user.MobileSmartProject;

import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Data access object for UserProfile rows keyed by a Long id. AbstractDao supplies the insert,
 * update, load and query logic and calls back into the binding, reading and key methods below.
 * Adding a field means changing Properties, createTable, both bindValues methods and both
 * readEntity methods together, using the same position in every one of them.
 */
public class UserProfileDao extends AbstractDao<UserProfile, Long> {

    /**
     * Table name used by greenDAO. createTable and dropTable spell the same name inline, so a
     * rename must change all three places.
     */
    public static final String TABLENAME = "UserProfile";
    private final SortTypeConverter sortTypeOfAllProjectConverter = new SortTypeConverter();
    private final SortTypeConverter sortTypeOfInboxConverter = new SortTypeConverter();
    private final SortTypeConverter sortTypeOfAssignConverter = new SortTypeConverter();
    private final SortTypeConverter sortTypeOfTodayConverter = new SortTypeConverter();
    private final SortTypeConverter sortTypeOfWeekListConverter = new SortTypeConverter();
    private final SortTypeConverter sortTypeOfTomorrowConverter = new SortTypeConverter();
    private final PosOfOverdueConverter posOfOverdueConverter = new PosOfOverdueConverter();
    private final CustomizeSmartTimeConfConverter customizeSmartTimeConfConverter = new CustomizeSmartTimeConfConverter();
    private final LaterConfConverter laterConfConverter = new LaterConfConverter();
    private final SwipeActionConverter swipeLRShortConverter = new SwipeActionConverter();
    private final SwipeActionConverter swipeLRLongConverter = new SwipeActionConverter();
    private final SwipeActionConverter swipeRLShortConverter = new SwipeActionConverter();
    private final SwipeActionConverter swipeRLLongConverter = new SwipeActionConverter();
    private final NotificationModeConverter notificationModeConverter = new NotificationModeConverter();
    /**
     * Used by both readEntity methods to turn the text in column 48 into the Map<String,
     * MobileSmartProject> assigned to the entity.
     */
    private final MobileSmartProjectMapConverter mobileSmartProjectMapConverter = new MobileSmartProjectMapConverter();
    /**
     * Used by both readEntity methods to turn the text in column 49 into the List<TabBarItem>
     * assigned to the entity.
     */
    private final TabBarsConverter tabBarsConverter = new TabBarsConverter();

    /**
     * Column metadata used for building queries: each Property holds the position, Java type,
     * field name, primary-key flag and column name. The position must match the column's place in
     * createTable and the cursor offset read in readEntity. For example, SortTypeOfAllProject at
     * 12 is the thirteenth column created, is bound to statement slot 13 and is read from offset +
     * 12.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; it maps to the _id column, which SQLite fills
         * by autoincrement when the id is null on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * These three list-visibility properties are declared as int, not boolean, so they are
         * stored and read as plain integers instead of going through the 1/0 and != 0 conversion
         * the boolean properties use.
         */
        public final static Property IsShowTodayList = new Property(2, int.class, "isShowTodayList", false, "show_today_list");
        public final static Property IsShow7DaysList = new Property(3, int.class, "isShow7DaysList", false, "show_7days_list");
        public final static Property IsShowCompletedList = new Property(4, int.class, "isShowCompletedList", false, "show_completed_list");
        public final static Property DefaultReminderTime = new Property(5, String.class, "defaultReminderTime", false, "DEFAULT_REMINDER_TIME");
        public final static Property DailyReminderTime = new Property(6, String.class, "dailyReminderTime", false, "DAILY_REMINDER_TIME");
        public final static Property MeridiemType = new Property(7, int.class, "meridiemType", false, "MERIDIEM_TYPE");
        public final static Property StartDayWeek = new Property(8, int.class, "startDayWeek", false, "START_DAY_WEEK");
        /**
         * Stored in a column named _status rather than an uppercase name like most plain fields;
         * raw SQL must use the column name given here, not the field name.
         */
        public final static Property Status = new Property(9, int.class, "status", false, "_status");
        public final static Property Etag = new Property(10, String.class, "etag", false, "ETAG");
        public final static Property IsShowTagsList = new Property(11, boolean.class, "isShowTagsList", false, "show_tags_list");
        /**
         * The six sort-type properties are typed Integer because the entity's enum value is stored
         * as its ordinal number, and the column can be NULL.
         */
        public final static Property SortTypeOfAllProject = new Property(12, Integer.class, "sortTypeOfAllProject", false, "all_sort_type");
        public final static Property SortTypeOfInbox = new Property(13, Integer.class, "sortTypeOfInbox", false, "inbox_sort_type");
        public final static Property SortTypeOfAssign = new Property(14, Integer.class, "sortTypeOfAssign", false, "assign_sort_type");
        public final static Property SortTypeOfToday = new Property(15, Integer.class, "sortTypeOfToday", false, "today_sort_type");
        public final static Property SortTypeOfWeekList = new Property(16, Integer.class, "sortTypeOfWeekList", false, "week_list_sort_type");
        public final static Property SortTypeOfTomorrow = new Property(17, Integer.class, "sortTypeOfTomorrow", false, "tomorrow_sort_type");
        public final static Property IsShowScheduledList = new Property(18, boolean.class, "isShowScheduledList", false, "show_scheduled_list");
        public final static Property IsShowAssignList = new Property(19, boolean.class, "isShowAssignList", false, "show_assign_list");
        public final static Property IsShowTrashList = new Property(20, boolean.class, "isShowTrashList", false, "show_trash_list");
        public final static Property IsFakeEmail = new Property(21, boolean.class, "isFakeEmail", false, "fakedEmail");
        public final static Property IsShowAllList = new Property(22, boolean.class, "isShowAllList", false, "show_all_list");
        public final static Property IsShowPomodoro = new Property(23, boolean.class, "isShowPomodoro", false, "show_pomodoro");
        public final static Property IsLunarEnabled = new Property(24, boolean.class, "isLunarEnabled", false, "lunar_enabled");
        public final static Property IsHolidayEnabled = new Property(25, boolean.class, "isHolidayEnabled", false, "holiday_enabled");
        public final static Property ShowWeekNumber = new Property(26, boolean.class, "showWeekNumber", false, "show_week_number");
        public final static Property IsNLPEnabled = new Property(27, boolean.class, "isNLPEnabled", false, "nlp_enabled");
        public final static Property IsDateRemovedInText = new Property(28, boolean.class, "isDateRemovedInText", false, "date_removed_in_text");
        public final static Property IsTagRemovedInText = new Property(29, boolean.class, "isTagRemovedInText", false, "tag_removed_in_text");
        public final static Property ShowFutureTask = new Property(30, boolean.class, "showFutureTask", false, "show_future_task");
        public final static Property ShowCheckList = new Property(31, boolean.class, "showCheckList", false, "show_checklist");
        public final static Property ShowCompleted = new Property(32, boolean.class, "showCompleted", false, "show_completed");
        /**
         * The column is spelled post_of_overdue, and raw SQL must use that spelling. It holds the
         * ordinal of the entity's OverduePosition, or NULL.
         */
        public final static Property PosOfOverdue = new Property(33, Integer.class, "posOfOverdue", false, "post_of_overdue");
        public final static Property ShowDetail = new Property(34, boolean.class, "showDetail", false, "show_detail");
        public final static Property EnabledClipboard = new Property(35, boolean.class, "enabledClipboard", false, "enabled_clipboard");
        /**
         * Text column holding the JSON form of the entity's CustomizeSmartTimeConf object, or
         * NULL.
         */
        public final static Property CustomizeSmartTimeConf = new Property(36, String.class, "customizeSmartTimeConf", false, "customize_smart_time_conf");
        /**
         * A plain nullable integer, bound and read with no conversion.
         */
        public final static Property SnoozeConf = new Property(37, Integer.class, "snoozeConf", false, "snooze_conf");
        /**
         * Text column holding the toString text of the LaterConf enum, which is read back through
         * LaterConf.fromString.
         */
        public final static Property LaterConf = new Property(38, String.class, "laterConf", false, "later_conf");
        /**
         * The four swipe properties store SwipeAction values as text in the same way as LaterConf,
         * one column for each direction and gesture length.
         */
        public final static Property SwipeLRShort = new Property(39, String.class, "swipeLRShort", false, "swipe_lr_short");
        public final static Property SwipeLRLong = new Property(40, String.class, "swipeLRLong", false, "swipe_lr_long");
        public final static Property SwipeRLShort = new Property(41, String.class, "swipeRLShort", false, "swipe_rl_short");
        public final static Property SwipeRLLong = new Property(42, String.class, "swipeRLLong", false, "swipe_rl_long");
        /**
         * Integer column holding the ordinal of the NotificationMode enum.
         */
        public final static Property NotificationMode = new Property(43, Integer.class, "notificationMode", false, "notification_mode");
        public final static Property StickReminder = new Property(44, boolean.class, "stickReminder", false, "stick_reminder");
        public final static Property AlertMode = new Property(45, boolean.class, "alertMode", false, "alert_mode");
        public final static Property StickNavBar = new Property(46, boolean.class, "stickNavBar", false, "stick_nav_bar");
        public final static Property AlertBeforeClose = new Property(47, boolean.class, "alertBeforeClose", false, "alert_before_close");
        /**
         * The field mobileSmartProjectMap lives in the column named mobile_smart_project and holds
         * JSON text.
         */
        public final static Property MobileSmartProjectMap = new Property(48, String.class, "mobileSmartProjectMap", false, "mobile_smart_project");
        public final static Property TabBars = new Property(49, String.class, "tabBars", false, "tab_bars");
        /**
         * Text column written with QuickDateConfigJsonKt.toJson2 and read with fromJson2.
         */
        public final static Property QuickDateConfig = new Property(50, String.class, "quickDateConfig", false, "quick_date_config");
        /**
         * The last property, at position 51, so a row has 52 columns and the highest statement
         * slot is 52.
         */
        public final static Property EnableCountdown = new Property(51, boolean.class, "enableCountdown", false, "ENABLE_COUNTDOWN");
    }

    /**
     * Builds the DAO from the table configuration alone, without a session.
     */
    public UserProfileDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as above, but the DAO is also tied to the given DaoSession, which AbstractDao keeps.
     */
    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table is a no-op instead of an error. Columns backed by Java primitives
        // (int, boolean) are NOT NULL. String, boxed Integer, enum and JSON-backed fields allow
        // NULL. Booleans use INTEGER because SQLite has no boolean type. The inline index comments
        // give each column's Properties position.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"UserProfile\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"show_today_list\" INTEGER NOT NULL ," + // 2: isShowTodayList
                "\"show_7days_list\" INTEGER NOT NULL ," + // 3: isShow7DaysList
                "\"show_completed_list\" INTEGER NOT NULL ," + // 4: isShowCompletedList
                "\"DEFAULT_REMINDER_TIME\" TEXT," + // 5: defaultReminderTime
                "\"DAILY_REMINDER_TIME\" TEXT," + // 6: dailyReminderTime
                "\"MERIDIEM_TYPE\" INTEGER NOT NULL ," + // 7: meridiemType
                "\"START_DAY_WEEK\" INTEGER NOT NULL ," + // 8: startDayWeek
                "\"_status\" INTEGER NOT NULL ," + // 9: status
                "\"ETAG\" TEXT," + // 10: etag
                "\"show_tags_list\" INTEGER NOT NULL ," + // 11: isShowTagsList
                "\"all_sort_type\" INTEGER," + // 12: sortTypeOfAllProject
                "\"inbox_sort_type\" INTEGER," + // 13: sortTypeOfInbox
                "\"assign_sort_type\" INTEGER," + // 14: sortTypeOfAssign
                "\"today_sort_type\" INTEGER," + // 15: sortTypeOfToday
                "\"week_list_sort_type\" INTEGER," + // 16: sortTypeOfWeekList
                "\"tomorrow_sort_type\" INTEGER," + // 17: sortTypeOfTomorrow
                "\"show_scheduled_list\" INTEGER NOT NULL ," + // 18: isShowScheduledList
                "\"show_assign_list\" INTEGER NOT NULL ," + // 19: isShowAssignList
                "\"show_trash_list\" INTEGER NOT NULL ," + // 20: isShowTrashList
                "\"fakedEmail\" INTEGER NOT NULL ," + // 21: isFakeEmail
                "\"show_all_list\" INTEGER NOT NULL ," + // 22: isShowAllList
                "\"show_pomodoro\" INTEGER NOT NULL ," + // 23: isShowPomodoro
                "\"lunar_enabled\" INTEGER NOT NULL ," + // 24: isLunarEnabled
                "\"holiday_enabled\" INTEGER NOT NULL ," + // 25: isHolidayEnabled
                "\"show_week_number\" INTEGER NOT NULL ," + // 26: showWeekNumber
                "\"nlp_enabled\" INTEGER NOT NULL ," + // 27: isNLPEnabled
                "\"date_removed_in_text\" INTEGER NOT NULL ," + // 28: isDateRemovedInText
                "\"tag_removed_in_text\" INTEGER NOT NULL ," + // 29: isTagRemovedInText
                "\"show_future_task\" INTEGER NOT NULL ," + // 30: showFutureTask
                "\"show_checklist\" INTEGER NOT NULL ," + // 31: showCheckList
                "\"show_completed\" INTEGER NOT NULL ," + // 32: showCompleted
                "\"post_of_overdue\" INTEGER," + // 33: posOfOverdue
                "\"show_detail\" INTEGER NOT NULL ," + // 34: showDetail
                "\"enabled_clipboard\" INTEGER NOT NULL ," + // 35: enabledClipboard
                "\"customize_smart_time_conf\" TEXT," + // 36: customizeSmartTimeConf
                "\"snooze_conf\" INTEGER," + // 37: snoozeConf
                "\"later_conf\" TEXT," + // 38: laterConf
                "\"swipe_lr_short\" TEXT," + // 39: swipeLRShort
                "\"swipe_lr_long\" TEXT," + // 40: swipeLRLong
                "\"swipe_rl_short\" TEXT," + // 41: swipeRLShort
                "\"swipe_rl_long\" TEXT," + // 42: swipeRLLong
                "\"notification_mode\" INTEGER," + // 43: notificationMode
                "\"stick_reminder\" INTEGER NOT NULL ," + // 44: stickReminder
                "\"alert_mode\" INTEGER NOT NULL ," + // 45: alertMode
                "\"stick_nav_bar\" INTEGER NOT NULL ," + // 46: stickNavBar
                "\"alert_before_close\" INTEGER NOT NULL ," + // 47: alertBeforeClose
                "\"mobile_smart_project\" TEXT," + // 48: mobileSmartProjectMap
                "\"tab_bars\" TEXT," + // 49: tabBars
                "\"quick_date_config\" TEXT," + // 50: quickDateConfig
                "\"ENABLE_COUNTDOWN\" INTEGER NOT NULL );"); // 51: enableCountdown
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error. Dropping the table removes every
        // stored profile along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UserProfile\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProfile entity) {
        // Resets every slot to NULL first. Slots are bound only when a value is present, so
        // without this a reused statement would keep the previous entity's value in any slot whose
        // field is now null.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so SQLite assigns the next autoincrement _id on insert;
        // updateKeyAfterInsert then stores that row id on the entity.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // The int flags are bound as they are, with no 1/0 mapping, so any integer value is stored
        // and read back unchanged.
        stmt.bindLong(3, entity.isShowTodayList);
        stmt.bindLong(4, entity.isShow7DaysList);
        stmt.bindLong(5, entity.isShowCompletedList);

        // Reminder times are stored as the strings held by the entity; no format is checked here.
        String defaultReminderTime = entity.defaultReminderTime;
        if (defaultReminderTime != null) {
            stmt.bindString(6, defaultReminderTime);
        }

        String dailyReminderTime = entity.dailyReminderTime;
        if (dailyReminderTime != null) {
            stmt.bindString(7, dailyReminderTime);
        }
        // meridiemType, startDayWeek and status are primitive ints, so they are always bound,
        // which matches their NOT NULL columns.
        stmt.bindLong(8, entity.meridiemType);
        stmt.bindLong(9, entity.startDayWeek);
        stmt.bindLong(10, entity.status);

        // A null etag leaves slot 11 NULL, and it reads back as null.
        String etag = entity.etag;
        if (etag != null) {
            stmt.bindString(11, etag);
        }
        // Booleans become 1 or 0. readEntity treats any non-zero value as true.
        stmt.bindLong(12, entity.isShowTagsList ? 1L: 0L);

        // These enums are stored by ordinal(): for a constant declared third, the column gets 2.
        // Reordering or inserting constants in Constants.SortType changes what existing rows mean,
        // and reading goes through SortType.fromInt.
        Constants.SortType sortTypeOfAllProjectEnum = entity.sortTypeOfAllProject;
        if (sortTypeOfAllProjectEnum != null) {
            stmt.bindLong(13, sortTypeOfAllProjectEnum.ordinal());
        }

        Constants.SortType sortTypeOfInboxEnum = entity.sortTypeOfInbox;
        if (sortTypeOfInboxEnum != null) {
            stmt.bindLong(14, sortTypeOfInboxEnum.ordinal());
        }

        Constants.SortType sortTypeOfAssignEnum = entity.sortTypeOfAssign;
        if (sortTypeOfAssignEnum != null) {
            stmt.bindLong(15, sortTypeOfAssignEnum.ordinal());
        }

        Constants.SortType sortTypeOfTodayEnum = entity.sortTypeOfToday;
        if (sortTypeOfTodayEnum != null) {
            stmt.bindLong(16, sortTypeOfTodayEnum.ordinal());
        }

        Constants.SortType sortTypeOfWeekListEnum = entity.sortTypeOfWeekList;
        if (sortTypeOfWeekListEnum != null) {
            stmt.bindLong(17, sortTypeOfWeekListEnum.ordinal());
        }

        Constants.SortType sortTypeOfTomorrowEnum = entity.sortTypeOfTomorrow;
        if (sortTypeOfTomorrowEnum != null) {
            stmt.bindLong(18, sortTypeOfTomorrowEnum.ordinal());
        }
        // Fifteen boolean flags fill slots 19 to 33 in column order, each as 1 or 0.
        stmt.bindLong(19, entity.isShowScheduledList ? 1L: 0L);
        stmt.bindLong(20, entity.isShowAssignList ? 1L: 0L);
        stmt.bindLong(21, entity.isShowTrashList ? 1L: 0L);
        stmt.bindLong(22, entity.isFakeEmail ? 1L: 0L);
        stmt.bindLong(23, entity.isShowAllList ? 1L: 0L);
        stmt.bindLong(24, entity.isShowPomodoro ? 1L: 0L);
        stmt.bindLong(25, entity.isLunarEnabled ? 1L: 0L);
        stmt.bindLong(26, entity.isHolidayEnabled ? 1L: 0L);
        stmt.bindLong(27, entity.showWeekNumber ? 1L: 0L);
        stmt.bindLong(28, entity.isNLPEnabled ? 1L: 0L);
        stmt.bindLong(29, entity.isDateRemovedInText ? 1L: 0L);
        stmt.bindLong(30, entity.isTagRemovedInText ? 1L: 0L);
        stmt.bindLong(31, entity.showFutureTask ? 1L: 0L);
        stmt.bindLong(32, entity.showCheckList ? 1L: 0L);
        stmt.bindLong(33, entity.showCompleted ? 1L: 0L);

        // The same ordinal scheme, used for OverduePosition in slot 34.
        Constants.OverduePosition posOfOverdueEnum = entity.posOfOverdue;
        if (posOfOverdueEnum != null) {
            stmt.bindLong(34, posOfOverdueEnum.ordinal());
        }
        stmt.bindLong(35, entity.showDetail ? 1L: 0L);
        stmt.bindLong(36, entity.enabledClipboard ? 1L: 0L);

        // Nested settings objects are written as JSON text by the Gson that
        // JsonFactory.createGsonSerializingNulls returns. A null object leaves the column NULL
        // instead of writing JSON.
        CustomizeSmartTimeConf customizeSmartTimeConf = entity.customizeSmartTimeConf;
        if (customizeSmartTimeConf != null) {
            stmt.bindString(37, JsonFactory.createGsonSerializingNulls().toJson(customizeSmartTimeConf));
        }

        // Boxed Integer: null gives NULL; otherwise the number is bound directly.
        Integer snoozeConf = entity.snoozeConf;
        if (snoozeConf != null) {
            stmt.bindLong(38, snoozeConf);
        }

        // LaterConf and the four SwipeAction fields are stored as toString text rather than by
        // ordinal. The stored value therefore depends on each constant's toString, and the
        // matching fromString must accept it when the row is read.
        Constants.LaterConf laterConfEnum = entity.laterConf;
        if (laterConfEnum != null) {
            stmt.bindString(39, laterConfEnum.toString());
        }

        Constants.SwipeAction swipeLRShortEnum = entity.swipeLRShort;
        if (swipeLRShortEnum != null) {
            stmt.bindString(40, swipeLRShortEnum.toString());
        }

        Constants.SwipeAction swipeLRLongEnum = entity.swipeLRLong;
        if (swipeLRLongEnum != null) {
            stmt.bindString(41, swipeLRLongEnum.toString());
        }

        Constants.SwipeAction swipeRLShortEnum = entity.swipeRLShort;
        if (swipeRLShortEnum != null) {
            stmt.bindString(42, swipeRLShortEnum.toString());
        }

        Constants.SwipeAction swipeRLLongEnum = entity.swipeRLLong;
        if (swipeRLLongEnum != null) {
            stmt.bindString(43, swipeRLLongEnum.toString());
        }

        // NotificationMode goes back to ordinal storage, in slot 44.
        Constants.NotificationMode notificationModeEnum = entity.notificationMode;
        if (notificationModeEnum != null) {
            stmt.bindLong(44, notificationModeEnum.ordinal());
        }
        // Booleans in slots 45 to 48, stored as 1 or 0.
        stmt.bindLong(45, entity.stickReminder ? 1L: 0L);
        stmt.bindLong(46, entity.alertMode ? 1L: 0L);
        stmt.bindLong(47, entity.stickNavBar ? 1L: 0L);
        stmt.bindLong(48, entity.alertBeforeClose ? 1L: 0L);

        // The whole map is written as one JSON document. On read it goes through
        // mobileSmartProjectMapConverter instead of Gson directly.
        Map<String, MobileSmartProject> mobileSmartProjectMap = entity.mobileSmartProjectMap;
        if (mobileSmartProjectMap != null) {
            stmt.bindString(49, JsonFactory.createGsonSerializingNulls().toJson(mobileSmartProjectMap));
        }

        // The list of tab bar items is serialized the same way and read back through
        // tabBarsConverter.
        List<TabBarItem> tabBars = entity.tabBars;
        if (tabBars != null) {
            stmt.bindString(50, JsonFactory.createGsonSerializingNulls().toJson(tabBars));
        }

        QuickDateConfig quickDateConfig = entity.quickDateConfig;
        if (quickDateConfig != null) {
            // QuickDateConfig has its own text form from QuickDateConfigJsonKt.toJson2, which is
            // paired with fromJson2 on read.
            stmt.bindString(51, com.selsatix.task.data.converter.QuickDateConfigJsonKt.toJson2(quickDateConfig));
        }
        stmt.bindLong(52, entity.isQuickDateConfigSet ? 1L: 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // Same bindings as the DatabaseStatement variant, but against Android's SQLiteStatement
        // directly. The two must stay identical slot for slot, or rows written through one path
        // would read back differently from rows written through the other.
        stmt.clearBindings();

        // As above, a null id leaves slot 1 NULL so SQLite assigns the key.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.isShowTodayList);
        stmt.bindLong(4, entity.isShow7DaysList);
        stmt.bindLong(5, entity.isShowCompletedList);

        String defaultReminderTime = entity.defaultReminderTime;
        if (defaultReminderTime != null) {
            stmt.bindString(6, defaultReminderTime);
        }

        String dailyReminderTime = entity.dailyReminderTime;
        if (dailyReminderTime != null) {
            stmt.bindString(7, dailyReminderTime);
        }
        stmt.bindLong(8, entity.meridiemType);
        stmt.bindLong(9, entity.startDayWeek);
        stmt.bindLong(10, entity.status);

        String etag = entity.etag;
        if (etag != null) {
            stmt.bindString(11, etag);
        }
        stmt.bindLong(12, entity.isShowTagsList ? 1L: 0L);

        // Sort types are stored by ordinal in slots 13 to 18, as in the other variant.
        Constants.SortType sortTypeOfAllProjectEnum = entity.sortTypeOfAllProject;
        if (sortTypeOfAllProjectEnum != null) {
            stmt.bindLong(13, sortTypeOfAllProjectEnum.ordinal());
        }

        Constants.SortType sortTypeOfInboxEnum = entity.sortTypeOfInbox;
        if (sortTypeOfInboxEnum != null) {
            stmt.bindLong(14, sortTypeOfInboxEnum.ordinal());
        }

        Constants.SortType sortTypeOfAssignEnum = entity.sortTypeOfAssign;
        if (sortTypeOfAssignEnum != null) {
            stmt.bindLong(15, sortTypeOfAssignEnum.ordinal());
        }

        Constants.SortType sortTypeOfTodayEnum = entity.sortTypeOfToday;
        if (sortTypeOfTodayEnum != null) {
            stmt.bindLong(16, sortTypeOfTodayEnum.ordinal());
        }

        Constants.SortType sortTypeOfWeekListEnum = entity.sortTypeOfWeekList;
        if (sortTypeOfWeekListEnum != null) {
            stmt.bindLong(17, sortTypeOfWeekListEnum.ordinal());
        }

        Constants.SortType sortTypeOfTomorrowEnum = entity.sortTypeOfTomorrow;
        if (sortTypeOfTomorrowEnum != null) {
            stmt.bindLong(18, sortTypeOfTomorrowEnum.ordinal());
        }
        // Boolean flags in slots 19 to 33, each as 1 or 0.
        stmt.bindLong(19, entity.isShowScheduledList ? 1L: 0L);
        stmt.bindLong(20, entity.isShowAssignList ? 1L: 0L);
        stmt.bindLong(21, entity.isShowTrashList ? 1L: 0L);
        stmt.bindLong(22, entity.isFakeEmail ? 1L: 0L);
        stmt.bindLong(23, entity.isShowAllList ? 1L: 0L);
        stmt.bindLong(24, entity.isShowPomodoro ? 1L: 0L);
        stmt.bindLong(25, entity.isLunarEnabled ? 1L: 0L);
        stmt.bindLong(26, entity.isHolidayEnabled ? 1L: 0L);
        stmt.bindLong(27, entity.showWeekNumber ? 1L: 0L);
        stmt.bindLong(28, entity.isNLPEnabled ? 1L: 0L);
        stmt.bindLong(29, entity.isDateRemovedInText ? 1L: 0L);
        stmt.bindLong(30, entity.isTagRemovedInText ? 1L: 0L);
        stmt.bindLong(31, entity.showFutureTask ? 1L: 0L);
        stmt.bindLong(32, entity.showCheckList ? 1L: 0L);
        stmt.bindLong(33, entity.showCompleted ? 1L: 0L);

        Constants.OverduePosition posOfOverdueEnum = entity.posOfOverdue;
        if (posOfOverdueEnum != null) {
            stmt.bindLong(34, posOfOverdueEnum.ordinal());
        }
        stmt.bindLong(35, entity.showDetail ? 1L: 0L);
        stmt.bindLong(36, entity.enabledClipboard ? 1L: 0L);

        // The nested object goes to slot 37 as JSON text, or the slot stays NULL.
        CustomizeSmartTimeConf customizeSmartTimeConf = entity.customizeSmartTimeConf;
        if (customizeSmartTimeConf != null) {
            stmt.bindString(37, JsonFactory.createGsonSerializingNulls().toJson(customizeSmartTimeConf));
        }

        Integer snoozeConf = entity.snoozeConf;
        if (snoozeConf != null) {
            stmt.bindLong(38, snoozeConf);
        }

        // Text-stored enums in slots 39 to 43, the same as in the DatabaseStatement variant.
        Constants.LaterConf laterConfEnum = entity.laterConf;
        if (laterConfEnum != null) {
            stmt.bindString(39, laterConfEnum.toString());
        }

        Constants.SwipeAction swipeLRShortEnum = entity.swipeLRShort;
        if (swipeLRShortEnum != null) {
            stmt.bindString(40, swipeLRShortEnum.toString());
        }

        Constants.SwipeAction swipeLRLongEnum = entity.swipeLRLong;
        if (swipeLRLongEnum != null) {
            stmt.bindString(41, swipeLRLongEnum.toString());
        }

        Constants.SwipeAction swipeRLShortEnum = entity.swipeRLShort;
        if (swipeRLShortEnum != null) {
            stmt.bindString(42, swipeRLShortEnum.toString());
        }

        Constants.SwipeAction swipeRLLongEnum = entity.swipeRLLong;
        if (swipeRLLongEnum != null) {
            stmt.bindString(43, swipeRLLongEnum.toString());
        }

        Constants.NotificationMode notificationModeEnum = entity.notificationMode;
        if (notificationModeEnum != null) {
            stmt.bindLong(44, notificationModeEnum.ordinal());
        }
        stmt.bindLong(45, entity.stickReminder ? 1L: 0L);
        stmt.bindLong(46, entity.alertMode ? 1L: 0L);
        stmt.bindLong(47, entity.stickNavBar ? 1L: 0L);
        stmt.bindLong(48, entity.alertBeforeClose ? 1L: 0L);

        // Map and list go to slots 49 and 50 as JSON text.
        Map<String, MobileSmartProject> mobileSmartProjectMap = entity.mobileSmartProjectMap;
        if (mobileSmartProjectMap != null) {
            stmt.bindString(49, JsonFactory.createGsonSerializingNulls().toJson(mobileSmartProjectMap));
        }

        List<TabBarItem> tabBars = entity.tabBars;
        if (tabBars != null) {
            stmt.bindString(50, JsonFactory.createGsonSerializingNulls().toJson(tabBars));
        }

        QuickDateConfig quickDateConfig = entity.quickDateConfig;
        if (quickDateConfig != null) {
            stmt.bindString(51, com.selsatix.task.data.converter.QuickDateConfigJsonKt.toJson2(quickDateConfig));
        }
        stmt.bindLong(52, entity.isQuickDateConfigSet ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 0 and returns null for a NULL column. offset is the
        // index of this entity's first column in the cursor row, so this also works when the
        // table's columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing every column to the UserProfile constructor in column
        // order, so the argument order must match that constructor's parameters. Each nullable
        // column is checked with isNull first and yields null. Otherwise the raw value is
        // converted: ints stay ints, flags become true when non-zero, enum columns go through
        // fromInt or fromString, and JSON columns go through their converters.
        UserProfile entity = new UserProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // isShowTodayList
            cursor.getInt(offset + 3), // isShow7DaysList
            cursor.getInt(offset + 4), // isShowCompletedList
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // defaultReminderTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dailyReminderTime
            cursor.getInt(offset + 7), // meridiemType
            cursor.getInt(offset + 8), // startDayWeek
            cursor.getInt(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // etag
            cursor.getShort(offset + 11) != 0, // isShowTagsList
            cursor.isNull(offset + 12) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 12)), // sortTypeOfAllProject
            cursor.isNull(offset + 13) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 13)), // sortTypeOfInbox
            cursor.isNull(offset + 14) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 14)), // sortTypeOfAssign
            cursor.isNull(offset + 15) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 15)), // sortTypeOfToday
            cursor.isNull(offset + 16) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 16)), // sortTypeOfWeekList
            cursor.isNull(offset + 17) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 17)), // sortTypeOfTomorrow
            cursor.getShort(offset + 18) != 0, // isShowScheduledList
            cursor.getShort(offset + 19) != 0, // isShowAssignList
            cursor.getShort(offset + 20) != 0, // isShowTrashList
            cursor.getShort(offset + 21) != 0, // isFakeEmail
            cursor.getShort(offset + 22) != 0, // isShowAllList
            cursor.getShort(offset + 23) != 0, // isShowPomodoro
            cursor.getShort(offset + 24) != 0, // isLunarEnabled
            cursor.getShort(offset + 25) != 0, // isHolidayEnabled
            cursor.getShort(offset + 26) != 0, // showWeekNumber
            cursor.getShort(offset + 27) != 0, // isNLPEnabled
            cursor.getShort(offset + 28) != 0, // isDateRemovedInText
            cursor.getShort(offset + 29) != 0, // isTagRemovedInText
            cursor.getShort(offset + 30) != 0, // showFutureTask
            cursor.getShort(offset + 31) != 0, // showCheckList
            cursor.getShort(offset + 32) != 0, // showCompleted
            cursor.isNull(offset + 33) ? null : Constants.OverduePosition.fromInt(cursor.getInt(offset + 33)), // posOfOverdue
            cursor.getShort(offset + 34) != 0, // showDetail
            cursor.getShort(offset + 35) != 0, // enabledClipboard
            cursor.isNull(offset + 36) ? null : CustomizeSmartTimeConfConverter.fromDatabaseValue(cursor.getString(offset + 36)), // customizeSmartTimeConf
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // snoozeConf
            cursor.isNull(offset + 38) ? null : Constants.LaterConf.fromString(cursor.getString(offset + 38)), // laterConf
            cursor.isNull(offset + 39) ? null : Constants.SwipeAction.fromString(cursor.getString(offset + 39)), // swipeLRShort
            cursor.isNull(offset + 40) ? null : Constants.SwipeAction.fromString(cursor.getString(offset + 40)), // swipeLRLong
            cursor.isNull(offset + 41) ? null : Constants.SwipeAction.fromString(cursor.getString(offset + 41)), // swipeRLShort
            cursor.isNull(offset + 42) ? null : Constants.SwipeAction.fromString(cursor.getString(offset + 42)), // swipeRLLong
            cursor.isNull(offset + 43) ? null : Constants.NotificationMode.fromInt(cursor.getInt(offset + 43)), // notificationMode
            cursor.getShort(offset + 44) != 0, // stickReminder
            cursor.getShort(offset + 45) != 0, // alertMode
            cursor.getShort(offset + 46) != 0, // stickNavBar
            cursor.getShort(offset + 47) != 0, // alertBeforeClose
            cursor.isNull(offset + 48) ? null : mobileSmartProjectMapConverter.fromDatabaseValue(cursor.getString(offset + 48)), // mobileSmartProjectMap
            cursor.isNull(offset + 49) ? null : tabBarsConverter.fromDatabaseValue(cursor.getString(offset + 49)), // tabBars
            cursor.isNull(offset + 50) ? null : com.selsatix.task.data.converter.QuickDateConfigJsonKt.fromJson2(cursor.getString(offset + 50)), // quickDateConfig
            cursor.getShort(offset + 51) != 0 // enableCountdown
        );
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        // Refreshes an existing entity in place from the row, field by field, using the same
        // offsets and conversions as the constructor form. Fields whose column is NULL are set to
        // null, which overwrites whatever the object held before.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // The int-typed flags are copied as raw integers, the counterpart of binding them
        // unchanged.
        entity.isShowTodayList = cursor.getInt(offset + 2);
        entity.isShow7DaysList = cursor.getInt(offset + 3);
        entity.isShowCompletedList = cursor.getInt(offset + 4);
        entity.defaultReminderTime = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.dailyReminderTime = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.meridiemType = cursor.getInt(offset + 7);
        entity.startDayWeek = cursor.getInt(offset + 8);
        entity.status = cursor.getInt(offset + 9);
        entity.etag = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean; a stored 2 would also
        // read as true.
        entity.isShowTagsList = cursor.getShort(offset + 11) != 0;
        // A NULL column stays null; otherwise the stored number is handed to SortType.fromInt.
        entity.sortTypeOfAllProject = cursor.isNull(offset + 12) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 12));
        entity.sortTypeOfInbox = cursor.isNull(offset + 13) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 13));
        entity.sortTypeOfAssign = cursor.isNull(offset + 14) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 14));
        entity.sortTypeOfToday = cursor.isNull(offset + 15) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 15));
        entity.sortTypeOfWeekList = cursor.isNull(offset + 16) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 16));
        entity.sortTypeOfTomorrow = cursor.isNull(offset + 17) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 17));
        entity.isShowScheduledList = cursor.getShort(offset + 18) != 0;
        entity.isShowAssignList = cursor.getShort(offset + 19) != 0;
        entity.isShowTrashList = cursor.getShort(offset + 20) != 0;
        entity.isFakeEmail = cursor.getShort(offset + 21) != 0;
        entity.isShowAllList = cursor.getShort(offset + 22) != 0;
        entity.isShowPomodoro = cursor.getShort(offset + 23) != 0;
        entity.isLunarEnabled = cursor.getShort(offset + 24) != 0;
        entity.isHolidayEnabled = cursor.getShort(offset + 25) != 0;
        entity.showWeekNumber = cursor.getShort(offset + 26) != 0;
        entity.isNLPEnabled = cursor.getShort(offset + 27) != 0;
        entity.isDateRemovedInText = cursor.getShort(offset + 28) != 0;
        entity.isTagRemovedInText = cursor.getShort(offset + 29) != 0;
        entity.showFutureTask = cursor.getShort(offset + 30) != 0;
        entity.showCheckList = cursor.getShort(offset + 31) != 0;
        entity.showCompleted = cursor.getShort(offset + 32) != 0;
        // OverduePosition is read from its stored number through fromInt, in the same way as the
        // sort types.
        entity.posOfOverdue = cursor.isNull(offset + 33) ? null : Constants.OverduePosition.fromInt(cursor.getInt(offset + 33));
        entity.showDetail = cursor.getShort(offset + 34) != 0;
        entity.enabledClipboard = cursor.getShort(offset + 35) != 0;
        // JSON text is turned back into a CustomizeSmartTimeConf by
        // CustomizeSmartTimeConfConverter.fromDatabaseValue.
        entity.customizeSmartTimeConf = cursor.isNull(offset + 36) ? null : CustomizeSmartTimeConfConverter.fromDatabaseValue(cursor.getString(offset + 36));
        // Boxed read: a NULL column gives null rather than 0.
        entity.snoozeConf = cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37);
        // Text-stored enums are looked up by fromString on the stored toString text.
        entity.laterConf = cursor.isNull(offset + 38) ? null : Constants.LaterConf.fromString(cursor.getString(offset + 38));
        entity.swipeLRShort = cursor.isNull(offset + 39) ? null : Constants.SwipeAction.fromString(cursor.getString(offset + 39));
        entity.swipeLRLong = cursor.isNull(offset + 40) ? null : Constants.SwipeAction.fromString(cursor.getString(offset + 40));
        entity.swipeRLShort = cursor.isNull(offset + 41) ? null : Constants.SwipeAction.fromString(cursor.getString(offset + 41));
        entity.swipeRLLong = cursor.isNull(offset + 42) ? null : Constants.SwipeAction.fromString(cursor.getString(offset + 42));
        // NotificationMode is read from its stored number through fromInt.
        entity.notificationMode = cursor.isNull(offset + 43) ? null : Constants.NotificationMode.fromInt(cursor.getInt(offset + 43));
        entity.stickReminder = cursor.getShort(offset + 44) != 0;
        entity.alertMode = cursor.getShort(offset + 45) != 0;
        entity.stickNavBar = cursor.getShort(offset + 46) != 0;
        entity.alertBeforeClose = cursor.getShort(offset + 47) != 0;
        // The map and list columns use the converter fields declared at the top of the class.
        entity.mobileSmartProjectMap = cursor.isNull(offset + 48) ? null : mobileSmartProjectMapConverter.fromDatabaseValue(cursor.getString(offset + 48));
        entity.tabBars = cursor.isNull(offset + 49) ? null : tabBarsConverter.fromDatabaseValue(cursor.getString(offset + 49));
        // Parsed by fromJson2, the counterpart of the toJson2 call in bindValues.
        entity.quickDateConfig = cursor.isNull(offset + 50) ? null : com.selsatix.task.data.converter.QuickDateConfigJsonKt.fromJson2(cursor.getString(offset + 50));
        entity.isQuickDateConfigSet = cursor.getShort(offset + 51) != 0;
     }
    
    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // Called after an insert with SQLite's row id. For an INTEGER PRIMARY KEY column the row
        // id is the _id value, so assigning it keeps the entity's key in step with its row; for
        // example, a new profile inserted as row 5 gets id 5.
        entity.id = rowId;
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(UserProfile entity) {
        // Tolerates null: a null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override    
    public boolean hasKey(UserProfile entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null. It returns false
        // for an entity whose id is still null, as before its first insert.
        return entity.id != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write changes to existing rows for this entity type.
        return true;
    }
    
}
