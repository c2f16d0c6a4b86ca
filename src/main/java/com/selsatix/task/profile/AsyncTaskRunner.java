package com.selsatix.task.profile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selsatix.task.cache.ChecklistItemCache;
import com.selsatix.task.cache.ProjectRepository;
import com.selsatix.task.greendao.DaoMaster;
import com.selsatix.task.profile.repair.ChecklistRepair;
import com.selsatix.task.sync2.ReminderMigration;
import com.selsatix.task.sync2.SyncStatusCleaner;

import org.greenrobot.greendao.database.Database;

/**
 * The app's database helper. It opens the database file at schema 106, creating every table on a
 * new install; an older file keeps its rows: the tables and columns it lacks are added and the
 * repair steps run. It also runs a block of work inside one transaction.
 */
public class AsyncTaskRunner extends DaoMaster.OpenHelper {

  /** A block of database work, run by {@link #runInTransaction}. */
  public interface Callback {
    Object call();
  }

  public AsyncTaskRunner(Context context, String name) {
    super(context, name);
  }

  @Override
  public void onUpgrade(Database database, int oldVersion, int newVersion) {
    DaoMaster.createAllTables(database, true);
    SQLiteDatabase db = (SQLiteDatabase) database.getRawDatabase();
    ChecklistItemCache.addNewColumns(db);
    ChecklistItemCache.addCompletedTimeColumn(db);
    ProjectRepository.addMutedColumn(db);
    new ReminderMigration().migrate(db);
    new SyncStatusCleaner().deleteOverlimitSyncStatus(db);
    new ChecklistRepair(db).repair();
  }

  /** Runs the callback in one transaction: all its writes are kept, or none when it throws. */
  public Object runInTransaction(Callback callback) {
    Database database = getWritableDb();
    database.beginTransaction();
    try {
      Object result = callback.call();
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
    }
  }
}
