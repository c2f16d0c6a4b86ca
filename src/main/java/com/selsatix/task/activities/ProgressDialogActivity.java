package com.selsatix.task.activities;

/**
 * The name under which image loads take the activity whose progress dialog covers the load; it is
 * {@link ActivityCallbacks} itself and adds nothing.
 */
public interface ProgressDialogActivity extends ActivityCallbacks {
}
