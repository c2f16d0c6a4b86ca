package com.selsatix.task.presenter;

/**
 * A speech recognizer of the voice input: it reports to the callback it was made with, or to the
 * one passed to {@link #startRecognition(PresenterCallback)}.
 */
public abstract class PresenterBase {

  protected PresenterCallback callback;

  protected PresenterBase(PresenterCallback callback) {
    this.callback = callback;
  }

  public abstract void startRecognition(PresenterCallback callback);

  /** Starts with the callback given at construction; false when no recognizer could be made. */
  public abstract boolean startRecognition();

  public abstract void pauseRecognition();

  public void stopRecognition() {
  }
}
