/*
 * Builds the status-bar notification for a stored invitation and handles the broadcast sent when
 * one of its two buttons is tapped. show filters the invitation and, when there is an inviter
 * code, waits for ProfileCache before posting. post attaches one PendingIntent per answer, each
 * carrying the invitation sid. onReceive cancels that notification, finds the invitation among the
 * current user's notifications and sends the answer through NotificationManager2.
 */
package com.selsatix.task.sync.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.reminder.NotificationBuilderFactory;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.NotificationService;
import com.selsatix.task.share.data.MapConstant;
import com.selsatix.task.share.data.Notification;
import com.selsatix.task.sync.ProfileCache;

import java.util.Collections;

/**
 * A list-share invitation that the sync stored, shown in the status bar with Accept and Reject.
 * The answer marks it read and goes to the server (NotificationManager2); an accepted list comes
 * with the sync that follows, a rejected invitation leaves the stored notifications.
 */
public class ShareInvitationReceiver extends BroadcastReceiver {

  static final String ACTION_ACCEPT = "com.LyndonWu.CollectionList.action.ACCEPT_SHARE";
  static final String ACTION_REJECT = "com.LyndonWu.CollectionList.action.REJECT_SHARE";
  private static final String EXTRA_SID = "notification_sid";
  /**
   * Each notification is keyed by the invitation sid as tag together with this fixed id, so each
   * invitation gets its own entry and onReceive can cancel it by sid alone.
   */
  private static final int NOTIFICATION_ID = 0;

  /**
   * Shows a new invitation: one with a share entity that is not answered yet. It names the
   * inviter by the public profile of the user code it comes from (ProfileCache), when there is one.
   */
  static void show(final Context context, final Notification invitation) {
    // Skips invitations that have no data or an invalid share entity, and those whose action
    // status is not 0.
    if (invitation.getData() == null || invitation.invalidShareEntity()
        || invitation.getActionStatus() != 0) {
      return;
    }
    String inviter = invitation.getData().get(MapConstant.ShareMapKey.FROM_USER_CODE);
    // With no inviter code the notification is posted at once with no text. Otherwise it is posted
    // from the profile callback, and a null profile also leaves the text null.
    if (TextUtils.isEmpty(inviter)) {
      post(context, invitation, null);
    } else {
      ProfileCache.getInstance().getProfile(inviter, profile -> post(context, invitation,
          profile == null ? null : context.getString(R.string.invitation_text,
              profile.displayName,
              invitation.getData().get(MapConstant.ShareMapKey.ENTITY_NAME))));
    }
  }

  private static void post(Context context, Notification invitation, String text) {
    NotificationManagerCompat.from(context).notify(invitation.getSid(), NOTIFICATION_ID,
        NotificationBuilderFactory.createBuilder(context)
            .setSmallIcon(R.drawable.g_notification)
            .setContentTitle(invitation.getTitle())
            .setContentText(text)
            .addAction(0, context.getString(R.string.accept),
                answer(context, ACTION_ACCEPT, invitation))
            .addAction(0, context.getString(R.string.reject),
                answer(context, ACTION_REJECT, invitation))
            .build());
  }

  private static PendingIntent answer(Context context, String action, Notification invitation) {
    Intent intent = new Intent(context, ShareInvitationReceiver.class).setAction(action)
        .putExtra(EXTRA_SID, invitation.getSid());
    // The request code comes from the sid's hash, so the intents of different invitations normally
    // do not replace each other. Accept and reject share that code but differ in action, so
    // FLAG_UPDATE_CURRENT keeps both.
    return PendingIntent.getBroadcast(context, invitation.getSid().hashCode(), intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String sid = intent.getStringExtra(EXTRA_SID);
    NotificationManagerCompat.from(context).cancel(sid, NOTIFICATION_ID);
    final SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    final NotificationService service = new NotificationService();
    // Scans every stored notification of the current user; only the one with the tapped sid is
    // answered.
    for (final Notification invitation
        : service.getNotifications(app.getAccountManager().getCurrentUser().title)) {
      if (!invitation.getSid().equals(sid)) {
        continue;
      }
      final boolean accept = ACTION_ACCEPT.equals(intent.getAction());
      NotificationManager2 manager = new NotificationManager2();
      // The invitation is marked read before the answer is sent, whatever the answer's result.
      manager.markRead(invitation);
      TimeRange<Boolean> answered = new TimeRange<Boolean>() {
        @Override
        public void onSuccess(Boolean sent) {
          // Nothing follows when the server did not take the answer; onError and onFinish do
          // nothing here.
          if (!sent) {
            return;
          }
          // An accepted share starts a background sync, which brings the list in. A rejected one
          // is only marked deleted among the stored notifications.
          if (accept) {
            app.tryToBackgroundSync();
          } else {
            service.markNotificationsDeleted(Collections.singleton(invitation));
          }
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onFinish() {
        }
      };
      if (accept) {
        manager.acceptNotification(invitation, answered);
      } else {
        manager.rejectNotification(invitation, answered);
      }
    }
  }
}
