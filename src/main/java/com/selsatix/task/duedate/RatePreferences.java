/*
 * Lazily created singleton holding rating-prompt flags backed by the application's default
 * SharedPreferences. Each Boolean is null until it is read or written, then cached in memory.
 */
package com.selsatix.task.duedate;

import android.preference.PreferenceManager;

import com.selsatix.task.SelsaTixApplicationBase;

public final class RatePreferences {
    private static RatePreferences instance;
    public Boolean hasCommented = null;
    public Boolean hasShownRateOneTime = null;

    public static RatePreferences getInstance() {
        if (instance == null) {
            instance = new RatePreferences();
        }
        return instance;
    }

    public final void markCommented() {
        hasCommented = true;
        // apply() writes in the background, while the in-memory field is set first.
        PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance()).edit()
                .putBoolean("has_commented", true).apply();
    }

    public final boolean isRateOneTimeShown() {
        if (hasShownRateOneTime == null) {
            // Read from disk once; later calls return the cached value.
            hasShownRateOneTime = PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance()).getBoolean("has_show_rate_one_time", false);
        }
        return hasShownRateOneTime;
    }
}
