package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.UserProfileRepository;
import com.selsatix.task.cache.UserRepository;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.greendao.DaoSession;

/**
 * Accounts stored on the device (the USER table, entity {@link Task3}) with their profiles. The
 * active account has activity ({@code kind}) 1. The local account, used without signing in, has
 * the id "local_id" and account type ({@code priority}) 4; it is a free account and is created on
 * first use.
 */
public class UserDataService {
    private static final String LOCAL_USER_ID = "local_id";
    private static final int ACCOUNT_TYPE_LOCAL = 4;

    public DaoSession daoSession;
    public UserRepository dataHelper;
    private UserProfileRepository profileRepository;

    public UserDataService() {
        daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();
        dataHelper = new UserRepository(daoSession.getUserDao());
        profileRepository = new UserProfileRepository(daoSession.getUserProfileDao());
    }

    /**
     * The active account, else the local account.
     */
    public Task3 getCurrentUser() {
        Task3 user = dataHelper.getCurrentUser();
        if (user == null) {
            return getLocalUser();
        }
        return withProfile(user);
    }

    /**
     * The local account; it is stored with a default profile when it does not exist yet.
     */
    public Task3 getLocalUser() {
        Task3 user = dataHelper.getLocalUser();
        if (user == null) {
            user = createLocalUser();
        }
        return withProfile(user);
    }

    /**
     * Null for an unknown id.
     */
    public Task3 getUserById(String userId) {
        Task3 user = dataHelper.getUserById(userId);
        if (user == null) {
            return null;
        }
        return withProfile(user);
    }

    /**
     * Inserts the account or replaces the stored row with the same id.
     */
    public void saveUser(Task3 user) {
        daoSession.getUserDao().insertOrReplace(user);
    }

    public void updateUser(Task3 user) {
        dataHelper.updateUser(user);
    }

    /**
     * Makes the account with this id the active one; every other account becomes inactive.
     */
    public void activateUser(String userId) {
        dataHelper.setCurrentUser(userId);
    }

    private Task3 createLocalUser() {
        Task3 user = new Task3();
        user.title = LOCAL_USER_ID;
        // No server id and no user code: empty, so that queries binding them get a value.
        user.desc = "";
        user.projectSid = "";
        user.priority = ACCOUNT_TYPE_LOCAL;
        user.kind = dataHelper.getCurrentUser() == null ? 1 : 0;
        long now = System.currentTimeMillis();
        user.startDate = now;
        user.dueDate = now;
        dataHelper.createUser(user);
        if (profileRepository.getProfileByUserId(LOCAL_USER_ID) == null) {
            profileRepository.saveProfile(UserProfile.createDefault(LOCAL_USER_ID));
        }
        return user;
    }

    private Task3 withProfile(Task3 user) {
        if (user.project == null) {
            user.project = profileRepository.getProfileByUserId(user.title);
        }
        return user;
    }
}
