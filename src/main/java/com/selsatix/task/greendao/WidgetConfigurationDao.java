/*
 * Stores widget configuration records in the WIDGET_CONFIGURATION SQLite table by extending
 * greenDAO's AbstractDao, keyed on a nullable Long id. createTable and dropTable manage the
 * schema. The two bindValues overloads flatten a WidgetConfig into 21 statement parameters for
 * writes, and the two readEntity overloads either build a new object from a cursor row or refill
 * an existing one. All of them share one column order: column n in the CREATE statement is
 * Property n, bind parameter n+1 and cursor position offset+n, so adding or reordering a column
 * means changing every one of these places together. After an insert, updateKeyAfterInsert copies
 * the new row id back into the entity.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.data.converter.FilterSidsConverter;
import com.selsatix.task.data.converter.SortTypeConverter;
import com.selsatix.task.filter.data.model.FilterSids;
import com.selsatix.task.gson.JsonFactory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long key type matches the _id column; a null id marks an entity that has no row yet.
 */
public class WidgetConfigurationDao extends AbstractDao<WidgetConfig, Long> {

    /**
     * createTable and dropTable spell the table name out literally rather than reading this
     * constant, so a rename needs edits in all three places.
     */
    public static final String TABLENAME = "WIDGET_CONFIGURATION";
    private final SortTypeConverter sortTypeConverter = new SortTypeConverter();
    private final FilterSidsConverter filterSidsConverter = new FilterSidsConverter();

    /**
     * Column metadata for greenDAO queries, such as Properties.AppWidgetId.eq(id) in a
     * QueryBuilder. The first constructor argument is the column ordinal and must equal the cursor
     * offset used in readEntity. The fourth argument marks the primary key, and only Id sets it.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppWidgetId = new Property(1, int.class, "appWidgetId", false, "APP_WIDGET_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property EntityType = new Property(3, int.class, "entityType", false, "ENTITY_TYPE");
        public final static Property EntityId = new Property(4, String.class, "entityId", false, "ENTITY_ID");
        /**
         * Declared as the boxed Integer because SORT_TYPE holds the enum's ordinal and may be
         * NULL, unlike the NOT NULL int columns.
         */
        public final static Property SortType = new Property(5, Integer.class, "sortType", false, "SORT_TYPE");
        public final static Property FontSize = new Property(6, int.class, "fontSize", false, "FONT_SIZE");
        public final static Property EnableCurrentDate = new Property(7, boolean.class, "enableCurrentDate", false, "ENABLE_CURRENT_DATE");
        public final static Property ListClickAction = new Property(8, int.class, "listClickAction", false, "LIST_CLICK_ACTION");
        public final static Property UndoneClickAction = new Property(9, int.class, "undoneClickAction", false, "UNDONE_CLICK_ACTION");
        public final static Property WidgetTheme = new Property(10, int.class, "widgetTheme", false, "WIDGET_THEME");
        public final static Property IsHideDate = new Property(11, boolean.class, "isHideDate", false, "IS_HIDE_DATE");
        public final static Property Alpha = new Property(12, int.class, "alpha", false, "ALPHA");
        public final static Property ShowLunar = new Property(13, boolean.class, "showLunar", false, "SHOW_LUNAR");
        public final static Property ShowCompleteTasks = new Property(14, boolean.class, "showCompleteTasks", false, "SHOW_COMPLETE_TASKS");
        public final static Property ShowTaskDetail = new Property(15, boolean.class, "showTaskDetail", false, "SHOW_TASK_DETAIL");
        public final static Property ShowOfficeRestDay = new Property(16, boolean.class, "showOfficeRestDay", false, "SHOW_OFFICE_REST_DAY");
        public final static Property ThreeDayStartTime = new Property(17, String.class, "threeDayStartTime", false, "THREE_DAY_START_TIME");
        public final static Property ThreeDayEndTime = new Property(18, String.class, "threeDayEndTime", false, "THREE_DAY_END_TIME");
        /**
         * Declared as a String column because the FilterSids object is stored as JSON text.
         * bindValues writes it with Gson, and readEntity parses it through FilterSidsConverter.
         */
        public final static Property FilterSids = new Property(19, String.class, "filterSids", false, "FILTER_SIDS");
        public final static Property ShowRepeatInstances = new Property(20, boolean.class, "showRepeatInstances", false, "SHOW_REPEAT_INSTANCES");
    }

    public WidgetConfigurationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also receives the DaoSession this DAO belongs to.
     */
    public WidgetConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, the IF NOT EXISTS prefix makes a repeated call harmless; with false,
     * a second call fails because the table already exists. The nullable columns (_id, USER_ID,
     * ENTITY_ID, SORT_TYPE, the two time strings and FILTER_SIDS) are exactly the ones bindValues
     * binds conditionally, and every other column is NOT NULL and always bound.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WIDGET_CONFIGURATION\" (" + 
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_WIDGET_ID\" INTEGER NOT NULL ," + // 1: appWidgetId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"ENTITY_TYPE\" INTEGER NOT NULL ," + // 3: entityType
                "\"ENTITY_ID\" TEXT," + // 4: entityId
                "\"SORT_TYPE\" INTEGER," + // 5: sortType
                "\"FONT_SIZE\" INTEGER NOT NULL ," + // 6: fontSize
                "\"ENABLE_CURRENT_DATE\" INTEGER NOT NULL ," + // 7: enableCurrentDate
                "\"LIST_CLICK_ACTION\" INTEGER NOT NULL ," + // 8: listClickAction
                "\"UNDONE_CLICK_ACTION\" INTEGER NOT NULL ," + // 9: undoneClickAction
                "\"WIDGET_THEME\" INTEGER NOT NULL ," + // 10: widgetTheme
                "\"IS_HIDE_DATE\" INTEGER NOT NULL ," + // 11: isHideDate
                "\"ALPHA\" INTEGER NOT NULL ," + // 12: alpha
                "\"SHOW_LUNAR\" INTEGER NOT NULL ," + // 13: showLunar
                "\"SHOW_COMPLETE_TASKS\" INTEGER NOT NULL ," + // 14: showCompleteTasks
                "\"SHOW_TASK_DETAIL\" INTEGER NOT NULL ," + // 15: showTaskDetail
                "\"SHOW_OFFICE_REST_DAY\" INTEGER NOT NULL ," + // 16: showOfficeRestDay
                "\"THREE_DAY_START_TIME\" TEXT," + // 17: threeDayStartTime
                "\"THREE_DAY_END_TIME\" TEXT," + // 18: threeDayEndTime
                "\"FILTER_SIDS\" TEXT," + // 19: filterSids
                "\"SHOW_REPEAT_INSTANCES\" INTEGER NOT NULL );"); // 20: showRepeatInstances
    }

    /**
     * Removes the table together with every stored widget configuration; with ifExists false, the
     * call fails when the table is missing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIDGET_CONFIGURATION\"";
        db.execSQL(sql);
    }

    /**
     * Binding for greenDAO's DatabaseStatement abstraction. Parameter indexes are 1-based, one
     * above the Property ordinal, so SORT_TYPE (ordinal 5) is parameter 6. The SQLiteStatement
     * overload below must bind the same values at the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WidgetConfig entity) {
        // clearBindings resets every parameter to NULL, so a nullable field skipped below is
        // written as NULL rather than keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id leaves parameter 1 NULL, and SQLite then assigns the next row id to the
        // INTEGER PRIMARY KEY AUTOINCREMENT column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.appWidgetId);
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.entityType);
 
        String entityId = entity.entityId;
        if (entityId != null) {
            stmt.bindString(5, entityId);
        }
 
        Constants.SortType sortType = entity.sortType;
        if (sortType != null) {
            // Stores the enum's ordinal, so the third SortType constant is written as 2. Inserting
            // or reordering constants in SortType changes the number written for the same value,
            // and rows already stored would then be read back through SortType.fromInt as a
            // different value.
            stmt.bindLong(6, sortType.ordinal());
        }
        stmt.bindLong(7, entity.fontSize);
        // Booleans go into INTEGER columns as 1 or 0, and readEntity treats any non-zero value as
        // true.
        stmt.bindLong(8, entity.enableCurrentDate ? 1L: 0L);
        stmt.bindLong(9, entity.listClickAction);
        stmt.bindLong(10, entity.undoneClickAction);
        stmt.bindLong(11, entity.widgetTheme);
        stmt.bindLong(12, entity.isHideDate ? 1L: 0L);
        stmt.bindLong(13, entity.alpha);
        stmt.bindLong(14, entity.showLunar ? 1L: 0L);
        stmt.bindLong(15, entity.showCompleteTasks ? 1L: 0L);
        stmt.bindLong(16, entity.showTaskDetail ? 1L: 0L);
        stmt.bindLong(17, entity.showOfficeRestDay ? 1L: 0L);
 
        String threeDayStartTime = entity.threeDayStartTime;
        if (threeDayStartTime != null) {
            stmt.bindString(18, threeDayStartTime);
        }
 
        String threeDayEndTime = entity.threeDayEndTime;
        if (threeDayEndTime != null) {
            stmt.bindString(19, threeDayEndTime);
        }
 
        FilterSids filterSids = entity.getFilterSids();
        if (filterSids != null) {
            // Each bind creates a fresh Gson from JsonFactory. A null FilterSids leaves the column
            // NULL instead of writing a JSON null string.
            stmt.bindString(20, JsonFactory.createGson().toJson(filterSids));
        }
 
        stmt.bindLong(21, entity.showRepeatInstances ? 1L: 0L);
    }

    /**
     * Same mapping for a raw Android SQLiteStatement; every index and conversion here mirrors the
     * DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WidgetConfig entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.appWidgetId);
 
        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.entityType);
 
        String entityId = entity.entityId;
        if (entityId != null) {
            stmt.bindString(5, entityId);
        }
 
        Constants.SortType sortType = entity.sortType;
        if (sortType != null) {
            stmt.bindLong(6, sortType.ordinal());
        }
        stmt.bindLong(7, entity.fontSize);
        stmt.bindLong(8, entity.enableCurrentDate ? 1L: 0L);
        stmt.bindLong(9, entity.listClickAction);
        stmt.bindLong(10, entity.undoneClickAction);
        stmt.bindLong(11, entity.widgetTheme);
        stmt.bindLong(12, entity.isHideDate ? 1L: 0L);
        stmt.bindLong(13, entity.alpha);
        stmt.bindLong(14, entity.showLunar ? 1L: 0L);
        stmt.bindLong(15, entity.showCompleteTasks ? 1L: 0L);
        stmt.bindLong(16, entity.showTaskDetail ? 1L: 0L);
        stmt.bindLong(17, entity.showOfficeRestDay ? 1L: 0L);
 
        String threeDayStartTime = entity.threeDayStartTime;
        if (threeDayStartTime != null) {
            stmt.bindString(18, threeDayStartTime);
        }
 
        String threeDayEndTime = entity.threeDayEndTime;
        if (threeDayEndTime != null) {
            stmt.bindString(19, threeDayEndTime);
        }
 
        FilterSids filterSids = entity.getFilterSids();
        if (filterSids != null) {
            stmt.bindString(20, JsonFactory.createGson().toJson(filterSids));
        }
 
        stmt.bindLong(21, entity.showRepeatInstances ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the primary key is read. offset is where this table's columns begin in the row, and
        // it is non-zero when other columns precede them in the same cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
 
    @Override
    public WidgetConfig readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally to WidgetConfig's all-fields constructor, so their
        // order must match its parameter list. NOT NULL columns are read without an isNull check
        // because createTable forbids NULL there. Nullable ones become null, and SORT_TYPE and
        // FILTER_SIDS are converted back only when present.
        WidgetConfig entity = new WidgetConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // appWidgetId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getInt(offset + 3), // entityType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // entityId
            cursor.isNull(offset + 5) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 5)), // sortType
            cursor.getInt(offset + 6), // fontSize
            cursor.getShort(offset + 7) != 0, // enableCurrentDate
            cursor.getInt(offset + 8), // listClickAction
            cursor.getInt(offset + 9), // undoneClickAction
            cursor.getInt(offset + 10), // widgetTheme
            cursor.getShort(offset + 11) != 0, // isHideDate
            cursor.getInt(offset + 12), // alpha
            cursor.getShort(offset + 13) != 0, // showLunar
            cursor.getShort(offset + 14) != 0, // showCompleteTasks
            cursor.getShort(offset + 15) != 0, // showTaskDetail
            cursor.getShort(offset + 16) != 0, // showOfficeRestDay
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // threeDayStartTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // threeDayEndTime
            cursor.isNull(offset + 19) ? null : FilterSidsConverter.convertToEntityProperty(cursor.getString(offset + 19)), // filterSids
            cursor.getShort(offset + 20) != 0 // showRepeatInstances
        );
        // The returned object carries the row's id, so hasKey is true for any row read back from
        // the table.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WidgetConfig entity, int offset) {
        // Refills an existing instance with the same positions and conversions as the
        // constructor-based readEntity. Every field is overwritten, including id, and a NULL
        // column sets its field to null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.appWidgetId = cursor.getInt(offset + 1);
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.entityType = cursor.getInt(offset + 3);
        entity.entityId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.sortType = cursor.isNull(offset + 5) ? null : Constants.SortType.fromInt(cursor.getInt(offset + 5));
        entity.fontSize = cursor.getInt(offset + 6);
        entity.enableCurrentDate = cursor.getShort(offset + 7) != 0;
        entity.listClickAction = cursor.getInt(offset + 8);
        entity.undoneClickAction = cursor.getInt(offset + 9);
        entity.widgetTheme = cursor.getInt(offset + 10);
        entity.isHideDate = cursor.getShort(offset + 11) != 0;
        entity.alpha = cursor.getInt(offset + 12);
        entity.showLunar = cursor.getShort(offset + 13) != 0;
        entity.showCompleteTasks = cursor.getShort(offset + 14) != 0;
        entity.showTaskDetail = cursor.getShort(offset + 15) != 0;
        entity.showOfficeRestDay = cursor.getShort(offset + 16) != 0;
        entity.threeDayStartTime = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.threeDayEndTime = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        // Uses the static FilterSidsConverter method, the same parser the other readEntity
        // overload uses.
        entity.filterSids = cursor.isNull(offset + 19) ? null : FilterSidsConverter.convertToEntityProperty(cursor.getString(offset + 19));
        entity.showRepeatInstances = cursor.getShort(offset + 20) != 0;
    }
     
    @Override
    protected final Long updateKeyAfterInsert(WidgetConfig entity, long rowId) {
        // rowId is SQLite's id for the inserted row. Writing it into entity.id makes getKey and
        // hasKey reflect the stored row from this point on.
        entity.id = rowId;
        return rowId;
    }
    
    @Override
    public Long getKey(WidgetConfig entity) {
        // A null entity and an entity not yet inserted both yield null.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WidgetConfig entity) {
        // Unlike getKey, this dereferences entity directly, so the argument must be non-null.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, which tells greenDAO that existing WidgetConfig rows may be updated in
        // place.
        return true;
    }
    
}
