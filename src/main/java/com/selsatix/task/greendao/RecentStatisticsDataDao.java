/*
 * Maps RecentStatisticsData objects to rows of the RECENT_STATISTICS_DATA SQLite table for
 * greenDAO's AbstractDao. On write, bindValues puts each field into a numbered statement
 * parameter, and the four Map<Date, Integer> fields are turned into TEXT by DailyScoreMapCodec. On
 * read, readEntity takes cursor columns by offset and decodes the TEXT back into maps through the
 * four converter instances. Column order is shared by createTable, bindValues, both readEntity
 * methods and Properties, so a column can only be added or moved by changing all of them together.
 */
package com.selsatix.task.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsatix.task.data.RecentStatisticsData;

import java.util.Date;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

public class RecentStatisticsDataDao extends AbstractDao<RecentStatisticsData, Long>{
    public static final String TABLENAME = "RECENT_STATISTICS_DATA";

    /**
     * One codec instance per map column; readEntity calls toEntityProperty on these instances,
     * while bindValues calls toDatabaseValue through the class name instead.
     */
    private final RecentStatisticsData.DailyScoreMapCodec dailyScoresConverter = new RecentStatisticsData.DailyScoreMapCodec();
    private final RecentStatisticsData.DailyScoreMapCodec last7DaysConverter = new RecentStatisticsData.DailyScoreMapCodec();
    private final RecentStatisticsData.DailyScoreMapCodec last7WeeksConverter = new RecentStatisticsData.DailyScoreMapCodec();
    private final RecentStatisticsData.DailyScoreMapCodec last7MonthsConverter = new RecentStatisticsData.DailyScoreMapCodec();


    public RecentStatisticsDataDao(DaoConfig config) {
        super(config);
    }

    public RecentStatisticsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The column order below sets each column's position: index 0 to 7 here is the cursor offset
     * in readEntity, the Properties ordinal, and the one-based parameter index minus one in
     * bindValues. With ifNotExists true, the statement does nothing when the table already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_STATISTICS_DATA\" (" +
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "\"USER_ID\" TEXT," + // 1: userId
            "\"DAILY_SCORES\" TEXT," + // 2: dailyScores
            "\"LAST7_DAYS\" TEXT," + // 3: last7Days
            "\"LAST7_WEEKS\" TEXT," + // 4: last7Weeks
            "\"LAST7_MONTHS\" TEXT," + // 5: last7Months
            "\"CURRENT_WEEK_COMPLETED_RATE\" REAL NOT NULL ," + // 6: currentWeekCompletedRate
            "\"LAST_WEEK_COMPLETED_RATE\" REAL NOT NULL );"); // 7: lastWeekCompletedRate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_STATISTICS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentStatisticsData entity) {
        // Clearing first resets every parameter to NULL, so a reused statement keeps no values
        // from the previous entity, and each field skipped below as null is stored as SQL NULL.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id leaves _id bound to NULL, so SQLite assigns a new rowid; AUTOINCREMENT stops
        // it from reusing ids of deleted rows.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        Map<Date, Integer> dailyScores = entity.dailyScores;
        if (dailyScores != null) {
            // A null map stores NULL, while any non-null map, even an empty one, is stored as
            // whatever text the codec produces.
            stmt.bindString(3, RecentStatisticsData.DailyScoreMapCodec.toDatabaseValue(dailyScores));
        }

        Map<Date, Integer> last7Days = entity.last7Days;
        if (last7Days != null) {
            stmt.bindString(4, RecentStatisticsData.DailyScoreMapCodec.toDatabaseValue(last7Days));
        }

        Map<Date, Integer> last7Weeks = entity.last7Weeks;
        if (last7Weeks != null) {
            stmt.bindString(5, RecentStatisticsData.DailyScoreMapCodec.toDatabaseValue(last7Weeks));
        }

        Map<Date, Integer> last7Months = entity.last7Months;
        if (last7Months != null) {
            stmt.bindString(6, RecentStatisticsData.DailyScoreMapCodec.toDatabaseValue(last7Months));
        }
        // The rates are primitive floats and are always bound, which matches the NOT NULL REAL
        // columns; they are widened to double here and narrowed back by getFloat on read, so 0.75f
        // is stored as 0.75 and read back as 0.75f.
        stmt.bindDouble(7, entity.currentWeekCompletedRate);
        stmt.bindDouble(8, entity.lastWeekCompletedRate);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentStatisticsData entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; both must
        // keep the same parameter positions.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.userId;
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        Map<Date, Integer> dailyScores = entity.dailyScores;
        if (dailyScores != null) {
            stmt.bindString(3, RecentStatisticsData.DailyScoreMapCodec.toDatabaseValue(dailyScores));
        }

        Map<Date, Integer> last7Days = entity.last7Days;
        if (last7Days != null) {
            stmt.bindString(4, RecentStatisticsData.DailyScoreMapCodec.toDatabaseValue(last7Days));
        }

        Map<Date, Integer> last7Weeks = entity.last7Weeks;
        if (last7Weeks != null) {
            stmt.bindString(5, RecentStatisticsData.DailyScoreMapCodec.toDatabaseValue(last7Weeks));
        }

        Map<Date, Integer> last7Months = entity.last7Months;
        if (last7Months != null) {
            stmt.bindString(6, RecentStatisticsData.DailyScoreMapCodec.toDatabaseValue(last7Months));
        }
        stmt.bindDouble(7, entity.currentWeekCompletedRate);
        stmt.bindDouble(8, entity.lastWeekCompletedRate);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, which is not zero when
        // other columns come before it; position 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RecentStatisticsData readEntity(Cursor cursor, int offset) {
        // Arguments follow the RecentStatisticsData constructor order. Each nullable column is
        // checked with isNull first, so a NULL stays null instead of being read as a number or
        // passed to the codec.
        RecentStatisticsData entity = new RecentStatisticsData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null :dailyScoresConverter.toEntityProperty( cursor.getString(offset + 2)), // dailyScores
            cursor.isNull(offset + 3) ? null :last7DaysConverter.toEntityProperty(cursor.getString(offset + 3)), // last7Days
            cursor.isNull(offset + 4) ? null :last7WeeksConverter.toEntityProperty(cursor.getString(offset + 4)), // last7Weeks
            cursor.isNull(offset + 5) ? null :last7MonthsConverter.toEntityProperty(cursor.getString(offset + 5)), // last7Months
            cursor.getFloat(offset + 6), // currentWeekCompletedRate
            cursor.getFloat(offset + 7) // lastWeekCompletedRate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecentStatisticsData entity, int offset) {
        // Fills an existing instance in place rather than building a new one, using the same
        // column positions as the constructor path above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.dailyScores = cursor.isNull(offset + 2) ? null : dailyScoresConverter.toEntityProperty(cursor.getString(offset + 2));
        entity.last7Days = cursor.isNull(offset + 3) ? null : last7DaysConverter.toEntityProperty(cursor.getString(offset + 3));
        entity.last7Weeks = cursor.isNull(offset + 4) ? null : last7WeeksConverter.toEntityProperty(cursor.getString(offset + 4));
        entity.last7Months = cursor.isNull(offset + 5) ? null : last7MonthsConverter.toEntityProperty(cursor.getString(offset + 5));
        // The rates have no isNull check because their columns are declared NOT NULL.
        entity.currentWeekCompletedRate = cursor.getFloat(offset + 6);
        entity.lastWeekCompletedRate = cursor.getFloat(offset + 7);
    }

    @Override
    protected final Long updateKeyAfterInsert(RecentStatisticsData entity, long rowId) {
        // Writes the rowid that SQLite assigned back into the entity, so later updates and deletes
        // can find the row; for example, inserting with id null gives rowId 5, and entity.id
        // becomes 5.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(RecentStatisticsData entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecentStatisticsData entity) {
        // The entity must not be null here, since unlike getKey this method does not check for it.
        return entity.id != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh rows of this entity that already exist.
        return true;
    }

    /**
     * Ordinals match the column positions, and only Id is flagged as the primary key. The map
     * columns are declared String.class, their stored TEXT type, so query conditions on them
     * compare against the encoded text.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DailyScores = new Property(2, String.class, "dailyScores", false, "DAILY_SCORES");
        public final static Property Last7Days = new Property(3, String.class, "last7Days", false, "LAST7_DAYS");
        public final static Property Last7Weeks = new Property(4, String.class, "last7Weeks", false, "LAST7_WEEKS");
        public final static Property Last7Months = new Property(5, String.class, "last7Months", false, "LAST7_MONTHS");
        public final static Property CurrentWeekCompletedRate = new Property(6, float.class, "currentWeekCompletedRate", false, "CURRENT_WEEK_COMPLETED_RATE");
        public final static Property LastWeekCompletedRate = new Property(7, float.class, "lastWeekCompletedRate", false, "LAST_WEEK_COMPLETED_RATE");
    }

}
