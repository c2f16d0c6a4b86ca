/*
 * Receives the repeating sync alarm and, only on devices without job scheduler support, forwards
 * it as wakeful work to AutoSyncTaskService.
 */
package com.selsatix.task.activity.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.receiver.WakefulBroadcastReceiver;
import com.selsatix.task.utils.AppUtils;

/**
 * This class receives the periodic alarm intent
 */
public class AutoSyncTaskScheduler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppLog.enabled) {
            AppLog.logMessage("AutoSyncTaskScheduler, #onReceive, action = " + intent.getAction());
        }

        // Where the job scheduler is supported, sync runs through the scheduled job, so alarm
        // deliveries are dropped here.
        if (AppUtils.supportsJobScheduler()) {
            return;
        }

        Intent service = new Intent();
        service.setClass(context, AutoSyncTaskService.class);
        service.putExtras(intent);
        // The service reads the action from the intent_action extra, not from getAction, so the
        // action and data URI are copied into extras.
        service.putExtra("intent_action", intent.getAction());
        Uri uri = intent.getData();
        if(uri != null) {
            service.putExtra("intent_data_uri", uri.toString());
        }
        WakefulBroadcastReceiver.sendWakefulWork(context, service);
    }
}
