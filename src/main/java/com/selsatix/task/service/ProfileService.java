package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.UserPublicProfileRepository;
import com.selsatix.task.data.Attachment3;

/**
 * The stored public profiles of other users (collaborators), by their user code.
 */
public final class ProfileService {
    public UserPublicProfileRepository repository;

    public ProfileService() {
        repository = new UserPublicProfileRepository(
                SelsaTixApplicationBase.getInstance().getDaoSession().getUserPublicProfileDao());
    }

    /**
     * The stored profile of this user code, or null.
     */
    public final Attachment3 findByName(String userCode) {
        return repository.getByUserCode(userCode);
    }
}
