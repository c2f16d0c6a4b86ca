package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's recognizer (served by no registry). There is no engine
 * and no microphone here: startListening opens a session that reports through the listener the
 * app passes, and what it hears is what a caller hands to {@link #hear} (a result's JSON) or
 * {@link #fail} (an error code). As in the SDK, there is one recognizer, created on demand.
 */
public class SpeechRecognizer {

  private static SpeechRecognizer recognizer;

  private RecognizerListener listener;

  public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
    if (recognizer == null) {
      recognizer = new SpeechRecognizer();
    }
    if (initListener != null) {
      initListener.onInit(0);
    }
    return recognizer;
  }

  public static SpeechRecognizer getRecognizer() {
    return recognizer;
  }

  public boolean setParameter(String key, String value) {
    return true;
  }

  public int startListening(RecognizerListener listener) {
    this.listener = listener;
    listener.onBeginOfSpeech();
    return 0;
  }

  public boolean isListening() {
    return listener != null;
  }

  public void stopListening() {
    listener = null;
  }

  public void cancel() {
    listener = null;
  }

  public boolean destroy() {
    listener = null;
    recognizer = null;
    return true;
  }

  /** The session hears speech: the listener gets the result, and the session ends. */
  public void hear(String resultJson) {
    RecognizerListener current = listener;
    listener = null;
    if (current != null) {
      current.onResult(new RecognizerResult(resultJson), true);
    }
  }

  /** The session fails with the SDK's error code, and ends. */
  public void fail(int errorCode) {
    RecognizerListener current = listener;
    listener = null;
    if (current != null) {
      current.onError(new SpeechError(errorCode));
    }
  }
}
