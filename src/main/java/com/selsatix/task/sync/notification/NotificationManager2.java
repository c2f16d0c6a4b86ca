/*
 * Runs notification work as AsyncTaskBase subclasses started with execute. One task reconciles the
 * user's local notification table with the server list, one deletes notifications, one marks them
 * read, and one accepts or rejects a project share. The sync and share tasks report through a
 * TimeRange callback's onSuccess, onError and onFinish, while the delete and mark-read tasks
 * report nothing. Sync and delete reach the server only while isUserActive holds. Local rows are
 * read and written through the NotificationService built in the constructor.
 */
package com.selsatix.task.sync.notification;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task3;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.greendao.NotificationDao;
import com.selsatix.task.service.NotificationService;
import com.selsatix.task.share.data.Notification;
import com.selsatix.task.sync.ApiClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class NotificationManager2 {
    public static final String TAG;
    private NotificationService service;

    /**
     * When isUserActive fails, the deletion request is skipped without any notice to the caller.
     */
    final class DeleteNotificationsTask extends AsyncTaskBase {
        private List<String> sids;

        DeleteNotificationsTask(List<String> sids) {
            this.sids = sids;
        }

        @Override
        public final Object doInBackground() {
            if (NotificationManager2.isUserActive()) {
                ApiClientManager.getInstance().getCommunicator().deleteNotifications(this.sids);
            }
            return null;
        }
    }

    /**
     * Reconciles one user's stored notifications with the server's list and reports true, or false
     * when no user is active.
     */
    final class SyncNotificationsTask extends AsyncTaskBase {
        private TimeRange<Boolean> callback;
        private String userId;

        SyncNotificationsTask(String userId, TimeRange<Boolean> callback) {
            this.callback = callback;
            this.userId = userId;
        }

        @Override
        public final void onFinish() {
            this.callback.onFinish();
        }

        @Override
        public final void onError(Throwable error) {
            AppLog.logErrorThrowable(NotificationManager2.TAG, error.getMessage(), error);
            this.callback.onError(error);
        }

        @Override
        public final void onSuccess(Object result) {
            this.callback.onSuccess((Boolean) result);
        }

        @Override
        public final Object doInBackground() {
            if (!NotificationManager2.isUserActive()) {
                return Boolean.valueOf(false);
            }
            NotificationService notificationService = NotificationManager2.this.service;
            String userId = this.userId;
            // Local notifications of the user, keyed by sid. Each one found on the server is
            // removed, so after the loop only local-only entries remain.
            Map<String, Notification> notifications = new HashMap<>();
            for (Notification localNotification : notificationService.notificationDao.queryBuilder()
                    .where(NotificationDao.Properties.UserId.eq(userId), new WhereCondition[0]).build().list()) {
                notifications.put(localNotification.getSid(), localNotification);
            }
            List<com.selsatix.task.network.sync.entity.Notification> serverNotifications = ApiClientManager.getInstance()
                    .getCommunicator().getNotification(Boolean.valueOf(false));
            // A server id that appears twice is handled only once.
            List<String> seenIds = new ArrayList<>();
            for (com.selsatix.task.network.sync.entity.Notification serverNotification : serverNotifications) {
                if (!seenIds.contains(serverNotification.getId())) {
                    seenIds.add(serverNotification.getId());
                    Notification localCopy = notifications.get(serverNotification.getId());
                    if (localCopy != null) {
                        // Only a local copy with status 2 is replaced by the server version, still
                        // with status 2 and deleted 0. A copy with any other status is left as it
                        // is.
                        if (localCopy.getStatus() == 2) {
                            localCopy = NotificationService.convertNotification(serverNotification);
                            localCopy.setDeleted(0);
                            localCopy.setStatus(2);
                            NotificationManager2.this.service.saveNotification(localCopy);
                        }
                        // Removing the entry, whatever its status, keeps it out of the deletion
                        // pass below.
                        notifications.remove(serverNotification.getId());
                    } else {
                        // A notification new from the server is inserted with status 2 and deleted
                        // 0; a share invitation shows in the status bar to be answered.
                        localCopy = NotificationService.convertNotification(serverNotification);
                        localCopy.setDeleted(0);
                        localCopy.setStatus(2);
                        NotificationManager2.this.service.notificationDao.insert(localCopy);
                        ShareInvitationReceiver.show(SelsaTixApplicationBase.getInstance(), localCopy);
                    }
                }
            }
            // Local notifications missing on the server are deleted unless their status is 0
            for (Notification localOnly : notifications.values()) {
                // For example, a local-only entry with status 2 is deleted, while one with status
                // 0 is kept.
                if (localOnly.getStatus() != 0) {
                    NotificationManager2.this.service.notificationDao.delete(localOnly);
                }
            }
            return Boolean.valueOf(true);
        }
    }

    /**
     * Sends the sids in list order as one markNotificationRead request; an empty list makes no
     * call. It does not check isUserActive, and it returns true.
     */
    final class MarkReadTask extends AsyncTaskBase {
        private List<Notification> notifications;

        MarkReadTask(List<Notification> notifications) {
            this.notifications = notifications;
        }

        @Override
        public final Object doInBackground() {
            ArrayList<String> sids = new ArrayList<>();
            if (this.notifications.size() > 0) {
                for (int i = 0; i < this.notifications.size(); i++) {
                    sids.add(this.notifications.get(i).getSid());
                }
                ApiClientManager.getInstance().getCommunicator().markNotificationRead(sids);
            }
            return Boolean.valueOf(true);
        }
    }

    final class PostNotificationTask extends AsyncTaskBase {
        private boolean accept;
        private TimeRange<Boolean> callback;
        private Notification notification;

        PostNotificationTask(Notification notification, boolean accept, TimeRange<Boolean> callback) {
            // The final value comes from the accept parameter on the next lines.
            this.accept = false;
            this.notification = notification;
            this.accept = accept;
            this.callback = callback;
        }

        @Override
        public final void onFinish() {
            this.callback.onFinish();
        }

        @Override
        public final void onError(Throwable error) {
            AppLog.logErrorThrowable(NotificationManager2.TAG, error.getMessage(), error);
            this.callback.onError(error);
        }

        @Override
        public final void onSuccess(Object result) {
            this.callback.onSuccess((Boolean) result);
        }

        @Override
        public final Object doInBackground() {
            // A notification whose share entity fails the check ends the task with false and no
            // server call.
            if (this.notification.invalidShareEntity()) {
                AppLog.logError(NotificationManager2.TAG, "$PostNotificationTask invalid share entity");
                return Boolean.valueOf(false);
            }
            // The answer code sent is 1 for accept and 2 for reject.
            ApiClientManager.getInstance().getCommunicator().acceptProjectShare(this.notification.getEntityId(), this.notification.getSid(), this.accept ? 1 : 2);
            return Boolean.valueOf(true);
        }
    }

    static {
        TAG = "bh";
    }

    public NotificationManager2() {
        this.service = new NotificationService();
    }

    public final void sync(String userId, TimeRange<Boolean> callback) {
        new SyncNotificationsTask(userId, callback).execute();
    }

    /** Refreshes the current user's notifications from the server; the outcome is only logged. */
    public final void updateNotifications() {
        // The current user's title is passed as the userId that filters the local notification
        // query.
        String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
        sync(userId, new TimeRange<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public final void deleteNotifications() {
        String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
        // The sids come from the service's list of deleted notifications for this user; the server
        // call happens in the task.
        new DeleteNotificationsTask(this.service.getDeletedNotificationSids(userId)).execute();
    }

    public final void markRead(List<Notification> notifications) {
        // Marking a list read resets the stored count to zero; marking one notification lowers it
        // by one instead.
        PreferencesHelper.getInstance().setCount(0);
        new MarkReadTask(notifications).execute();
    }

    public final void markRead(Notification notification) {
        PreferencesHelper.getInstance().decreaseNotificationCount();
        List<Notification> notifications = new ArrayList<>();
        notifications.add(notification);
        new MarkReadTask(notifications).execute();
    }

    public final void acceptNotification(Notification notification, TimeRange<Boolean> callback) {
        new PostNotificationTask(notification, true, callback).execute();
    }

    public final void rejectNotification(Notification notification, TimeRange<Boolean> callback) {
        new PostNotificationTask(notification, false, callback).execute();
    }

    /**
     * False when there is no current user or the user is flagged urgent; sync then returns false
     * and delete skips its request.
     */
    private static boolean isUserActive() {
        Task3 currentUser = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
        if (currentUser == null || currentUser.isUrgent()) {
            return false;
        }
        return true;
    }
}
