package com.selsatix.task.utils;

import androidx.fragment.app.Fragment;

/**
 * Implemented by an activity that keeps references to the fragments it hosts: a fragment announces
 * itself through {@link ActivityUtils#register} once its activity is created and withdraws through
 * {@link ActivityUtils#unregister} when it is destroyed.
 */
public interface ActivityListener {

    void onInstallFragment(Fragment fragment);

    void onUninstallFragment(Fragment fragment);
}
