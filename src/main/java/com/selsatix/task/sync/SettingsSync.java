/*
 * Syncs user preferences with the server in two steps: fetch the server settings, swap in a
 * default quick-date config when the current one is invalid, and save them to the session; then
 * upload any pending local preference. sync relies on the session that createSession sets. Any
 * exception in either step is logged, and it stops the rest of the run.
 */
package com.selsatix.task.sync;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.model.DefaultQuickDateConfigFactory;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.network.sync.entity.user.UserPreference;
import com.selsatix.task.sync.service.engine.SettingsSession;
import com.selsatix.task.sync.core.model.SyncContext;
import com.selsatix.task.utils.QuickDateConfigUtils;

public class SettingsSync {
    static final String TAG;
    private Communicator communicator;
    SettingsSession session;
    private SyncContext syncContext;

    static {
        TAG = "dv";
    }

    public SettingsSync(Communicator communicator, SyncContext syncContext) {
        this.communicator = communicator;
        this.syncContext = syncContext;
    }

    public final void sync() {
        try {
            applyDefaultQuickDateConfig();
            commitUserSettings();
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, e.getMessage(), e);
        }
    }

    private void applyDefaultQuickDateConfig() {
        UserPreference userSettings = this.communicator.getUserSettings();
        if (!QuickDateConfigUtils.isValid(userSettings.getQuickDateConfig())) {
            userSettings.setQuickDateConfig(DefaultQuickDateConfigFactory.INSTANCE.createDefaultQuickDateConfig());
        }
        this.session.save(userSettings);
    }

    private void commitUserSettings() {
        // A null pending preference means there is nothing local to upload, so the server is not
        // called.
        UserPreference pendingPreference = this.session.getPendingPreference();
        if (pendingPreference != null) {
            this.communicator.updateUserSettings(pendingPreference);
            // Cleared only after updateUserSettings returns, so a failed upload throws past this
            // line and leaves the preference pending for the next sync.
            this.session.clearPending();
            return;
        }
        AppLog.logInfo(TAG, "No userPreference need to commit");
    }

    public final void createSession(String str) {
        this.session = new SettingsSession(str, this.syncContext);
    }
}
