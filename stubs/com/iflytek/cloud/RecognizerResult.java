package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK (served by no registry): a result as its JSON string. */
public class RecognizerResult {

  private final String resultString;

  public RecognizerResult(String resultString) {
    this.resultString = resultString;
  }

  public String getResultString() {
    return resultString;
  }
}
