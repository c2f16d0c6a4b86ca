package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK (served by no registry): an error with its code. */
public class SpeechError extends Exception {

  private final int errorCode;

  public SpeechError(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
