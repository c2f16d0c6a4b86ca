package com.selsatix.task.constant;

/**
 * The app's shared enums and constant holders.
 * <p>
 * SortType, ReminderType, PromotionStatus, SpecialIdType, OverduePosition and NotificationMode are
 * stored by ordinal (greenDAO columns, parcels, preferences), so their constants keep their order
 * and new ones go at the end. TaskKind, SwipeAction, LaterConf and CalendarEventType are stored by
 * name.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * Ids with a fixed meaning.
     */
    public static final class Ids {
        /**
         * Stands for "the default list" where no real list id is known yet; the quota checks count
         * it as the inbox.
         */
        public static final long defaultId = -1L;
    }

    /**
     * Achievement levels run from 1 to 10, one badge and one color per level.
     */
    public static final class AchievementLevel {
        private static final int MIN_LEVEL = 1;
        private static final int MAX_LEVEL = 10;

        /**
         * The badge level for a rank level: below 1 gives 1 and above 10 gives 10.
         */
        public static int getLevel(int level) {
            if (level < MIN_LEVEL) {
                return MIN_LEVEL;
            }
            if (level > MAX_LEVEL) {
                return MAX_LEVEL;
            }
            return level;
        }
    }

    /**
     * Positions of the quick-add button. The setter of the setting takes POSITION_START or
     * POSITION_END and the getter answers LEFT or RIGHT, with LEFT equal to POSITION_START and
     * RIGHT equal to POSITION_END, so a value read can be written back unchanged.
     */
    public static final class QuickAddBtnPosition {
        public static final int POSITION_END = 1;
        public static final int POSITION_START = 2;
        public static final int RIGHT = POSITION_END;
        public static final int LEFT = POSITION_START;
    }

    /**
     * Positions of the undo button.
     */
    public static final class UndoBtnPosition {
        public static final int RIGHT = 1;
    }

    /**
     * How a list is sorted. value is the name the server uses; the local database and parcels
     * keep the ordinal.
     */
    public enum SortType {
        DUE_DATE("dueDate"),
        USER_ORDER("userOrder"),
        PRIORITY("priority"),
        PROJECT("project"),
        TAG("tag"),
        LEXICOGRAPHICAL("lexicographical"),
        SEARCH("search"),
        ASSIGNEE("assignee"),
        UNKNOWN("unknown");

        public final String value;

        SortType(String value) {
            this.value = value;
        }

        /**
         * By ordinal, the form the DAOs store. A number no constant has gives UNKNOWN.
         */
        public static SortType fromInt(int ordinal) {
            SortType[] types = values();
            if (ordinal < 0 || ordinal >= types.length) {
                return UNKNOWN;
            }
            return types[ordinal];
        }

        /**
         * By ordinal, like fromInt.
         */
        public static SortType fromValue(int ordinal) {
            return fromInt(ordinal);
        }

        /**
         * By ordinal, like fromInt.
         */
        public static SortType getSortType(int ordinal) {
            return fromInt(ordinal);
        }

        /**
         * By the server's name (value). Null or a name no constant has gives UNKNOWN, never null.
         */
        public static SortType fromName(String name) {
            for (SortType type : values()) {
                if (type.value.equals(name)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        /**
         * By the server's name, like fromName.
         */
        public static SortType of(String name) {
            return fromName(name);
        }
    }

    /**
     * A task is plain text or a checklist. Stored by name().
     */
    public enum TaskKind {
        TEXT,
        CHECKLIST;

        /**
         * By name. Null or an unknown name gives TEXT.
         */
        public static TaskKind fromString(String name) {
            for (TaskKind kind : values()) {
                if (kind.name().equals(name)) {
                    return kind;
                }
            }
            return TEXT;
        }
    }

    /**
     * Why a reminder fires: the task's own reminder, a snooze, or the next repeat. Stored by
     * ordinal.
     */
    public enum ReminderType {
        normal,
        snooze,
        repeat;

        /**
         * By ordinal. A number no constant has gives normal.
         */
        public static ReminderType fromOrdinal(int ordinal) {
            ReminderType[] types = values();
            if (ordinal < 0 || ordinal >= types.length) {
                return normal;
            }
            return types[ordinal];
        }

        /**
         * By ordinal, like fromOrdinal.
         */
        public static ReminderType fromValue(int ordinal) {
            return fromOrdinal(ordinal);
        }
    }

    /**
     * State of a promotion fetched from the server. Stored by ordinal.
     */
    public enum PromotionStatus {
        NEW
    }

    /**
     * Where a calendar event comes from: a subscribed calendar or the system calendar provider.
     * Parcels carry name().
     */
    public enum CalendarEventType {
        SUBSCRIBE,
        PROVIDER
    }

    /**
     * Whether a smart list is shown in the sidebar: automatically (when it has tasks), always, or
     * never. The stored status is the ordinal; value is the name the server uses.
     */
    public enum SpecialIdType {
        AUTO("auto"),
        SHOW("show"),
        HIDE("hide");

        public final String value;

        SpecialIdType(String value) {
            this.value = value;
        }

        /**
         * By ordinal. A number no constant has gives SHOW.
         */
        public static SpecialIdType fromOrdinal(int ordinal) {
            SpecialIdType[] types = values();
            if (ordinal < 0 || ordinal >= types.length) {
                return SHOW;
            }
            return types[ordinal];
        }

        /**
         * By the stored status, which is the ordinal.
         */
        public static SpecialIdType fromStatus(int status) {
            return fromOrdinal(status);
        }
    }

    /**
     * What a swipe on a task does. Stored by name().
     */
    public enum SwipeAction {
        NONE,
        MARK_DONE_TASK,
        CHANGE_PRIORITY,
        CHANGE_DUE_DATE,
        MOVE_TASK,
        DELETE_TASK,
        START_POMO,
        ESTIMATE_POMO,
        NEW_TAG;

        /**
         * By name. Null or an unknown name gives NONE.
         */
        public static SwipeAction fromString(String name) {
            for (SwipeAction action : values()) {
                if (action.name().equals(name)) {
                    return action;
                }
            }
            return NONE;
        }

        /**
         * By name, like fromString.
         */
        public static SwipeAction fromValue(String name) {
            return fromString(name);
        }
    }

    /**
     * The day "later" postpones a task to. Stored by name().
     */
    public enum LaterConf {
        SATURDAY,
        NEXT_MONDAY;

        /**
         * By name. Null or an unknown name gives NEXT_MONDAY, the default of a new user.
         */
        public static LaterConf fromString(String name) {
            for (LaterConf conf : values()) {
                if (conf.name().equals(name)) {
                    return conf;
                }
            }
            return NEXT_MONDAY;
        }

        /**
         * By name, like fromString.
         */
        public static LaterConf fromValue(String name) {
            return fromString(name);
        }
    }

    /**
     * Where overdue tasks are placed in a list. Stored by ordinal.
     */
    public enum OverduePosition {
        TOP_OF_LIST;

        /**
         * By ordinal. A number no constant has gives TOP_OF_LIST.
         */
        public static OverduePosition fromInt(int ordinal) {
            OverduePosition[] positions = values();
            if (ordinal < 0 || ordinal >= positions.length) {
                return TOP_OF_LIST;
            }
            return positions[ordinal];
        }

        /**
         * By ordinal, like fromInt.
         */
        public static OverduePosition fromValue(int ordinal) {
            return fromInt(ordinal);
        }
    }

    /**
     * How a reminder is shown: as a system notification only, or always with the reminder popup
     * window as well. Stored by ordinal in the profile and by name in the preferences.
     */
    public enum NotificationMode {
        SYSTEM,
        ALWAYS_SHOW_REMINDER_POPUP_WINDOW;

        /**
         * By ordinal. A number no constant has gives ALWAYS_SHOW_REMINDER_POPUP_WINDOW, the
         * profile's default.
         */
        public static NotificationMode fromInt(int ordinal) {
            NotificationMode[] modes = values();
            if (ordinal < 0 || ordinal >= modes.length) {
                return ALWAYS_SHOW_REMINDER_POPUP_WINDOW;
            }
            return modes[ordinal];
        }

        /**
         * By ordinal, like fromInt.
         */
        public static NotificationMode fromValue(int ordinal) {
            return fromInt(ordinal);
        }

        /**
         * By name(). Null or an unknown name gives SYSTEM, the preference's default.
         */
        public static NotificationMode getByName(String name) {
            for (NotificationMode mode : values()) {
                if (mode.name().equals(name)) {
                    return mode;
                }
            }
            return SYSTEM;
        }
    }
}
