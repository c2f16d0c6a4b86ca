package com.selsatix.task.common.analytics;

/**
 * Receives page, dialog and network events from AnalyticsDispatcher.
 */
public interface EventListener {

  void onDialogShow(String name);

  void onPageEnter(String page);

  void onPageOpen(String page);

  void onPageClose(String page);

  void onNetworkError(String type);

  void onNetworkRecover(String dataType);
}
