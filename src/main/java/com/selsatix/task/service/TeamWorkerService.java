/*
 * Caches team workers as JsonRecord rows in the temp-data store inherited from NetTempDataService,
 * and reads recent contacts from a greenDAO table. Workers are kept in one of two forms: one type
 * 0 record per worker, or a single type 2 record holding the whole list. The type number passed on
 * read selects which form comes back, so a reader must use the type its writer used. Recent
 * contact queries and deletes go directly through the RecentContactDao held by the repository
 * field.
 */
package com.selsatix.task.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.RecentContactRepository;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.JsonRecord;
import com.selsatix.task.data.view.ViewOption;
import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.greendao.RecentContactDao;
import com.selsatix.task.share.data.RecentContact;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.StringUtils;
import org.greenrobot.greendao.query.QueryBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeamWorkerService extends NetTempDataService {

  private static final String TAG = "ai";
  public RecentContactRepository recentContactHelper =
      new RecentContactRepository(SelsaTixApplicationBase.getInstance().getDaoSession().getRecentContactDao());

  public final void saveWorkers(ArrayList<TeamWorker> workers, String keyAndTag) {
    ArrayList<JsonRecord> records = new ArrayList<>();
    for (TeamWorker worker : workers) {
      records.add(toWorkerRecord(worker));
    }

    // All records go to replaceNetTempData under keyAndTag with type 0; an empty list still
    // reaches that call.
    replaceNetTempData(records, keyAndTag, 0);
  }

  public final void saveWorkerList(ArrayList<TeamWorker> workers, String key, String tag) {
    // Null or empty input returns before replaceNetTempData, so the previously saved list is left
    // untouched.
    if (workers == null || workers.isEmpty()) {
      return;
    }

    ArrayList<JsonRecord> records = new ArrayList<>();
    JsonRecord record = new JsonRecord();
    record.key = DensityUtils.generateSid();
    record.title = tag;
    record.extra = key;
    record.type = 2;
    // The whole list is serialized into this one record, and its timestamp comes from the first
    // worker only.
    record.putObject(workers);
    record.timestamp = workers.get(0).getModifiedTime();
    records.add(record);

    replaceNetTempData(records, key, 2);
  }

  public final ArrayList<TeamWorker> getWorkers(String key, String tag) {
    // Records that fail to parse into a TeamWorker are skipped, and the rest are still returned.
    List<JsonRecord> data = getNetTempData(key, tag, 0);
    ArrayList<TeamWorker> workers = new ArrayList<>();
    for (JsonRecord implicitStickyRecord : data) {
      TeamWorker worker = implicitStickyRecord.parseJson(TeamWorker.class);
      if (worker != null) {
        workers.add(worker);
      }
    }
    return workers;
  }

  public final ArrayList<TeamWorker> getSavedWorkerList(String key, String tag) {
    List<JsonRecord> data = getNetTempData(key, tag, 2);
    ArrayList<TeamWorker> workers = new ArrayList<>();
    // Anything other than exactly one type 2 record, including none, yields an empty list. A
    // record with empty json yields null instead, so callers must handle both outcomes.
    if (data == null || data.size() != 1) {
      return workers;
    }

    JsonRecord implicitStickyRecord = data.get(0);
    if (TextUtils.isEmpty(implicitStickyRecord.json)) {
      return null;
    }

    // The TypeToken keeps the generic element type, so Gson builds TeamWorker objects rather than
    // generic maps.
    Type workerType = new TypeToken<ArrayList<TeamWorker>>() {
    }.getType();
    Gson gson = JsonFactory.createGson();
    try {
      workers = gson.fromJson(implicitStickyRecord.json, workerType);
    } catch (JsonParseException e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    }
    return workers;
  }

  private static JsonRecord toWorkerRecord(TeamWorker worker) {
    JsonRecord implicitStickyRecord = new JsonRecord();
    String id = worker.getId();
    // A worker without an id gets a newly generated key on every call.
    implicitStickyRecord.key = TextUtils.isEmpty(id) ? DensityUtils.generateSid() : id;
    implicitStickyRecord.title = worker.getUserId();
    implicitStickyRecord.extra = worker.getEntityId();
    implicitStickyRecord.type = 0;
    implicitStickyRecord.putObject(worker);
    implicitStickyRecord.timestamp = worker.getModifiedTime();
    return implicitStickyRecord;
  }

  /**
   * Keeps only this user's contacts whose Deleted flag is 0, drops emails that are already chosen,
   * and returns at most 10. Each contact becomes a PRIORITY ViewOption whose code and description
   * both hold the email.
   */
  public final List<ViewOption> getRecentContacts(String userId, Set<String> alreadySelectedEmails) {
    QueryBuilder<RecentContact> builder = this.recentContactHelper.recentContactDao.queryBuilder();
    builder.where(RecentContactDao.Properties.UserId.eq(userId))
            .where(RecentContactDao.Properties.Deleted.eq(0));

    // The exclusion is added only for a non-empty set; a null or empty set excludes no email.
    if (alreadySelectedEmails != null && !alreadySelectedEmails.isEmpty()) {
      builder.where(RecentContactDao.Properties.Email.notIn(alreadySelectedEmails));
    }

    builder.limit(10);

    List<RecentContact> recentContacts = builder.build().list();
    List<ViewOption> contacts = new ArrayList<>();

    for (RecentContact contact : recentContacts) {
      ViewOption option = new ViewOption();
      option.code = contact.getEmail();
      option.name = contact.getDisplayName();
      option.description = contact.getEmail();
      option.icon = contact.getPhoto();
      option.subtitle = contact.getPhotoUri();
      option.type = ViewOption.ViewType.PRIORITY;
      option.extra = contact.getUserCode();
      contacts.add(option);
    }

    return contacts;
  }

  public final void updateModifiedTime(String userId, String email, long modifiedTime) {
    RecentContactRepository helper = this.recentContactHelper;

    // Every row that matches the user and email gets the same time, and all of them are written
    // back in one updateAll call. When nothing matches, nothing is written.
    List<RecentContact> contacts = helper.queryByUserEmail(userId, email).list();
    if (!contacts.isEmpty()) {
      for (RecentContact contact : contacts) {
        contact.setModifiedTime(modifiedTime);
      }
      RecentContactRepository.updateAll(contacts, helper.recentContactDao);
    }
  }

  public final void saveWorkersInTransaction(final List<TeamWorker> workers) {
    // Running inside one greenDAO transaction makes all the per-worker saves commit together.
    this.daoSession.runInTx(new Runnable() {
      @Override
      public final void run() {
        for (TeamWorker worker : workers) {
          TeamWorkerService.this.saveNetTempData(TeamWorkerService.toWorkerRecord(worker));
        }
      }
    });
  }

  public final void deleteRecentContacts(final Collection<RecentContact> contacts) {
    this.daoSession.runInTx(new Runnable() {
      @Override
      public final void run() {
        for (RecentContact contact : contacts) {
          TeamWorkerService.this.recentContactHelper.recentContactDao.deleteByKey(contact.getId());
        }
      }
    });
  }

  public final Set<String> getWorkerUserNames(String key, String tag) {
    List<JsonRecord> values = this.getNetTempData(key, tag, 0);
    Set<String> names = new HashSet<>();

    for (JsonRecord value : values) {
      TeamWorker worker = value.parseJson(TeamWorker.class);
      if (worker != null) {
        // Each name goes through StringUtils.normalize before it is added, and the set drops any
        // duplicates left after that step.
        names.add(StringUtils.normalize(worker.getUserName()));
      }
    }

    return names;
  }

  public final int countNonOwnerWorkers(String key, String tag) {
    int count = 0;

    for (JsonRecord value : this.getNetTempData(key, tag, 0)) {
      TeamWorker worker = value.parseJson(TeamWorker.class);
      // Records that fail to parse are not counted; only parsed workers whose isOwner is false add
      // to the count.
      if (worker != null && !worker.isOwner()) {
        ++count;
      }
    }

    return count;
  }
}
