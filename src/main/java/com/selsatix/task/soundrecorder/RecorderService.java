/*
 * Owns the MediaRecorder and the timers around a recording, while RecordingController does the
 * set-up: onBind only stores the format, output path, quality flag and size limit from the intent,
 * and the controller's connection callback reads those fields to build and start the recorder. Two
 * Runnables on the shared handler repost themselves every 500 ms while recorder is non-null.
 * notificationUpdater keeps a foreground notification with elapsed time and enforces the time
 * limit; remainingChecker, posted by the controller, stops at the session's limit and warns near
 * it. Unbinding, a call, low memory or a recorder error stops and releases the recorder, and
 * onDestroy releases the wake lock the controller acquired.
 */
package com.selsatix.task.soundrecorder;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.promotion.PhoneStateRegistrar;
import com.selsatix.task.reminder.NotificationBuilderFactory;
import com.selsatix.task.resources.R.drawable;
import com.selsatix.task.resources.R.string;
import com.selsatix.task.utils.AppUtils;

public class RecorderService extends Service implements MediaRecorder.OnErrorListener {

	private PhoneStateRegistrar phoneHelper;

	private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state != TelephonyManager.CALL_STATE_IDLE) {
				//用户打电话时停止录音
				stopRecording();
			}
		}
	};

	int format;

	boolean highQuality = true;

	long maxFileSize = 5242880L;

	RecordingSession session;

	/**
	 * Null means not recording; both Runnables check it to decide whether to reschedule.
	 */
	MediaRecorder recorder = null;

	String outputPath = null;

	/**
	 * Set by the controller right after recorder.start(); elapsed times are measured from it.
	 */
	long startTime = 0;

	/**
	 * Built once by remainingChecker and reused, so its text keeps the minute count from the first
	 * build.
	 */
	private Notification notification;

	final Handler handler = new Handler();

	PowerManager.WakeLock wakeLock;

	private KeyguardManager keyguardManager;

	private void stopRecording() {
		if (this.recorder != null) {
			try {
				this.recorder.stop();
				// MediaRecorder.stop() throws a RuntimeException when nothing valid was recorded;
				// the throw skips removeCallbacks here, but release below still runs and the
				// nulled recorder stops remainingChecker from reposting.
				this.handler.removeCallbacks(this.remainingChecker);
			} catch (RuntimeException ignored) {
				// ignored
			}

			this.recorder.release();
			this.recorder = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		recorder = null;
		notification = null;
		session = new RecordingSession();

		phoneHelper = new PhoneStateRegistrar(this);
		phoneHelper.registerListener(phoneStateListener);

		this.wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
				.newWakeLock(1, "SoundRecorder");

		this.keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	}

	public final class RecorderBinder extends Binder {

		RecorderService getService() {
			return RecorderService.this;
		}
	}

	private final IBinder binder = new RecorderBinder();

	@Override
	public IBinder onBind(Intent intent) {
		//onbind 时被执行
		this.format = intent.getIntExtra("format", MediaRecorder.OutputFormat.THREE_GPP);
		this.outputPath = intent.getStringExtra("path");
		this.highQuality = intent.getBooleanExtra("high_quality", false);
		// A value of -1 makes RecordingController skip the session size limit; a missing extra
		// falls back to the default.
		this.maxFileSize = intent.getLongExtra("max_file_size", 5242880L);
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		//unbind 是被执行
		stopRecording();
		// Unbinding is how the controller ends a recording, so the recorder is stopped here.
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		try {
			this.handler.removeCallbacks(this.notificationUpdater);
		} catch (RuntimeException ignored) {
			// ignored
		}

		phoneHelper.unregisterListener();

		if (this.wakeLock.isHeld()) {
			this.wakeLock.release();
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		stopRecording();
		super.onLowMemory();
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		RecordingController.showError(this, 2);
		stopRecording();
	}

	Runnable remainingChecker = new Runnable() {
		public void run() {
			if (recorder != null) {
				long secondsRemaining = session.getRemainingSeconds();

				if (secondsRemaining <= 0L) {
					stopRecording();
				} else {
					// Warns only within the last 1800 seconds and only when the session's format
					// field is not 1.
					if ((secondsRemaining <= 1800L) && (session.format != 1)) {
						// Rounds partial minutes up: 90 seconds left gives ceil(1.5) = 2.
						int minutesRemaining = (int) Math.ceil(secondsRemaining / 60.0D);
						// Display the remaining minutes in the notification.
						// Don't show the notification if the screen is currently locked.
						if (!keyguardManager.inKeyguardRestrictedInputMode()) {
							if (notification == null) {
								NotificationCompat.Builder builder = NotificationBuilderFactory.createBuilder(RecorderService.this);

								builder.setWhen(System.currentTimeMillis());
								builder.setSmallIcon(drawable.stat_sys_warning);
								builder.setTicker(getString(string.recording));
								builder.setOngoing(true);
								builder.setContentTitle(getString(string.app_name));
								builder.setContentText(getString(string.notification_warning, minutesRemaining));

								Intent intent = new Intent("stop_recording_action");
								builder.setContentIntent(PendingIntent.getBroadcast(RecorderService.this, 0, intent,
										PendingIntent.FLAG_UPDATE_CURRENT));

								notification = builder.build();
							}
							// Uses the same notification id as notificationUpdater, so this
							// warning replaces the elapsed-time notification until the next
							// update.
							RecorderService.this.startForeground(62343234,
									RecorderService.this.notification);
						}
					}

					if (recorder != null) {
						// Update the remaining seconds
						handler.postDelayed(remainingChecker, 500L);
					}
				}
			}
		}
	};

	Runnable notificationUpdater = new Runnable() {
		@Override
		public void run() {
			// Update the notification with the elapsed time.
			NotificationCompat.Builder builder = NotificationBuilderFactory.createBuilder(RecorderService.this);

			builder.setWhen(System.currentTimeMillis());
			builder.setTicker(getString(string.recording));
			builder.setOngoing(true);

			long secondsElapsed = (System.currentTimeMillis() - startTime) / 1000L;
			String result = getString(string.recording) + "(" +
					String.format("%02d:%02d", secondsElapsed / 60L, secondsElapsed % 60L) + ")";

			// Alternates the two icons each second so the status bar icon blinks.
			if (secondsElapsed % 2L == 0L) {
				builder.setSmallIcon(drawable.recording_notification_icon2);
			} else {
				builder.setSmallIcon(drawable.recording_notification_icon);
			}
			builder.setContentTitle(result);
			builder.setContentText(getString(string.notification_recording_summary));

			Intent intent = new Intent("stop_recording_action");
			builder.setContentIntent(PendingIntent.getBroadcast(RecorderService.this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT));

			if (AppUtils.isGroupRecording()) {
				builder.setGroup("com.selsatix.task.group_recording");
			}

			// Update the notification
			RecorderService.this
					.startForeground(62343234, builder.build());

			//超时时 自动结束录音
			long existTime = (System.currentTimeMillis() - startTime) / 1000L;
			// Past RECORDE_TIME_LIMIT seconds the updater sends the stop action once and does not
			// reschedule itself.
			if (recorder != null && existTime > RecordingController.RECORDE_TIME_LIMIT) {
				Toast.makeText(RecorderService.this, string.record_time_out_of_limit, Toast.LENGTH_LONG).show();
				Intent intentStop = new Intent("stop_recording_action");
				AppLog.logSendBroadcast("recordingTime");
				RecorderService.this.sendBroadcast(intentStop);
			} else if (recorder != null) {
				handler.postDelayed(notificationUpdater, 500);
			} else {
				// Once the recorder is gone the updater stops rescheduling and removes the
				// foreground notification.
				RecorderService.this.stopForeground(true);
			}
		}
	};

}
