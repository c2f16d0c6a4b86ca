/*
 * Reads and writes the user's notifications in the local database and converts sync entities into
 * local Notification objects. Deletion is a soft flag: markNotificationsDeleted sets Deleted and
 * Status to 1, getNotifications hides rows with Deleted 1, and getDeletedNotificationSids returns
 * the sids of rows flagged that way. saveNotification upserts by user and sid.
 */
package com.selsatix.task.service;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.greendao.NotificationDao;
import com.selsatix.task.share.data.Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class NotificationService {
    public NotificationDao notificationDao = SelsaTixApplicationBase.getInstance().getDaoSession().getNotificationDao();

    public final List<Notification> getNotifications(String userId) {
        return this.notificationDao.queryBuilder().where(NotificationDao.Properties.UserId.eq(userId), NotificationDao.Properties.Deleted.eq(0)).build().list();
    }

    public final List<String> getDeletedNotificationSids(String userId) {
        List<String> sids = new ArrayList<>();
        // Requiring Status 1 as well means rows with Deleted 1 but another status are not
        // reported.
        for (Notification notification : this.notificationDao.queryBuilder().where(NotificationDao.Properties.UserId.eq(userId), NotificationDao.Properties.Deleted.eq(1), NotificationDao.Properties.Status.eq(1)).build().list()) {
            sids.add(notification.getSid());
        }
        return sids;
    }

    public final void markNotificationsDeleted(Set<Notification> notifications) {
        for (Notification notification : notifications) {
            notification.setDeleted(1);
            notification.setStatus(1);
        }
        // All flagged notifications are written in a single batch update through updateInTx.
        this.notificationDao.updateInTx(notifications);
    }

    public final void saveNotification(Notification notification) {
        // Matching by user and sid lets a re-sent notification overwrite its stored row by taking
        // over that row's id. A notification with an empty sid always inserts a new row.
        Notification eTag = findNotification(notification.getUserId(), notification.getSid());
        if (eTag == null) {
            this.notificationDao.insert(notification);
            return;
        }
        notification.setId(eTag.getId());
        this.notificationDao.update(notification);
    }

    private Notification findNotification(String userId, String notificationId) {
        if (TextUtils.isEmpty(notificationId)) {
            return null;
        }
        List<Notification> list = this.notificationDao.queryBuilder().where(NotificationDao.Properties.UserId.eq(userId), NotificationDao.Properties.Sid.eq(notificationId)).build().list();
        if (list.isEmpty()) {
            return null;
        }
        // If several rows share the user and sid, the first one returned by the query is used.
        return list.get(0);
    }

    public static Notification convertNotification(com.selsatix.task.network.sync.entity.Notification notification) {
        Notification notificationN = new Notification();
        notificationN.setSid(notification.getId());
        // The owner comes from the current account's title value, not from the incoming entity, so
        // the result depends on which account is current when this is called.
        notificationN.setUserId(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title);
        notificationN.setTitle(notification.getTitle());
        notificationN.setType(notification.getType());
        notificationN.setData(notification.getData());
        notificationN.setActionStatus(notification.getActionStatus());
        // getCreatedTime must be non-null; the time is stored as epoch milliseconds.
        notificationN.setCreatedTime(notification.getCreatedTime().getTime());
        notificationN.setUnread(notification.getUnread());
        return notificationN;
    }
}
