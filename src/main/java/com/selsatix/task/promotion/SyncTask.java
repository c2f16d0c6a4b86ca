/*
 * Runs a full sync for one user and, after the base manager reports the sync finished, queues
 * attachment downloads, runs a task sync and refreshes notifications. performSync stops with a
 * failed SyncContext when there is no network; otherwise it loads the user by id and hands both
 * the account sync and a typed sync to a SyncHelper. notifySynchronized turns stored attachments
 * into download sources, keeping only those whose task has a server sid. The three public sync
 * methods all call startSync with the current user and differ only in the quiet flag and the sync
 * type.
 */
package com.selsatix.task.promotion;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.AttachmentRemoteSource;
import com.selsatix.task.data.Task3;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.service.AttachmentService;
import com.selsatix.task.storage.FileUtils;
import com.selsatix.task.sync.load.SyncHelper;
import com.selsatix.task.sync.SyncManager;
import com.selsatix.task.sync.load.attachment.AttachmentQueue;
import com.selsatix.task.sync.core.model.SyncContext;
import com.selsatix.task.sync.notification.NotificationManager2;
import com.selsatix.task.transfer.AttachmentSync;
import com.selsatix.task.sync.load.task.TaskSync;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.TaskAddMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SyncTask extends SyncManager {

  private static final String TAG = "pd";

  /**
   * Used only by performSync; note that performSync calls this helper's syncWithType, not the
   * method of the same name on this class.
   */
  private SyncHelper syncHelper = new SyncHelper();

  public SyncTask(SelsaTixApplicationBase application) {
    super(application);
  }

  @Override
  public final SyncContext performSync(Object userId, int syncType) {
    AppLog.logDebug(TAG, "sync all begin");
    TaskAddMetrics.startTrace();

    // The caller must pass a String id; any other type fails here with a ClassCastException.
    String userIdStr = (String) userId;
    SyncContext result = new SyncContext();
    // Without a network the result reports failure and no user lookup or sync is attempted.
    if (!DensityUtils.isNetworkAvailable()) {
      result.success = false;
      return result;
    }
    Task3 user = accountManager.getUserById(userIdStr);
    syncHelper.syncAccount(user, result);
    syncHelper.syncWithType(syncType);

    AppLog.logDebug(TAG, "sync all end");
    TaskAddMetrics.endTrace();
    return result;
  }

  @Override
  public final void notifySynchronized(SyncContext result) {
    super.notifySynchronized(result);
    // The shared AttachmentSync is created on first use and reused on later notifications.
    if (AttachmentSync.instance == null) {
      AttachmentSync.instance = new AttachmentSync();
    }
    AttachmentSync attachmentSync = AttachmentSync.instance;
    // download attachments
    if (FileUtils.isStorageAvailable() && DensityUtils.isNetworkAvailable() &&
        (DensityUtils.isWifiConnected() || PreferencesHelper.getInstance()
            .isUseMobileDataUpload())) {
      String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser()
          .title;
      AttachmentService attachmentService = attachmentSync.attachmentService;
      ArrayList<AttachmentRemoteSource> list = new ArrayList<>();
      List<Attachment2> attachments = attachmentService.attachmentDao.queryByUser(userId)
          .list();
      if (!attachments.isEmpty()) {
        // Distinct task ids let one getTaskSidsByIds call map every attachment's task to its sid.
        HashSet<Long> taskIds = new HashSet<>();
        for (Attachment2 attachment : attachments) {
          taskIds.add(attachment.taskId);
        }
        HashMap<Long, String> taskSids = attachmentService.taskService.getTaskSidsByIds(taskIds);
        for (Attachment2 attachment : attachments) {
          // An attachment is kept only if its task has a non-empty sid and its status is not 8;
          // for example, two attachments on task 5 whose sid is empty are both skipped.
          if (!TextUtils.isEmpty(taskSids.get(attachment.taskId)) && attachment.status != 8) {
            AttachmentRemoteSource source = new AttachmentRemoteSource();
            source.attachmentSid = attachment.sid;
            source.fileName = attachment.fileName;
            source.localPath = attachment.localPath;
            source.fileType = attachment.fileType;
            source.taskSid = taskSids.get(attachment.taskId);
            source.size = attachment.size;
            source.userId = attachment.userId;
            source.createdTime = attachment.createdTime;
            list.add(source);
          }
        }
      }
      AttachmentQueue queue = AttachmentQueue.getInstance();
      for (AttachmentRemoteSource source : list) {
        // A source whose attachment sid is already in the queue is skipped, so repeated syncs do
        // not queue it twice.
        if (queue.getAttachment(source.attachmentSid) != null) {
          continue;
        }
        // Sizes that FileUtils rejects are never queued.
        if (!FileUtils.isSizeValid(source.size)) {
          continue;
        }
        queue.enqueue(source, null);
      }
    }

    // The task sync and notification refresh run even when the download block above was skipped.
    new TaskSync().run();

    NotificationManager2 notificationManager2 = new NotificationManager2();
    notificationManager2.updateNotifications();
  }

  public final void syncWithType(int syncType) {
    AppLog.logDebug(TAG, "Sync type = " + syncType);
    Task3 user = accountManager.getCurrentUser();
    // The false flag means a normal, non-quiet sync with the given type.
    startSync(user, false, syncType);
  }

  public final void syncCurrentUser() {
    Task3 user = accountManager.getCurrentUser();
    // Same as syncWithType with type 0.
    startSync(user, false, 0);
  }

  public final void syncQuietly() {
    AppLog.logDebug(TAG, "Sync quietly...");
    Task3 user = accountManager.getCurrentUser();
    // Same as syncCurrentUser but with the quiet flag set to true.
    startSync(user, true, 0);
  }
}
