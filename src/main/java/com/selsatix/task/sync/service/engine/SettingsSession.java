package com.selsatix.task.sync.service.engine;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.model.DefaultQuickDateConfigFactory;
import com.selsatix.task.network.sync.entity.user.UserPreference;
import com.selsatix.task.service.UserSettingsService;
import com.selsatix.task.sync.core.model.SyncContext;

/**
 * One settings sync of a user over the user's profile: its status says whether the profile has
 * changes still to send (1, set by PreferencesHelper2 and TaskDefaultParamManager) or is in step
 * with the server (2).
 */
public final class SettingsSession {

    private static final int STATUS_CHANGED = 1;
    private static final int STATUS_SYNCED = 2;

    private final String userId;
    private final SyncContext syncContext;
    private final UserSettingsService settingsService = new UserSettingsService();

    public SettingsSession(String userId, SyncContext syncContext) {
        this.userId = userId;
        this.syncContext = syncContext;
    }

    /**
     * Takes the server's settings into the profile, unless the profile has changes of its own
     * still to send: those win and are sent next. The quick date options count as set by the user
     * when they differ from the default ones.
     */
    public void save(UserPreference preference) {
        UserProfile profile = settingsService.getUserProfile(userId);
        if (profile == null) {
            profile = UserProfile.createDefault(userId);
        } else if (profile.status == STATUS_CHANGED) {
            return;
        }
        if (!preference.getQuickDateConfig().equals(profile.quickDateConfig)) {
            syncContext.hasChanges = true;
        }
        profile.quickDateConfig = preference.getQuickDateConfig();
        profile.isQuickDateConfigSet = !profile.quickDateConfig
                .equals(DefaultQuickDateConfigFactory.INSTANCE.createDefaultQuickDateConfig());
        SelsaTixApplicationBase.getInstance().getAccountManager()
                .attachProfileData(profile, userId, STATUS_SYNCED);
    }

    /** The profile's settings when it has changes still to send, else null. */
    public UserPreference getPendingPreference() {
        UserProfile profile = settingsService.getUserProfile(userId);
        if (profile == null || profile.status != STATUS_CHANGED) {
            return null;
        }
        UserPreference preference = new UserPreference();
        preference.setQuickDateConfig(profile.quickDateConfig);
        return preference;
    }

    /** The profile's changes were sent: it is in step with the server. */
    public void clearPending() {
        UserProfile profile = settingsService.getUserProfile(userId);
        SelsaTixApplicationBase.getInstance().getAccountManager()
                .attachProfileData(profile, userId, STATUS_SYNCED);
    }
}
