/*
 * Drives a recording from the client side: startRecording makes a temp file and binds
 * RecorderService with the file path and format as extras. The ServiceConnection then builds,
 * prepares and starts the service's MediaRecorder from the fields onBind stored. stopRecording
 * unbinds, which makes the service stop and release the recorder. The bound flag gates every call
 * into the service, and the optional RecordingCallback hears true once recording runs and false
 * when it stops or fails to start. Elapsed time is derived from the service's startTime and
 * compared with RECORDE_TIME_LIMIT.
 */
package com.selsatix.task.soundrecorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.AttachmentFileUtils;

import java.io.File;
import java.io.IOException;

public class RecordingController {

	private static final String logTag = RecordingController.class.getSimpleName();

	public interface RecordingCallback {
		void onStateChanged(boolean recording);
	}

	/**
	 * Set by the caller; null means state changes go unreported.
	 */
	public RecordingCallback listener = null;

	private Context context;

	public RecordingController(Context context) {
		this.context = context;
	}

	/**
	 * Created once and reused by later startRecording calls while it stays non-null.
	 */
	public File outputFile = null;

	private File tmpDir = null;

	private RecorderService service;

	public boolean bound = false;

	//长录音超时时间,单位 秒
	public final static long RECORDE_TIME_LIMIT = 2400;

	public final void startUpdates() {
		if (bound) {
			RecorderService service = this.service;
			// Acts only while bound; before the connection callback fires, these calls do nothing.
			service.handler.post(service.remainingChecker);
		}
	}

	public final void stopUpdates() {
		if (bound) {
			RecorderService service = this.service;
			service.handler.removeCallbacks(service.remainingChecker);
		}
	}

	public final int getElapsedSeconds() {
		if (bound) {
			// Whole seconds since recording started, e.g. 90500 ms gives 90.
			return (int) ((System.currentTimeMillis() - service.startTime) / 1000L);
		}

		return 0;
	}

	public final void startRecording(long taskId, int audioFmt, String audioFmtExt,
			long maxFileSize) {

		// Any previous binding is dropped first so only one recording runs.
		stopRecording();

		if (outputFile == null) {
			try {
				Context context = this.context;
				if (tmpDir == null) {
					tmpDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "tmp");
					if (!tmpDir.exists()) {
						tmpDir.mkdirs();
					}
				}
				// Temp files live in "tmp" under the app's external Music directory, named from
				// "recording" plus a generated part and the given extension.
				outputFile = File.createTempFile("recording", audioFmtExt, tmpDir);
			} catch (IOException e) {
				AttachmentFileUtils.deleteFile(outputFile);
				showError(this.context, 1);
				return;
			}
		}

		Intent intent = new Intent(this.context, RecorderService.class);
		intent.putExtra("task_id", taskId);
		intent.putExtra("format", audioFmt);
		intent.putExtra("path", outputFile.getAbsolutePath());
		// Always false, so recordings use 22050 Hz AAC or 8000 Hz AMR-NB.
		intent.putExtra("high_quality", false);
		intent.putExtra("max_file_size", maxFileSize);
		// Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed; recording
		// starts asynchronously in onServiceConnected, not here.
		this.context.bindService(intent, this.connection, 1);
	}

	public final boolean isTimeLimitReached() {
		return getElapsedSeconds() > RECORDE_TIME_LIMIT;
	}

	public final void stopRecording() {
		if (this.bound) {
			try {
				this.context.unbindService(this.connection);
				// If unbindService throws, bound stays true and no listener is told.
				this.bound = false;
				notifyListener(false);
			} catch (Exception e) {
				AppLog.logErrorThrowable(logTag, e.toString(), e);
			}
		}
	}

	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name,
				IBinder binder) {
			service = ((RecorderService.RecorderBinder) binder).getService();
			// A non-null recorder means the service is already recording, so setup is skipped and
			// the client just reports true again.
			if (service.recorder == null) {
				// Create a RecordingSession so we can track the output size and duration
				service.session.reset();
				if (service.maxFileSize != -1L) {
					service.session.setOutputFile(new File(service.outputPath), service.maxFileSize);
				}

				service.recorder = new MediaRecorder();
				// The audio source must be set before the output format, and the format before the
				// encoder and output file, all before prepare and start.
				service.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

				if (service.format == MediaRecorder.OutputFormat.THREE_GPP) {
					service.session.setBitRate(163840);
					service.recorder.setAudioSamplingRate(service.highQuality ? 44100 : 22050);
					service.recorder.setOutputFormat(service.format);
					service.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				} else {
					service.session.setBitRate(16384);
					service.recorder.setAudioSamplingRate(service.highQuality ? 16000 : 8000);
					service.recorder.setOutputFormat(service.format);
					service.recorder.setAudioEncoder(service.highQuality ?
							MediaRecorder.AudioEncoder.AMR_WB :
							MediaRecorder.AudioEncoder.AMR_NB);
				}

				service.recorder.setOutputFile(service.outputPath);
				service.recorder.setOnErrorListener(service);
				try {
					service.recorder.prepare();
				} catch (IOException e) {
					showError(service, 2);
					service.recorder.reset();
					service.recorder.release();
					service.recorder = null;
					// Nothing was recorded: the empty file goes, so the listener that hears false
					// finds no recording to keep. The binding still exists, so bound is set and a
					// later stopRecording still unbinds.
					AttachmentFileUtils.deleteFile(outputFile);
					bound = true;
					notifyListener(false);
					return;
				}
				try {
					service.recorder.start();
				} catch (RuntimeException e) {
					// A start failure during a phone call reports code 3 instead of 2; both show
					// the same message.
					if (((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getMode()
							== AudioManager.MODE_IN_CALL) {
						showError(service, 3);
					} else {
						showError(service, 2);
					}
					service.recorder.reset();
					service.recorder.release();
					service.recorder = null;
					AttachmentFileUtils.deleteFile(outputFile);
					bound = true;
					notifyListener(false);
					return;
				}

				// startTime is set only after a successful start, so elapsed time excludes setup.
				service.startTime = System.currentTimeMillis();

				// Released in the service's onDestroy.
				service.wakeLock.acquire();
				service.handler.post(service.notificationUpdater);
			}

			bound = true;
			notifyListener(true);
		}

		public void onServiceDisconnected(ComponentName name) {
			// Only the flag changes; the listener is not told when the service disconnects
			// unexpectedly.
			bound = false;
		}
	};

	private void notifyListener(boolean recording) {
		if (this.listener != null) {
			this.listener.onStateChanged(recording);
		}
	}

	public static void showError(Context context, int error) {
		Resources res = context.getResources();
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

		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
