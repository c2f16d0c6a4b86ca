package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.UserProfileRepository;
import com.selsatix.task.data.UserProfile;

/**
 * Profile settings of a user (week start, quick date config, sort types, ...) over the
 * USER_PROFILE table.
 */
public class UserSettingsService {
    private UserProfileRepository profileRepository;

    public UserSettingsService() {
        profileRepository = new UserProfileRepository(
                SelsaTixApplicationBase.getInstance().getDaoSession().getUserProfileDao());
    }

    /**
     * Null when the user has no stored profile.
     */
    public UserProfile getUserProfile(String userId) {
        return profileRepository.getProfileByUserId(userId);
    }

    /**
     * Inserts the profile or replaces the stored row with the same id.
     */
    public UserProfile saveUserProfile(UserProfile profile) {
        return profileRepository.saveProfile(profile);
    }
}
