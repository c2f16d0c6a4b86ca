package com.selsatix.task.service;

import com.selsatix.task.data.Attachment3;

import java.util.List;

/**
 * Stores fetched profiles: a user code not stored yet is inserted, a stored one is updated in
 * place.
 */
public final class SaveProfilesTask implements Runnable {
    final ProfileService profileService;
    final List<Attachment3> profiles;

    public SaveProfilesTask(ProfileService profileService, List<Attachment3> profiles) {
        this.profileService = profileService;
        this.profiles = profiles;
    }

    public final void run() {
        for (Attachment3 profile : profiles) {
            if (profileService.repository.getByUserCode(profile.userCode) == null) {
                profile.id = profileService.repository.dao.insert(profile);
            } else {
                profileService.repository.updateProfile(profile);
            }
        }
    }
}
