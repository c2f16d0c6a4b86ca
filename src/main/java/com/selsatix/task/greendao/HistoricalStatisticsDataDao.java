/*
 * Maps DailyStats entities to rows of the HISTORICAL_STATISTICS_DATA table through greenDAO's
 * AbstractDao, which calls these overrides when inserting, updating and loading. Scalar fields go
 * into INTEGER and TEXT columns. The four date-keyed maps are stored as strings: bindValues
 * serializes them with static DailyStats converter methods, and readEntity rebuilds them with the
 * converter instances held in fields. The Properties ordinals, the CREATE TABLE column order, the
 * bind indexes and the cursor offsets must all agree, so a new column goes at the same position in
 * each.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.DailyStats;

import java.util.Date;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class HistoricalStatisticsDataDao extends AbstractDao<DailyStats, Long> {

    public static final String TABLENAME = "HISTORICAL_STATISTICS_DATA";

    /**
     * Properties of entity DailyStats.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal gives a column's position: bindValues binds at ordinal plus one and
         * readEntity reads at offset plus ordinal, so SearchDate (ordinal 1) is bound at index 2
         * and read at offset + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SearchDate = new Property(1, Date.class, "searchDate", false, "SEARCH_DATE");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property ByDays = new Property(3, String.class, "byDays", false, "BY_DAYS");
        public final static Property CompletedRateByWeeks = new Property(4, String.class, "completedRateByWeeks", false, "COMPLETED_RATE_BY_WEEKS");
        public final static Property CompletedRateByMonths = new Property(5, String.class, "completedRateByMonths", false, "COMPLETED_RATE_BY_MONTHS");
        public final static Property DailyScores = new Property(6, String.class, "dailyScores", false, "DAILY_SCORES");
    }

    /**
     * One converter instance per map column, used only when reading rows; writing goes through the
     * static toJson3 and toJson4 methods instead. Integer-valued maps use IntMapJson and
     * Float-valued maps use FloatMapJson.
     */
    private final DailyStats.IntMapJson byDaysConverter = new DailyStats.IntMapJson();
    private final DailyStats.FloatMapJson completedRateByWeeksConverter = new DailyStats.FloatMapJson();
    private final DailyStats.FloatMapJson completedRateByMonthsConverter = new DailyStats.FloatMapJson();
    private final DailyStats.IntMapJson dailyScoresConverter = new DailyStats.IntMapJson();

    public HistoricalStatisticsDataDao(DaoConfig config) {
        super(config);
    }

    public HistoricalStatisticsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the call does nothing when the table already exists. _id is INTEGER
     * PRIMARY KEY, so it aliases the SQLite rowid, and AUTOINCREMENT keeps ids from being reused
     * after deletes.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORICAL_STATISTICS_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SEARCH_DATE\" INTEGER," +
                "\"USER_ID\" TEXT," +
                "\"BY_DAYS\" TEXT," +
                "\"COMPLETED_RATE_BY_WEEKS\" TEXT," +
                "\"COMPLETED_RATE_BY_MONTHS\" TEXT," +
                "\"DAILY_SCORES\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORICAL_STATISTICS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyStats entity) {
        // The statement is reused, so it is cleared first: any null field below is left unbound
        // and written as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            // A null id leaves parameter 1 unbound, so SQLite assigns the next rowid on insert.
            stmt.bindLong(1, id);
        }

        Date searchDate = entity.searchDate;
        if (searchDate != null) {
            // Dates are stored as a plain long of epoch milliseconds from getTime, and read back
            // with new Date(long).
            stmt.bindLong(2, searchDate.getTime());
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        Map<Date, Integer> byDays = entity.byDays;
        if (byDays != null) {
            // The string written here must be one that the matching converter's parse method can
            // read back in readEntity.
            stmt.bindString(4, DailyStats.IntMapJson.toJson3(byDays));
        }

        Map<Date, Float> completedRateByWeeks = entity.completedRateByWeeks;
        if (completedRateByWeeks != null) {
            stmt.bindString(5, DailyStats.FloatMapJson.toJson4(completedRateByWeeks));
        }

        Map<Date, Float> completedRateByMonths = entity.completedRateByMonths;
        if (completedRateByMonths != null) {
            stmt.bindString(6, DailyStats.FloatMapJson.toJson4(completedRateByMonths));
        }

        Map<Date, Integer> dailyScores = entity.dailyScores;
        if (dailyScores != null) {
            stmt.bindString(7, DailyStats.IntMapJson.toJson3(dailyScores));
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement; the
     * two must keep identical indexes and conversions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyStats entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Date searchDate = entity.searchDate;
        if (searchDate != null) {
            stmt.bindLong(2, searchDate.getTime());
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        Map<Date, Integer> byDays = entity.byDays;
        if (byDays != null) {
            stmt.bindString(4, DailyStats.IntMapJson.toJson3(byDays));
        }

        Map<Date, Float> completedRateByWeeks = entity.completedRateByWeeks;
        if (completedRateByWeeks != null) {
            stmt.bindString(5, DailyStats.FloatMapJson.toJson4(completedRateByWeeks));
        }

        Map<Date, Float> completedRateByMonths = entity.completedRateByMonths;
        if (completedRateByMonths != null) {
            stmt.bindString(6, DailyStats.FloatMapJson.toJson4(completedRateByMonths));
        }

        Map<Date, Integer> dailyScores = entity.dailyScores;
        if (dailyScores != null) {
            stmt.bindString(7, DailyStats.IntMapJson.toJson3(dailyScores));
        }
    }

    /**
     * Reads _id at the entity's starting offset and returns null for a NULL column, because
     * getLong alone could not signal a missing value.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the seven columns that start at offset. With offset 3, as when
     * these columns follow three others in a joined query, searchDate comes from column 4 and
     * dailyScores from column 9. Each column is null-checked first, so a NULL map column yields a
     * null map without calling parse.
     */
    @Override
    public DailyStats readEntity(Cursor cursor, int offset) {
        DailyStats entity = new DailyStats(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : byDaysConverter.parse(cursor.getString(offset + 3)),
                cursor.isNull(offset + 4) ? null : completedRateByWeeksConverter.parse(cursor.getString(offset + 4)),
                cursor.isNull(offset + 5) ? null : completedRateByMonthsConverter.parse(cursor.getString(offset + 5)),
                cursor.isNull(offset + 6) ? null : dailyScoresConverter.parse(cursor.getString(offset + 6))
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity in place, using the same positions and null
     * handling as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, DailyStats entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.searchDate = cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1));
        entity.userId = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.byDays = cursor.isNull(offset + 3) ? null : byDaysConverter.parse(cursor.getString(offset + 3));
        entity.completedRateByWeeks = cursor.isNull(offset + 4) ? null : completedRateByWeeksConverter.parse(cursor.getString(offset + 4));
        entity.completedRateByMonths = cursor.isNull(offset + 5) ? null : completedRateByMonthsConverter.parse(cursor.getString(offset + 5));
        entity.dailyScores = cursor.isNull(offset + 6) ? null : dailyScoresConverter.parse(cursor.getString(offset + 6));
    }

    /**
     * Stores the rowid SQLite assigned on insert in the entity, so later updates and deletes can
     * find the row by key.
     */
    @Override
    protected final Long updateKeyAfterInsert(DailyStats entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DailyStats entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so callers must pass a non-null entity.
     */
    @Override
    public boolean hasKey(DailyStats entity) {
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
