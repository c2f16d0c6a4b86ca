/*
 * Copies each placed home-screen widget's settings from the "googleTaskAppWidgetConfigure"
 * SharedPreferences file into rows of the WIDGET_CONFIGURATION table of the given database. Each
 * public migrate method asks AppWidgetManager for the ids bound to one provider class, reads that
 * widget's keyed values into a PrefsData, turns them into a WidgetConfig through buildConfig with
 * a fixed widget-type code, and inserts one row per id. buildConfig fills defaults for missing
 * values and resolves which list, tag or group the widget shows. For week, grid and three-day
 * widgets it also stores a selected date through WidgetDateStore as a side effect. A missing user
 * or project id falls back to a query on the USER or PROJECT table of the same database.
 */
package com.selsatix.task.profile.repair;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selsatix.task.activity.widget.AppWidgetProvider4x4;
import com.selsatix.task.activity.widget.AppWidgetProviderGrid;
import com.selsatix.task.activity.widget.AppWidgetProviderThreeDay;
import com.selsatix.task.activity.widget.AppWidgetProviderUndoneCount;
import com.selsatix.task.activity.widget.AppWidgetProviderWeek;
import com.selsatix.task.activity.widget.AppWidgetScrollable;
import com.selsatix.task.activity.widget.GoogleTaskAppWidgetProviderLarge;
import com.selsatix.task.activity.widget.WidgetDateStore;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.greendao.ProjectDao;
import com.selsatix.task.greendao.UserDao;
import com.selsatix.task.greendao.WidgetConfigurationDao;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.StringUtils;

import java.util.Date;

/**
 * Migrates per-widget configuration from SharedPreferences into the WIDGET_CONFIGURATION table.
 */
public final class WidgetConfigMigrator {

    private final Context context;
    private final SQLiteDatabase db;
    private final AppWidgetManager appWidgetManager;
    private final SharedPreferences prefs;

    public WidgetConfigMigrator(Context context, SQLiteDatabase db) {
        this.context = context;
        this.db = db;
        this.appWidgetManager = AppWidgetManager.getInstance(context);
        // One preference file holds the settings of every widget type; readPrefs tells widgets
        // apart by appending the widget id to each key.
        this.prefs = context.getSharedPreferences("googleTaskAppWidgetConfigure", Context.MODE_PRIVATE);
    }

    public void migrateGoogleTaskLarge() {
        // Only ids currently placed for this provider are returned; an empty array runs the loop
        // zero times and inserts nothing.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, GoogleTaskAppWidgetProviderLarge.class));
        if (ids == null) return;
        for (int wid : ids) {
            // Type code 6 selects the listClickAction branch in buildConfig and the
            // default-project fallback in applyDefaultEntity.
            WidgetConfig widgetConfig = buildConfig(wid, readPrefs(wid), 6);
            insertConfig(widgetConfig);
        }
    }

    public void migrateWeek() {
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetProviderWeek.class));
        if (ids == null) return;
        for (int wid : ids) {
            // Type code 5 stores a week date through WidgetDateStore and defaults the entity to
            // the tomorrow list.
            WidgetConfig widgetConfig = buildConfig(wid, readPrefs(wid), 5);
            insertConfig(widgetConfig);
        }
    }

    public void migrateGrid() {
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetProviderGrid.class));
        if (ids == null) return;
        for (int wid : ids) {
            // Type code 7 stores a grid date and defaults the entity to the all-list id.
            WidgetConfig widgetConfig = buildConfig(wid, readPrefs(wid), 7);
            insertConfig(widgetConfig);
        }
    }

    public void migrateThreeDay() {
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetProviderThreeDay.class));
        if (ids == null) return;
        for (int wid : ids) {
            // Type code 8 copies the three-day start and end times, stores a date, and defaults
            // the entity to the three-day calendar id.
            WidgetConfig widgetConfig = buildConfig(wid, readPrefs(wid), 8);
            insertConfig(widgetConfig);
        }
    }

    public void migrateUndoneCount() {
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetProviderUndoneCount.class));
        if (ids == null) return;
        for (int wid : ids) {
            // Type code 4 copies mainClickAction into undoneClickAction, defaulting to 1.
            WidgetConfig widgetConfig = buildConfig(wid, readPrefs(wid), 4);
            insertConfig(widgetConfig);
        }
    }


    public void migrateScrollable() {
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetScrollable.class));
        if (ids == null) return;
        for (int wid : ids) {
            // Type code 1 hits no case in buildConfig's switch, so only the shared fields are set
            // and a missing entity falls back to the user's default project.
            WidgetConfig widgetConfig = buildConfig(wid, readPrefs(wid), 1);
            insertConfig(widgetConfig);
        }
    }

    public void migrate4x4() {
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetProvider4x4.class));
        if (ids == null) return;
        for (int wid : ids) {
            // Type code 2 behaves like type 1: shared fields only, with the default-project
            // fallback.
            WidgetConfig widgetConfig = buildConfig(wid, readPrefs(wid), 2);
            insertConfig(widgetConfig);
        }
    }

    /**
     * Builds the full row for one widget: shared fields first, then the entity, then fields
     * specific to the type code. userId must be set before applyEntityFromPrefs, because the
     * default-project fallback queries by it.
     */
    private WidgetConfig buildConfig(int widgetId, PrefsData p, int widgetType) {
        WidgetConfig widgetConfig = new WidgetConfig();
        widgetConfig.fontSize = 0;
        widgetConfig.appWidgetId = widgetId;
        // Both arguments are evaluated before the call, so the USER query runs for every widget
        // even when a user id was stored.
        widgetConfig.userId = firstNonEmpty(p.userId, queryLocalUserId());

        // entity / data source
        applyEntityFromPrefs(p, widgetConfig, widgetType);

        // sort, theme, show current date, hide due date, show complete task, alpha, show lunar
        int sortType = Integer.valueOf(firstNonEmpty(p.sortType, "0"));
        // A stored value that isn't an integer makes Integer.valueOf throw NumberFormatException,
        // which ends the calling migrate loop and leaves later widgets unmigrated.
        widgetConfig.sortType = Constants.SortType.fromValue(sortType);
        widgetConfig.widgetTheme = Integer.valueOf(firstNonEmpty(p.theme, "0"));
        // Boolean.valueOf gives true only for "true" in any letter case; any other stored text
        // becomes false.
        widgetConfig.enableCurrentDate = Boolean.valueOf(firstNonEmpty(p.enableCurrentDate, "false"));
        widgetConfig.isHideDate = Boolean.valueOf(firstNonEmpty(p.hideDueDate, "false"));
        widgetConfig.showCompleteTasks = Boolean.valueOf(firstNonEmpty(p.showCompleteTask, "false"));
        widgetConfig.alpha = Integer.valueOf(firstNonEmpty(p.alpha, "90"));
        // Already a boolean, so readPrefs supplies false when the key is absent.
        widgetConfig.showLunar = p.showLunar;
        switch (widgetType) {
            case 4:
                // undone count
                int undoneClickAction = Integer.valueOf(firstNonEmpty(p.mainClickAction, "1"));
                // Example: no stored main_click_action gives "1", so undoneClickAction is 1.
                widgetConfig.undoneClickAction = undoneClickAction;
                break;
            // The week date lives outside WidgetConfig; missing or unparsable text becomes the
            // current time through parseDate.
            case 5:
                // week
                WidgetDateStore.setWeekDate(widgetId, parseDate(p.weekSelectItem));
                break;
            case 6:
                // google task large
                widgetConfig.listClickAction = Integer.valueOf(firstNonEmpty(p.listClickAction, "0"));
                break;
            case 7:
                // grid
                WidgetDateStore.setGridDate(widgetId, parseDate(p.weekSelectItem));
                break;
            case 8:
                // start, end, date 3 days
                widgetConfig.threeDayStartTime = firstNonEmpty(p.threeDayStartTime, "09:00");
                widgetConfig.threeDayEndTime = firstNonEmpty(p.threeDayEndTime, "20:00");
                WidgetDateStore.setThreeDayDate(widgetId, parseDate(p.weekSelectItem));
                break;
            default:
                break;
        }

        return widgetConfig;
    }

    /**
     * Falls back to the current moment whenever DateUtils.parseDate yields null, so the
     * WidgetDateStore setters always receive a date.
     */
    private static Date parseDate(String weekSelectItem) {
        Date date = DateUtils.parseDate(weekSelectItem);
        if (date == null) {
            date = new Date();
        }
        return date;
    }

    /**
     * Strings count as empty when null or "", other types only when null. Example: ("", "0") gives
     * "0", ("3", "0") gives "3". The fallback b is returned unchecked and may itself be null.
     */
    private static <T> T firstNonEmpty(T a, T b) {
        if (a instanceof String ? TextUtils.isEmpty((String) a) : a == null) {
            return b;
        }
        return a;
    }

    /**
     * With a stored type, the type picks which preference supplies the id; 0 and 1 both use
     * taskListId, and an unparsable or unknown type becomes -1 and takes the default. The chosen
     * field is not checked, so type 2 with no stored tag leaves entityId null. Without a type, tag
     * wins over project group, which wins over task list: tag "work" plus list "42" gives type 2,
     * id "work".
     */
    private void applyEntityFromPrefs(PrefsData p, WidgetConfig widgetConfig, int widgetType) {
        if (!TextUtils.isEmpty(p.listIdType)) {
            int entityType = StringUtils.parseIntOrDefault(p.listIdType, -1);
            switch (entityType) {
                case 0: // project
                    widgetConfig.entityType = entityType;
                    widgetConfig.entityId = p.taskListId;
                    break;
                case 1:
                    widgetConfig.entityType = entityType;
                    widgetConfig.entityId = p.taskListId;
                    break;
                case 2: // tag
                    widgetConfig.entityType = entityType;
                    widgetConfig.entityId = p.tag;
                    break;
                case 3: // project group
                    widgetConfig.entityType = entityType;
                    widgetConfig.entityId = p.projectGroupAllTasksSid;
                    break;
                default:
                    applyDefaultEntity(widgetConfig.userId, widgetConfig, widgetType);
            }
        } else {
            if (!TextUtils.isEmpty(p.tag)) {
                widgetConfig.entityType = 2;
                widgetConfig.entityId = p.tag;
            } else if (!TextUtils.isEmpty(p.projectGroupAllTasksSid)) {
                widgetConfig.entityId = p.projectGroupAllTasksSid;
                widgetConfig.entityType = 3;
            } else if (!TextUtils.isEmpty(p.taskListId)) {
                widgetConfig.entityId = p.taskListId;
                widgetConfig.entityType = 0;
            } else {
                applyDefaultEntity(widgetConfig.userId, widgetConfig, widgetType);
            }
        }
    }

    /**
     * Writes every WidgetConfig field under its greenDAO column name. sortType is stored as the
     * enum's ordinal, not as the integer read from preferences. SQLiteDatabase.insert returns -1
     * on failure rather than throwing, and the result is ignored here.
     */
    private void insertConfig(WidgetConfig widgetConfig) {
        ContentValues cv = new ContentValues();
        cv.put(WidgetConfigurationDao.Properties.AppWidgetId.columnName, widgetConfig.appWidgetId);
        cv.put(WidgetConfigurationDao.Properties.UserId.columnName, widgetConfig.userId);
        cv.put(WidgetConfigurationDao.Properties.EntityType.columnName, widgetConfig.entityType);
        cv.put(WidgetConfigurationDao.Properties.EntityId.columnName, widgetConfig.entityId);
        cv.put(WidgetConfigurationDao.Properties.SortType.columnName, widgetConfig.sortType.ordinal());
        cv.put(WidgetConfigurationDao.Properties.EnableCurrentDate.columnName, widgetConfig.enableCurrentDate);
        cv.put(WidgetConfigurationDao.Properties.ListClickAction.columnName, widgetConfig.listClickAction);
        cv.put(WidgetConfigurationDao.Properties.UndoneClickAction.columnName, widgetConfig.undoneClickAction);
        cv.put(WidgetConfigurationDao.Properties.WidgetTheme.columnName, widgetConfig.widgetTheme);
        cv.put(WidgetConfigurationDao.Properties.IsHideDate.columnName, widgetConfig.isHideDate);
        cv.put(WidgetConfigurationDao.Properties.Alpha.columnName, widgetConfig.alpha);
        cv.put(WidgetConfigurationDao.Properties.ShowLunar.columnName, widgetConfig.showLunar);
        cv.put(WidgetConfigurationDao.Properties.ShowCompleteTasks.columnName, widgetConfig.showCompleteTasks);
        cv.put(WidgetConfigurationDao.Properties.ThreeDayStartTime.columnName, widgetConfig.threeDayStartTime);
        cv.put(WidgetConfigurationDao.Properties.ThreeDayEndTime.columnName, widgetConfig.threeDayEndTime);
        cv.put(WidgetConfigurationDao.Properties.FontSize.columnName, widgetConfig.fontSize);
        db.insert("WIDGET_CONFIGURATION", null, cv);
    }

    /**
     * Key prefixes must match the stored names exactly, including those with no underscore before
     * the id, such as "PREFIX_WIDGET_LIST_ID_TYPE" + 12 giving "PREFIX_WIDGET_LIST_ID_TYPE12".
     * getString throws ClassCastException if a key holds a non-string value.
     */
    private PrefsData readPrefs(int wid) {
        PrefsData p = new PrefsData();
        p.userId = prefs.getString("user_id_" + wid, null);
        p.taskListId = prefs.getString("PREFIX_TASKLIST_ID_" + wid, null);
        p.listIdType = prefs.getString("PREFIX_WIDGET_LIST_ID_TYPE" + wid, null);
        p.sortType = prefs.getString("PREFIX_SORT_TYPE_" + wid, null);
        p.theme = prefs.getString("PREFIX_THEME_" + wid, null);
        p.enableCurrentDate = prefs.getString("ENABLE_CURRENT_DATE_" + wid, null);
        p.listClickAction = prefs.getString("list_click_action_" + wid, null);
        p.mainClickAction = prefs.getString("main_click_action_" + wid, null);
        p.tag = prefs.getString("widget_tag_" + wid, null);
        p.weekSelectItem = prefs.getString("widget_week_select_item_" + wid, null);
        p.hideDueDate = prefs.getString("widget_hide_duedate_" + wid, null);
        p.showCompleteTask = prefs.getString("widget_show_complete_task_" + wid, null);
        p.alpha = prefs.getString("Widget_alpha_" + wid, null);
        p.showLunar = prefs.getBoolean("PREFIX_WIDGET_SHOW_LUNAR" + wid, false);
        p.projectGroupAllTasksSid = prefs.getString("widget_project_group_all_tasks_sid_" + wid, null);
        p.threeDayStartTime = prefs.getString("widget_three_day_start_time" + wid, null);
        p.threeDayEndTime = prefs.getString("widget_three_day_end_time" + wid, null);
        return p;
    }

    /**
     * Every branch sets entity type 0. Grid, week and three-day widgets get fixed special-list
     * ids; all other type codes get the user's default project id as text, for example "1" when no
     * such project exists.
     */
    private void applyDefaultEntity(String userId, WidgetConfig widgetConfig, int widgetType) {
        if (widgetType == 7) {
            widgetConfig.entityType = 0;
            widgetConfig.entityId = SpecialListIds.ALL_LIST_ID + "";
        } else if (widgetType == 5) {
            widgetConfig.entityType = 0;
            widgetConfig.entityId = SpecialListIds.TOMORROW_ID + "";
        } else if (widgetType == 8) {
            widgetConfig.entityType = 0;
            widgetConfig.entityId = SpecialListIds.THREE_DAY_CALENDAR_ID + "";
        } else {
            widgetConfig.entityType = 0;
            widgetConfig.entityId = queryDefaultProjectId(userId) + "";
        }
    }

    /**
     * Takes the first USER row whose activity column is "1"; with several matches the query's
     * unordered result decides. Returns "local_id" when no row matches.
     */
    private String queryLocalUserId() {
        final String whereSql = UserDao.Properties.Activity.columnName + " =? ";
        final String[] whereArgs = {"1"};
        Cursor cursor = null;
        try {
            String[] cols = {UserDao.Properties._id.columnName};
            cursor = db.query("USER", cols, whereSql, whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return "local_id";
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up the user's non-deleted default project; returns 1 when none is found, which
     * applyDefaultEntity then stores as "1".
     */
    private long queryDefaultProjectId(String userId) {
        final String whereSql = ProjectDao.Properties.UserId.columnName + " =? AND " + ProjectDao.Properties.DefaultProject.columnName
                + " =? AND " + ProjectDao.Properties.Deleted.columnName + " =? ";
        final String[] whereArgs = {userId, "1", "0"};
        Cursor cursor = null;
        try {
            String[] cols = {ProjectDao.Properties.Id.columnName};
            cursor = db.query("PROJECT", cols, whereSql, whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return 1;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /** Value holder for the old SharedPreferences keys. */
    static final class PrefsData {
        /**
         * Each field holds the raw stored text, or null when the key is absent.
         */
        String userId;
        String taskListId;
        String listIdType;
        String sortType;
        String theme;
        String enableCurrentDate;
        String listClickAction;
        String mainClickAction;
        String tag;
        String weekSelectItem;
        String hideDueDate;
        String showCompleteTask;
        String alpha;
        boolean showLunar;
        String projectGroupAllTasksSid;
        String threeDayStartTime;
        String threeDayEndTime;
    }
}
