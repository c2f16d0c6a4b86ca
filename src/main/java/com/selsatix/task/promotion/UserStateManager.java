/*
 * Keeps the current user record in memory, loading it lazily from UserDataService and keeping it
 * in step with the stored copy as server data arrives. Update methods write to the store and then
 * replace the cached object through setCurrentUser, which only acts when the record's id (its
 * title field) equals the cached user's id. switchUser and onAccountSwitched change the active
 * account and then reset reminders, notification broadcasts, caches and the settings of the record
 * with id "local_id". Most methods read getCurrentUser().title directly, so they expect the
 * service to return a user.
 */
package com.selsatix.task.promotion;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.compat.service.LockServiceHelper;
import com.selsatix.task.data.TaskDefaultParam;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.data.taskchange.AccountInfo;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.filter.data.operator.CalendarViewFilterSidsOperator;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.reminder.DailyReminderReceiver;
import com.selsatix.task.reminder.ReminderManager;
import com.selsatix.task.service.UserDataService;
import com.selsatix.task.service.UserSettingsService;
import com.selsatix.task.team.load.cache.TeamWorkerManager;
import com.selsatix.task.taskdefault.Clock;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.StringUtils;

public final class UserStateManager {
    private SelsaTixApplicationBase application;
    public UserDataService userDataService;
    private UserSettingsService userProfileService;
    /**
     * Null until getCurrentUser first runs; replaced by setCurrentUser and switchUser.
     */
    private Task3 currentUser;

    public UserStateManager(SelsaTixApplicationBase application) {
        this.application = application;
        userDataService = new UserDataService();
        userProfileService = application.getUserProfileService();
    }

    /**
     * A null on either side counts as no change, so when the cache was never loaded, switchUser
     * takes its same-account branch.
     */
    private static boolean isAccountChanged(Task3 newUser, Task3 oldUser) {
        if (newUser == null || oldUser == null) {
            return false;
        }
        return !TextUtils.equals(newUser.title, oldUser.title);
    }

    public final boolean isSignedIn() {
        // Returns the cached user's isUrgent() flag, loading the user first if needed.
        return getCurrentUser().isUrgent();
    }

    public final Task3 getCurrentUser() {
        // If the service returns null, the field stays null and the next call asks the service
        // again.
        if (currentUser == null) {
            currentUser = userDataService.getCurrentUser();
        }
        return currentUser;
    }

    public final String getCurrentUserId() {

        return getCurrentUser().title;
    }

    public final long getCurrentUserSyncTime() {
        // The sync time is kept as text in the desc field and parsed to a long, falling back to
        // the parser's default when the text is not a number.
        String sync = getCurrentUser().getDesc();
        return StringUtils.parseLongOrDefault(sync);
    }

    public final Task3 getUserById(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        // The id "local_id" is served by getLocalUser rather than by an id lookup.
        if (TextUtils.equals("local_id", userId)) {
            return this.userDataService.getLocalUser();
        }

        return this.userDataService.getUserById(userId);
    }

    public final boolean isGoogleAccount() {
        // Only in the SelsaTix app build and only for users whose isCompleted() is true; the check
        // then compares projectKind with "google".
        if (AppUtils.isSelsaTixApp() && getCurrentUser().isCompleted()) {
            return TextUtils.equals(getCurrentUser().projectKind, "google");
        }
        return false;
    }

    public final void setCurrentUser(Task3 user) {
        String userId = user.title;
        String currentUserId = getCurrentUser().title;
        // A record for another account is ignored, so this never changes which account is cached;
        // for example, with "a" cached, a user titled "b" leaves the cache as it is.
        if (TextUtils.equals(userId, currentUserId)) {
            this.currentUser = user;
        }
    }

    /**
     * Acts only when userId is the cached user's id, and then switches to the local user: the
     * account signed off.
     */
    private void refreshCurrentUser(String userId) {
        String currentUserId = getCurrentUser().title;
        if (TextUtils.equals(userId, currentUserId)) {
            Task3 user = userDataService.getLocalUser();
            switchUser(user);
            AnalyticsHelper.getAnalyticsDispatcher().signOff();
        }
    }

    public final void switchUser(Task3 user) {
        // Read from the field rather than getCurrentUser, so oldUser is null if nothing was loaded
        // yet.
        Task3 oldUser = this.currentUser;
        if (user.isUrgent()) {
            userDataService.dataHelper.resetAllStatus();
        } else {
            // A user whose isUrgent() is false gets kind 1, is saved and is made the active user
            // in the store before it becomes the cached user.
            user.kind = 1;
            userDataService.updateUser(user);
            userDataService.activateUser(user.title);
        }
        this.currentUser = user;
        // The inbox is ensured for the new user before any broadcast goes out.
        application.ensureInbox(user);
        // Only a real account change resets the daily reminder, sends the summary broadcast and
        // clears the calendar filter sids; the auto sync job is scheduled only when the new user's
        // isUrgent() is false.
        if (isAccountChanged(user, oldUser)) {
            DailyReminderReceiver.resetDailyReminder(application);
            application.sendNotificationDailySummaryBroadcast();
            application.sendNotificationOngoingBroadcastWithoutSelect();
            if (!user.isUrgent()) {
                application.tryToScheduleAutoSyncJob();
            }

            CalendarViewFilterSidsOperator.getInstance().clear();
        } else {
            application.sendNotificationOngoingBroadcastWithoutSelect();
        }
    }

    public final boolean updateUserInfo(String userId, SignUserInfo signUserInfo) {
        String currentUserId = getCurrentUser().title;
        // Only the cached user can be updated; the record is then reread from the store, and
        // records whose isUrgent() is true are left unchanged.
        if (!TextUtils.equals(userId, currentUserId)) {
            return false;
        }
        Task3 user = userDataService.getUserById(userId);
        if (user != null && !user.isUrgent()) {
            // Empty text fields from the server never overwrite stored values; dates are stored as
            // epoch milliseconds.
            if (!TextUtils.isEmpty(signUserInfo.getUserId())) {
                user.desc = signUserInfo.getUserId();
            }
            if (!TextUtils.isEmpty(signUserInfo.getUserCode())) {
                user.projectSid = signUserInfo.getUserCode();
            }
            if (!TextUtils.isEmpty(signUserInfo.getUsername())) {
                user.projectId = signUserInfo.getUsername();
            }
            if (signUserInfo.getProStartDate() != null) {
                user.repeatFlag = signUserInfo.getProStartDate().getTime();
            }
            if (signUserInfo.getProEndDate() != null) {
                user.deletedTime = signUserInfo.getProEndDate().getTime();
            }
            // Unlike the fields above, the pro flag and the subscription values are always
            // overwritten.
            user.checkState = signUserInfo.isPro() ? 1 : 0;
            // mark whether the user needs to subscribe
            user.isDeleted = signUserInfo.getNeedSubscribe();
            user.etag = signUserInfo.getSubscribeFreq();
            setCurrentUser(user);
            userDataService.saveUser(user);
            return true;
        }
        return false;
    }

    public final boolean attachProfileData(UserProfile userProfile, String userId, int loaded) {
        Task3 user;
        // Works for any stored user, not only the current one; updateLocalUserStatus uses it for
        // the local record.
        user = userDataService.getUserById(userId);
        if (user == null) {
            return false;
        }

        userProfile.status = loaded;
        // The user keeps the profile that the service returns, not the argument, and the
        // start-of-week preference is taken from that saved profile.
        UserProfile savedProfile = userProfileService.saveUserProfile(userProfile);
        user.project = savedProfile;
        setCurrentUser(user);
        PreferencesHelper.getInstance().setStartWeek(savedProfile.startDayWeek);
        return true;
    }

    public final void saveUser(Task3 user) {
        userDataService.saveUser(user);
        setCurrentUser(user);
    }

    public final boolean syncAccountInfo(String userId, AccountInfo accountInfo) {

        String currentUserId = getCurrentUser().title;
        // Accepts only the current user, and only when its isUrgent() is false.
        if (!TextUtils.equals(userId, currentUserId)) {
            return false;
        }
        if (getCurrentUser().isUrgent()) {
            return false;
        }
        // Its boolean result is ignored here.
        updateUserInfo(getCurrentUser().title, accountInfo.signMethod);
        boolean changed = false;
        // Reread because updateUserInfo may have replaced the cached object through
        // setCurrentUser.
        Task3 currentUser = getCurrentUser();
        if (!TextUtils.equals(currentUser.content, accountInfo.userInfo.getName())) {
            changed = true;
            currentUser.content = accountInfo.userInfo.getName();
        }

        if (currentUser.isProjectExpanded() != accountInfo.userInfo.isFakedEmail()) {
            changed = true;
            currentUser.setProjectExpanded(accountInfo.userInfo.isFakedEmail());
        }

        if (!TextUtils.equals(currentUser.projectId, accountInfo.userInfo.getUsername())) {
            changed = true;
            currentUser.projectId = accountInfo.userInfo.getUsername();
        }

        if (!TextUtils.equals(currentUser.projectColor, accountInfo.userInfo.getPicture())) {
            changed = true;
            currentUser.projectColor = accountInfo.userInfo.getPicture();
        }

        if (currentUser.isArchived != accountInfo.userInfo.isFilledPassword()) {
            changed = true;
            currentUser.isArchived = accountInfo.userInfo.isFilledPassword();
        }

        if (currentUser.isCompletedFlag != accountInfo.userInfo.isVerifiedEmail()) {
            changed = true;
            currentUser.isCompletedFlag = accountInfo.userInfo.isVerifiedEmail();
        }

        // The user record is written only when at least one account field differed.
        if (changed) {
            setCurrentUser(currentUser);
            userDataService.saveUser(currentUser);
        }
        // The profile is saved every time, whether or not anything changed.
        UserProfile user = currentUser.project;
        userProfileService.saveUserProfile(user);


        return true;
    }

    public final UserProfile getCurrentUserProfile() {
        UserProfile profile = getCurrentUser().project;

        if (profile == null) {
            // The default profile is built from the user id and is not stored.
            return UserProfile.createDefault(getCurrentUser().title);
        }

        return profile;
    }

    public final void onAccountSwitched(String userId) {
        PomodoroPrefs.Companion companion = PomodoroPrefs.Companion;
        // The pomodoro service stops before the stored account is switched.
        companion.stopPomodoroService(application);

        this.userDataService.activateUser(userId);
        // This switches to the local user only when userId is the id of the cached user.
        refreshCurrentUser(userId);
        ReminderManager.getInstance().reset();
        this.application.sendTask2ReminderChangedBroadcast();
        this.application.sendLocationAlertChangedBroadcast();
        this.application.tryToSendBroadcast();

        this.application.getPushManager().bindUser(userId);
        TeamWorkerManager.getInstance(this.application);
        TeamWorkerManager.clearCache();

        // Runs after refreshCurrentUser, so the start of week is copied from whichever user is
        // cached at that point.
        updateLocalUserStatus();
        createLocalUser();
        checkLockService();

        PreferencesHelper.getInstance().resetFilterState();
        // The app lock asks the password of the account it was turned on for: it ends with it.
        PreferencesHelper.getInstance().setNeedPatternReset(false);
        AnalyticsHelper.getAnalyticsDispatcher().trackAccountChanged();
    }

    private static void checkLockService() {
        SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
        // The id comes from the application's account manager, not from this instance.
        String userId = application.getAccountManager().getCurrentUser().title;

        // The lock service is stopped only when the special theme is unlocked for this user id.
        boolean unlocked = PreferencesHelper.getInstance().isSpecialThemeUnlocked(userId);
        if (unlocked) {
            application = SelsaTixApplicationBase.getInstance();
            LockServiceHelper.stopLockService(application);
        }
    }

    private static void createLocalUser() {
        Clock clock = new Clock();
        // Starts from the current default task settings and copies five of them into a new record
        // for "local_id"; any other field keeps the value a new TaskDefaultParam has.
        TaskDefaultParam p = clock.getDefaultTaskParam();
        TaskDefaultParam nParam = new TaskDefaultParam();
        nParam.userId = "local_id";
        nParam.defaultStartDate = p.defaultStartDate;
        nParam.defaultPriority = p.defaultPriority;
        nParam.defaultToAdd = p.defaultToAdd;
        nParam.setDefaultRemindBefore(p.getDefaultRemindBefore());
        nParam.setDefaultADReminders(p.getDefaultADReminders());
        clock.saveDefaultTaskParam(nParam);
    }

    private void updateLocalUserStatus() {
        UserProfile currentUserProfile = getCurrentUserProfile();

        // For example, a current profile with startDayWeek 2 sets the local profile to 2, and
        // attachProfileData then saves it with status 2.
        int weekStart = currentUserProfile.startDayWeek;
        Task3 localUser = getUserById("local_id");
        // Nothing happens when there is no local user or it has no profile.
        if (localUser != null && localUser.project != null) {
            localUser.project.startDayWeek = weekStart;
            attachProfileData(localUser.project, "local_id", 2);
        }
    }


    /** Whether the current account is a Pro account. */
    public final boolean isPro() {
        // The same isCompleted() flag also gates isGoogleAccount.
        return getCurrentUser().isCompleted();
    }
}
