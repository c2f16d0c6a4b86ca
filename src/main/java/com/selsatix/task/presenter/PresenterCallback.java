package com.selsatix.task.presenter;

/**
 * What a speech recognizer reports to the screen that started it: the start, the input volume,
 * each recognised text, and an error code (3: the recording failed, 4: recognition failed).
 */
public interface PresenterCallback {

  void onStart();

  void onVolumeChanged(int volume);

  void onResult(String text);

  void onError(int code);
}
