/*
 * Runs each Intent delivered to onStartCommand, one at a time, on a background HandlerThread that
 * onCreate creates. onStartCommand packs the Intent and its startId into a Message and posts it to
 * ServiceHandler. ServiceHandler calls the subclass's processMessage, then stopSelf with that
 * startId, then releases the Intent's wake lock through WakefulBroadcastReceiver. onDestroy quits
 * the thread's Looper.
 */
package com.selsatix.task.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.selsatix.task.receiver.WakefulBroadcastReceiver;

import java.lang.ref.WeakReference;

/**
 * AbstractIntentService - 抽象Service
 * <p/>
 * 在一个后台HandlerThread中依次处理每次#onStartCommand收到的Intent，
 * 每条消息处理完成后按startId调用stopSelf
 */
public abstract class AbstractIntentService extends Service {

    private static final String TAG = "AbstractIntentService";

    // 后台线程的Looper
    private volatile Looper mServiceLooper;
    /**
     * Written in onCreate and read in onStartCommand, so onCreate must run before any start
     * request is posted.
     */
    private volatile ServiceHandler mServiceHandler;

    private String mName;

    /**
     * The name becomes the name of the background HandlerThread.
     */
    public AbstractIntentService(String name) {
        super();
        mName = name;
    }


    /**
     * 创建Service时调用,创建一个Handler，并开启一个线程
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //创建一个后台线程执行任务
        HandlerThread thread = new HandlerThread(mName, Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, which waits until the thread has prepared
        // its Looper.
        thread.start();

        //获得和该线程绑定的Looper
        mServiceLooper = thread.getLooper();

        // 创建一个Handler，用来执行任务
        mServiceHandler = new ServiceHandler(mServiceLooper, this);
    }

    /**
     * 调用{@link android.content.Context#startService(android.content.Intent)}时会调用这个方法
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent posts no message, so no stopSelf or wake-lock release runs for that
        // startId.
        if (intent != null) {
            // 把要执行的任务数据封装起来
            Message msg = mServiceHandler.obtainMessage();// 复用消息对象
            // stopSelf(int) stops the service only if arg1 is the most recent startId. For
            // example, with starts 1 and 2 queued, stopSelf(1) after the first message leaves the
            // service running until stopSelf(2).
            msg.arg1 = startId;
            msg.obj = intent;

            // 发送到MessageQueue中去执行
            mServiceHandler.sendMessage(msg);
        }

        /*
         * 选择START_REDELIVER_INTENT，进程被杀死后服务重启时会重新投递Intent
         */
        return Service.START_REDELIVER_INTENT;
    }


    @Override
    public void onDestroy() {
        // Looper.quit drops messages still in the queue, so Intents that have not been processed
        // yet are never handled.
        mServiceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Handler of incoming messages from clients.
     */
    static final class ServiceHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the service reachable; if it has been
         * collected, the message is skipped, including its stopSelf and wake-lock release.
         */
        private WeakReference<AbstractIntentService> serviceRef;

        public ServiceHandler(Looper looper, AbstractIntentService service) {
            super(looper);
            serviceRef = new WeakReference<AbstractIntentService>(service);
        }

        @Override
        public final void handleMessage(Message msg) {
            AbstractIntentService abstractIntentService = serviceRef.get();
            if (abstractIntentService != null) {

                // 执行任务
                abstractIntentService.processMessage(msg);

                // 按startId停止服务
                abstractIntentService.stopSelf(msg.arg1);

                // 释放唤醒锁
                WakefulBroadcastReceiver.completeWakefulIntent((Intent) msg.obj);
            }


        }
    }

    /**
     * 在后台线程中处理一条消息，处理完成后会按startId停止服务。
     */
    protected abstract void processMessage(Message msg);

}
