package com.selsatix.task.common.analytics;

import android.app.Activity;

/**
 * Receives the app's analytics calls. AnalyticsDispatcher fans every call out to the registered
 * listeners, and a backend such as UmengAnalytics implements the calls it reports. Every call but
 * logEvent does nothing unless a listener overrides it, so a listener records only what it
 * chooses to.
 */
public interface AnalyticsListener {

  void logEvent(String category, String action, String label);

  default void onActivityStarted(Activity activity) {
  }

  default void onActivityStopped(Activity activity) {
  }

  default void onScreenEnter(String screenName) {
  }

  default void onScreenExit(String screenName) {
  }

  default void flush() {
  }

  default void logCount(String key, int count) {
  }

  default void onAppStart() {
  }

  default void logError(String action) {
  }

  default void logFeatureUse(String feature) {
  }

  default void logFeatureExit(String feature) {
  }

  default void logFeatureStop(String feature) {
  }

  default void trackResume(Activity activity) {
  }

  default void trackPause(Activity activity) {
  }

  default void reportError(String exTrace) {
  }

  default void signIn(String accountId, int userType) {
  }

  default void signOff() {
  }

  default void promptUpgrade(String action) {
  }

  default void showUpgrade(String type) {
  }

  default void purchaseUpgrade(String type) {
  }

  default void purchaseSucceeded(String type) {
  }

  default void startPage(String pageName) {
  }

  default void endCurrentPage() {
  }
}
