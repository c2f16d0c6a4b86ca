/*
 * Quick Settings tile that opens the add-task screen for the current account when tapped. The
 * click handler builds an insert intent marked as coming from a shortcut and carrying the current
 * user's title as userId. It then launches the intent and collapses the panel, first asking the
 * user to unlock if the device is locked.
 */
package com.selsatix.task.service;

import android.content.Intent;
import android.os.IBinder;
import android.service.quicksettings.TileService;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.widget.WidgetAddTaskActivity;
import com.selsatix.task.common.AppLog;

public class QuickSettingsTileService extends TileService {

  private static final String TAG = QuickSettingsTileService.class.getSimpleName();

  @Override
  public IBinder onBind(Intent intent) {
    // A failure in the base binding is logged and turns into a null binder instead of propagating.
    try {
      return super.onBind(intent);
    } catch(Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    }
    return null;
  }

  @Override
  public void onClick() {
    super.onClick();
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    final Intent intent = new Intent(SelsaTixApplicationBase.getInstance(), WidgetAddTaskActivity.class);
    intent.setAction(Intent.ACTION_INSERT);
    // The intent is started from the application context rather than an activity, which requires
    // NEW_TASK.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("extra_from_shortcut", true);
    intent.putExtra("userId", userId);
    if (!isLocked()) {
      launchAndCollapse(intent);
    } else {
      // The launch is deferred until the user has unlocked the device.
      unlockAndRun(new Runnable() {
        @Override
        public void run() {
          launchAndCollapse(intent);
        }
      });
    }

  }

  private void launchAndCollapse(final Intent intent){
    // Launch errors are only logged, so a failed tap leaves the service running.
    try{
      startActivityAndCollapse(intent);
    }catch (Exception e){
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    }
  }
}
