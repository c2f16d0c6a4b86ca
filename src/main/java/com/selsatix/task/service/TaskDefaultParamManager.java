/*
 * Saves a user's default task parameters into the first record stored for that user, and keeps the
 * user's profile in step. saveTaskDefaultParam inserts or overwrites that record and works out
 * whether any compared field changed. It then creates a default profile if the user has none, or
 * moves a profile with status 2 to status 1 when the parameters changed.
 */
package com.selsatix.task.service;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.TaskDefaultParamQueries;
import com.selsatix.task.cache.UserProfileRepository;
import com.selsatix.task.data.TaskDefaultParam;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.utils.StringUtils;

/**
 * Manages task default parameters by user.
 */
public final class TaskDefaultParamManager {

    private TaskDefaultParamQueries taskDefaultParamRepo;
    private UserProfileRepository userProfileRepo;

    public TaskDefaultParamManager() {
        DaoSession daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();
        taskDefaultParamRepo = new TaskDefaultParamQueries(daoSession.getTaskDefaultParamDao());
        userProfileRepo = new UserProfileRepository(daoSession.getUserProfileDao());
    }

    public TaskDefaultParam saveTaskDefaultParam(TaskDefaultParam param) {
        boolean paramChanged;
        TaskDefaultParam existing = taskDefaultParamRepo.findFirstByUser(param.userId);
        if (existing == null) {
            taskDefaultParamRepo.insertParam(param);
            paramChanged = true;
        } else {
            // Copying the stored id makes updateParam overwrite the user's existing row, and the
            // returned param carries that id.
            param.id = existing.id;
            taskDefaultParamRepo.updateParam(param);

            // existing was read before the update, so this compares old against new values.
            // Reminder lists are compared with StringUtils.isSameList.
            paramChanged = !(TextUtils.equals(param.userId, existing.userId)
                    && param.defaultPriority == existing.defaultPriority
                    && param.defaultToAdd == existing.defaultToAdd
                    && param.defaultStartDate == existing.defaultStartDate
                    && StringUtils.isSameList(param.getDefaultRemindBefore(), existing.getDefaultRemindBefore())
                    && StringUtils.isSameList(param.getDefaultADReminders(), existing.getDefaultADReminders())
                    && param.defaultTimeMode == existing.defaultTimeMode
                    && param.defaultTimeDuration == existing.defaultTimeDuration);
        }

        UserProfile userProfile = userProfileRepo.getProfileByUserId(param.userId);
        // A missing profile is created with defaults and its status is left alone. Otherwise, for
        // example, a priority change from 1 to 2 with profile status 2 sets the status to 1.
        if (userProfile == null) {
            userProfile = UserProfile.createDefault(param.userId);
            userProfileRepo.saveProfile(userProfile);
        } else if (paramChanged && userProfile.status == 2) {
            userProfileRepo.updateStatusByUserId(param.userId, 1);
        }

        return param;
    }

    public TaskDefaultParam getTaskDefaultParam(String userId) {
        return taskDefaultParamRepo.findFirstByUser(userId);
    }
}
