/*
 * Decides, for each reminder intent, whether to show the reminder popup by probing whether a
 * fullscreen app is in front. Each intent is queued with its start id to a background handler
 * thread. The handler adds a small translucent overlay window and reads its screen position once
 * it has been laid out. When x is positive and y is above 10, it opens the event or task popup.
 * Whenever x is positive it also removes the overlay, stops that start id and hands the intent
 * back to the wakeful receiver.
 */
package com.selsatix.task.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selsatix.task.activity.ReminderPopupActivity;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.receiver.WakefulBroadcastReceiver;

import java.lang.ref.WeakReference;

public class ReminderPopupDispatcherService extends Service {
  /**
   * Volatile because they are set in onCreate and read from later lifecycle callbacks.
   */
  private volatile Looper looper;
  private volatile DispatchHandler handler;

  WindowManager windowManager;
  View overlayView;

  @Override
  public void onCreate() {
    super.onCreate();

    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

    HandlerThread thread = new HandlerThread("com.selsatix.task.service.ReminderPopupDispatcherService", Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();
    looper = thread.getLooper();
    handler = new DispatchHandler(looper, this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent is not queued, so no message ever stops its start id.
    if (intent != null) {
      Message message = handler.obtainMessage();
      message.arg1 = startId;
      message.obj = intent;
      handler.sendMessage(message);
    }

    // Asks the system to redeliver the intent if the process dies before stopSelf(startId) has
    // been called for it.
    return START_REDELIVER_INTENT;
  }

  @Override
  public void onDestroy() {
    // Quitting the looper drops any messages still queued.
    looper.quit();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Holds the service weakly so queued messages do not keep a destroyed service alive; a cleared
   * reference turns the message into a no-op.
   */
  static final class DispatchHandler extends Handler {
    private WeakReference<ReminderPopupDispatcherService> serviceRef;

    public DispatchHandler(Looper looper, ReminderPopupDispatcherService service) {
      super(looper);
      this.serviceRef = new WeakReference<ReminderPopupDispatcherService>(service);
    }

    @Override
    public final void handleMessage(final Message msg) {
      final ReminderPopupDispatcherService service = serviceRef.get();
      if (service == null) {
        return;
      }
      final Intent intent = (Intent) msg.obj;

      if (AppLog.enabled) {
        AppLog.logReminder("Detect In Fullscreen for reminder popup, intent = " + intent);
      }

      final int startId = msg.arg1;

      // A 100 by 100 px overlay window, using the overlay type from Android O on and the phone
      // type before that. It is not focusable, so it does not take input from the app in front.
      final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
          100,
          100,
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
              | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
              | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES,
          PixelFormat.TRANSLUCENT
      );

      params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      service.overlayView = new View(service);
      service.overlayView.setBackgroundColor(Color.BLUE);
      // The view is added from the handler thread, so its layout callback also runs on that
      // thread.
      service.windowManager.addView(service.overlayView, params);

      // The overlay's position on screen tells whether a fullscreen app is in front
      final int[] screenLocation = new int[2];
      service.overlayView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          v.getLocationOnScreen(screenLocation);
          // Nothing at all happens unless x is positive; with horizontal centering, x is half the
          // screen width minus 50.
          if (screenLocation[0] > 0) {
            // A y of 10 or less is taken as fullscreen, so the popup is skipped but the teardown
            // below still runs.
            if (screenLocation[1] > 10) {
              AppLog.logReminder("Not In Fullscreen, show Reminder Popup!");

              // show reminder popup activity
              final Bundle extras = intent.getExtras();
              // An event id takes precedence; the task fields are read only when it is absent.
              if (extras.containsKey("reminder_event_id")) {
                ReminderPopupActivity.showEventReminder(service, extras.getLong("reminder_event_id"), false);
              } else {
                // getLong returns 0 when the key is missing, so the task id is never null.
                Long taskId = extras.getLong("reminder_task_id");
                Long checkItemId;
                Long rIndex;
                if (extras.containsKey("reminder_location_id")) {
                  checkItemId = extras.getLong("reminder_location_id");
                } else {
                  checkItemId = null;
                }

                if (extras.containsKey("reminder_item_id")) {
                  rIndex = extras.getLong("reminder_item_id");
                } else {
                  rIndex = null;
                }

                ReminderPopupActivity.showTaskReminder(service, taskId, checkItemId, rIndex, false);
              }
            }

            // finish service
            service.windowManager.removeView(v);
            // stopSelf(startId) stops the service only if this is the latest start id, so intents
            // still queued keep it alive.
            service.stopSelf(startId);

            // release wake lock
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
          }
        }
      });

    }
  }

}
