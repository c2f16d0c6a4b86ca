/*
 * Callers report each lifecycle step themselves; each report becomes one AppLog debug line under a
 * single shared tag, naming the fragment's class.
 */
package com.selsatix.task.utils;

import androidx.fragment.app.Fragment;

import com.selsatix.task.common.AppLog;

/**
 * Logs when a fragment is created and destroyed.
 */
public final class FragmentLifecycleUtils {

    private static final String TAG = "FragmentLifecycle";

    private FragmentLifecycleUtils() {
    }

    public static void onCreated(Fragment fragment) {
        // Only the simple class name is logged, so two instances of one fragment class give
        // identical lines.
        AppLog.logDebug(TAG, fragment.getClass().getSimpleName() + " created");
    }

    public static void onDestroyed(Fragment fragment) {
        AppLog.logDebug(TAG, fragment.getClass().getSimpleName() + " destroyed");
    }
}
