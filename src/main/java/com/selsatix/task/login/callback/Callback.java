/*
 * Lifecycle hook interface with a start and a stop notification.
 */
package com.selsatix.task.login.callback;

public interface Callback {

    void onStart();

    void onStop();
}
