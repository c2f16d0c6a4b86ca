/*
 * Plays one audio file for a bound client: binding with a "path" extra builds and starts a
 * MediaPlayer at once. The service then reports playback state through an optional StateListener
 * as 0, 1 or 2. The player is held in a static field, so the static getProgress and getDuration
 * read whichever player the last bind created, and each new start first releases the previous one.
 * A phone-state listener registered in onCreate and removed in onDestroy pauses playback whenever
 * the call state leaves idle. Completion, low memory and destruction all lead to stopPlayback,
 * which releases the player and reports state 0.
 */
package com.selsatix.task.soundrecorder;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.IOException;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.promotion.PhoneStateRegistrar;
import com.selsatix.task.resources.R;

public class MediaPlayerService extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String logTag = MediaPlayerService.class.getSimpleName();

	String dataPath;

	public interface StateListener {
		void onStateChanged(int state);
	}

	StateListener stateListener;

	/**
	 * Last value passed to setState: 0 stopped, 1 playing, 2 paused.
	 */
	int state = 0;

	static MediaPlayer mediaPlayer;

	private PhoneStateRegistrar phoneHelper;

	private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String ignored) {
			if (state != TelephonyManager.CALL_STATE_IDLE) {
				AppLog.logDebug(logTag,"******** state != TelephonyManager.CALL_STATE_IDLE *******");
				pause();
			}
		}
	};

	public final class MediaPlayerBinder extends Binder {
		public MediaPlayerService getService() {
			return MediaPlayerService.this;
		}
	}
	
	private final IBinder binder = new MediaPlayerBinder();

	@Override
	public IBinder onBind(Intent intent) {
		// The intent must carry "path"; without it binding fails with an exception before any
		// player exists.
		dataPath = intent.getStringExtra("path");
		if (dataPath == null) {
			throw new IllegalArgumentException(
					"onBind intent is invalid, it must have ACTION_PARAM_PATH Extra");
		}
		startPlayback();
		return binder;
	}

	/** Builds the player of the recording at dataPath and starts it. */
	private void startPlayback() {
		stopPlayback();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(dataPath);
			// prepare() is synchronous, so start() below runs only on a ready player; on failure
			// the half-built player is released and nulled so the static getters fall back to 0.
			mediaPlayer.prepare();
		} catch (IOException e) {
			mediaPlayer.release();
			mediaPlayer = null;
			showError(1);
			return;
		}
		mediaPlayer.start();
		// 1: playing
		setState(1);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.logDebug(logTag,"********** MediaPlayerService onCreate ************* ");
		phoneHelper = new PhoneStateRegistrar(this);
		phoneHelper.registerListener(phoneStateListener);
	}


	@Override
	public void onDestroy() {
		AppLog.logDebug(logTag,"********** MediaPlayerService onDestroy ************* ");
		phoneHelper.unregisterListener();

		stopPlayback();
		super.onDestroy();

	}

	@Override
	public void onLowMemory() {
		stopPlayback();
		super.onLowMemory();
	}

	public static float getProgress() {
		if (mediaPlayer != null) {
			// Fraction played, e.g. 30000 ms into a 120000 ms file gives 0.25.
			return ((float) mediaPlayer.getCurrentPosition()) / mediaPlayer.getDuration();
		}

		return 0;
	}

	public static int getDuration() {
		if (mediaPlayer != null) {
			return mediaPlayer.getDuration();
		}

		return 0;
	}

	public final void seekTo(int position) {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.seekTo(position);
		// Seeking also resumes a paused player and reports it as playing.
		mediaPlayer.start();
		// 1: playing
		setState(1);
	}

	final void setState(int state) {
		this.state = state;
		if (stateListener != null) {
			stateListener.onStateChanged(state);
		}
	}

	final void showError(int error) {
		Resources res = getResources();
		String message = null;

		switch (error) {
		case 1:
			message = res.getString(R.string.error_sdcard_access);
			break;
		case 2:
		case 3:
			message = res.getString(R.string.error_app_internal);
			break;
		}

		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public final void pause() {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.pause();
		// 2: paused
		setState(2);
	}

	private void stopPlayback() {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
		// 0: stopped
		setState(0);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		showError(1);
		setState(0);
		// Returning false makes MediaPlayer also call onCompletion, which runs stopPlayback and
		// releases the failed player.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayback();
	}

}
