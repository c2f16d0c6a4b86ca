/*
 * Forwards each received broadcast to a service chosen by the subclass. onReceive builds an
 * explicit intent that holds the broadcast's extras plus its action and data URI as extras. A
 * subclass can consume that intent through interceptIntent. Where JobScheduler is supported, the
 * intent is enqueued to a JobIntentService; otherwise it is started as wakeful work.
 */
package com.selsatix.task.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.selsatix.task.compat.service.LockServiceHelper;
import com.selsatix.task.receiver.WakefulBroadcastReceiver;
import com.selsatix.task.utils.AppUtils;

public abstract class TTBaseBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = TTBaseBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        if (AppLog.enabled) {
            AppLog.logSendBroadcast(TAG + "#onReceive, action = " + intent.getAction());
        }

        Intent wakefulIntent = new Intent();
        // Explicitly specify the service so there is no ambiguity
        wakefulIntent.setClass(context, getServiceClass());

        // copy extras from the received intent
        wakefulIntent.putExtras(intent);
        // The new intent has no action or data of its own, so both are carried as extras,
        // "intent_action" and "intent_data_uri", for the service to read.
        wakefulIntent.putExtra("intent_action", intent.getAction());
        Uri intentData = intent.getData();
        if (intentData != null) {
            wakefulIntent.putExtra("intent_data_uri", intentData.toString());
        }

        // The hook sees the fully built intent; returning true stops it from being dispatched.
        if (interceptIntent(wakefulIntent)) {
            return;
        }

        //通过服务完成工作
        final int jobId = getJobId();
        final LockServiceHelper.JobServiceProvider jobServiceProvider = new LockServiceHelper.JobServiceProvider()
        {
            @Override
            public Class getServiceClass() {
                return getJobServiceClass();
            }
        };
        if (AppUtils.supportsJobScheduler()) {
            // On this path, a null job class or a jobId of -1 means no work is dispatched at all;
            // there is no fallback to the wakeful service.
            if (jobServiceProvider.getServiceClass() != null && jobId != -1) {
                try {
                    // JobIntentService requires every enqueue for the same service class to use
                    // the same jobId, so getJobId must stay fixed per class. Failures are logged
                    // and the broadcast is dropped.
                    JobIntentService.enqueueWork(context, jobServiceProvider.getServiceClass(), jobId, wakefulIntent);

                    if (AppLog.enabled) {
                        AppLog.logAndroidO("scheduleService. jobId = " + jobId + ", jobServiceName = " + jobServiceProvider.getServiceClass().getSimpleName());
                    }
                } catch (Exception e) {
                    AppLog.logErrorThrowable("ServiceCompat", e.getMessage(), e);
                }
            }
        } else {
            // Start the service, keeping the device awake while it works.
            WakefulBroadcastReceiver.sendWakefulWork(context, wakefulIntent);
        }

    }

    /**
     * 是否拦截广播
     * @param wakefulIntent wakefulIntent
     *
     * @return true表示拦截
     */
    protected boolean interceptIntent(Intent wakefulIntent) {
        return false;
    }

    /**
     * 获取JobIntentService
     *
     * @return 服务class
     */
    protected abstract Class getJobServiceClass();

    /**
     * 获取服务
     *
     * @return 服务class
     */
    protected abstract Class<?> getServiceClass();

    /**
     * 获取jobId
     *
     * @return jobId
     */
    protected abstract int getJobId();


}
