package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting SDK (served by no registry): it takes the calls
 * the app makes and reports nothing.
 */
public final class Crashlytics {

  private Crashlytics() {
  }

  /** Adds a line to the next crash report; here there is no report to add it to. */
  public static void log(String message) {
  }
}
