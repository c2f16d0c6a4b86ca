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

    final class DeleteNotificationsTask extends AsyncTaskBase {
        private List<String> sids;

        DeleteNotificationsTask(List<String> list) {
            this.sids = list;
        }

        @Override
        public final Object doInBackground() {
            // The server delete is sent only while isUserActive holds; otherwise the task does
            // nothing.
            if (NotificationManager2.isUserActive()) {
                ApiClientManager.getInstance().getCommunicator().deleteNotifications(this.sids);
            }
            return null;
        }
    }

    final class SyncNotificationsTask extends AsyncTaskBase {
        private TimeRange<Boolean> callback;
        private String userId;

        SyncNotificationsTask(String str, TimeRange<Boolean> timeRange) {
            this.callback = timeRange;
            this.userId = str;
        }

        /**
         * Every callback forwards to the given TimeRange, so it must not be null.
         */
        @Override
        public final void onFinish() {
            this.callback.onFinish();
        }

        @Override
        public final void onError(Throwable th) {
            AppLog.logErrorThrowable(NotificationManager2.TAG, th.getMessage(), th);
            this.callback.onError(th);
        }

        @Override
        public final void onSuccess(Object obj) {
            // doInBackground always returns a Boolean, which makes this cast hold.
            this.callback.onSuccess((Boolean) obj);
        }

        @Override
        public final Object doInBackground() {
            // With no active user, the result is false and the local table is left untouched.
            if (!NotificationManager2.isUserActive()) {
                return Boolean.valueOf(false);
            }
            NotificationService notificationService = NotificationManager2.this.service;
            String userId = this.userId;
            // Local notifications are keyed by sid. Matched entries are removed below, so whatever
            // remains is local-only.
            Map<String, Notification> notifications = new HashMap<>();
            for (Notification localNotification : notificationService.notificationDao.queryBuilder()
                    .where(NotificationDao.Properties.UserId.eq(userId), new WhereCondition[0]).build().list()) {
                notifications.put(localNotification.getSid(), localNotification);
            }
            List<com.selsatix.task.network.sync.entity.Notification> notification = ApiClientManager.getInstance()
                    .getCommunicator().getNotification(Boolean.valueOf(false));
            List<String> arrayList = new ArrayList<>();
            for (com.selsatix.task.network.sync.entity.Notification notification2 : notification) {
                // A server id that appears twice is handled only once.
                if (!arrayList.contains(notification2.getId())) {
                    arrayList.add(notification2.getId());
                    Notification notification3 = notifications.get(notification2.getId());
                    if (notification3 != null) {
                        // A local copy with status 2 is replaced by the server version, keeping
                        // status 2 and deleted 0. A local copy with any other status is kept as it
                        // is.
                        if (notification3.getStatus() == 2) {
                            notification3 = NotificationService.convertNotification(notification2);
                            notification3.setDeleted(0);
                            notification3.setStatus(2);
                            NotificationManager2.this.service.saveNotification(notification3);
                        }
                        notifications.remove(notification2.getId());
                    } else {
                        // A notification new from the server is inserted with status 2 and deleted
                        // 0; a share invitation shows in the status bar to be answered.
                        notification3 = NotificationService.convertNotification(notification2);
                        notification3.setDeleted(0);
                        notification3.setStatus(2);
                        NotificationManager2.this.service.notificationDao.insert(notification3);
                        ShareInvitationReceiver.show(SelsaTixApplicationBase.getInstance(), notification3);
                    }
                }
            }
            // Local notifications missing on the server are deleted unless their status is 0
            for (Notification notification22 : notifications.values()) {
                if (notification22.getStatus() != 0) {
                    NotificationManager2.this.service.notificationDao.delete(notification22);
                }
            }
            return Boolean.valueOf(true);
        }
    }

    final class MarkReadTask extends AsyncTaskBase {
        private List<Notification> notifications;

        MarkReadTask(List<Notification> list) {
            this.notifications = list;
        }

        @Override
        public final Object doInBackground() {
            ArrayList<String> arrayList = new ArrayList<>();
            // An empty list makes no server call, yet the task still reports true.
            if (this.notifications.size() > 0) {
                for (int i = 0; i < this.notifications.size(); i++) {
                    arrayList.add(this.notifications.get(i).getSid());
                }
                ApiClientManager.getInstance().getCommunicator().markNotificationRead(arrayList);
            }
            return Boolean.valueOf(true);
        }
    }

    final class PostNotificationTask extends AsyncTaskBase {
        private boolean accept;
        private TimeRange<Boolean> callback;
        private Notification notification;

        PostNotificationTask(Notification notification, boolean z, TimeRange<Boolean> timeRange) {
            this.accept = false;
            this.notification = notification;
            this.accept = z;
            this.callback = timeRange;
        }

        @Override
        public final void onFinish() {
            this.callback.onFinish();
        }

        @Override
        public final void onError(Throwable th) {
            AppLog.logErrorThrowable(NotificationManager2.TAG, th.getMessage(), th);
            this.callback.onError(th);
        }

        @Override
        public final void onSuccess(Object obj) {
            this.callback.onSuccess((Boolean) obj);
        }

        @Override
        public final Object doInBackground() {
            // An invalid share entity is rejected locally, with no request sent.
            if (this.notification.invalidShareEntity()) {
                AppLog.logError(NotificationManager2.TAG, "$PostNotificationTask invalid share entity");
                return Boolean.valueOf(false);
            }
            // Accept is sent as 1 and reject as 2.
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

    public final void sync(String str, TimeRange<Boolean> timeRange) {
        new SyncNotificationsTask(str, timeRange).execute();
    }

    /** Refreshes the current user's notifications from the server; the outcome is only logged. */
    public final void updateNotifications() {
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
        // Only sids the service lists as deleted for the current user are sent.
        String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
        new DeleteNotificationsTask(this.service.getDeletedNotificationSids(userId)).execute();
    }

    public final void markRead(List<Notification> list) {
        // Marking a list read sets the count to 0, while marking one notification read calls
        // resetCount instead.
        PreferencesHelper.getInstance().setCount(0);
        new MarkReadTask(list).execute();
    }

    public final void markRead(Notification notification) {
        PreferencesHelper.getInstance().decreaseNotificationCount();
        List<Notification> arrayList = new ArrayList<>();
        arrayList.add(notification);
        new MarkReadTask(arrayList).execute();
    }

    public final void acceptNotification(Notification notification, TimeRange<Boolean> timeRange) {
        new PostNotificationTask(notification, true, timeRange).execute();
    }

    public final void rejectNotification(Notification notification, TimeRange<Boolean> timeRange) {
        new PostNotificationTask(notification, false, timeRange).execute();
    }

    /**
     * Returns false when there is no current user or when isUrgent is true for that user.
     */
    private static boolean isUserActive() {
        Task3 currentUser = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
        if (currentUser == null || currentUser.isUrgent()) {
            return false;
        }
        return true;
    }
}
