package org.common.task;

/**
 * Work run by TaskExecutor: onPreExecute on the caller's thread, call on a pool thread, then
 * onPostExecute with call's result on the main thread. isManual tells whether the user asked for
 * it.
 */
public interface BackgroundTask {

  Object call();

  void onPreExecute();

  void onPostExecute(Object result);

  boolean isManual();
}
