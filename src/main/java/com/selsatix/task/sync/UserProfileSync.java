/*
 * Refreshes stored user profiles. It gathers the userCode of every stored Attachment3 record and
 * asks the server for their public profiles in batches of 20. It keeps only profiles that have
 * both an avatar URL and a display name, maps them to Attachment3, and saves them in one
 * transaction through SaveProfilesTask. sync returns true only when at least one profile was
 * saved; any exception is logged and gives false.
 */
package com.selsatix.task.sync;

import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Attachment3;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.network.sync.common.model.PublicUserProfile;
import com.selsatix.task.service.ProfileService;
import com.selsatix.task.service.SaveProfilesTask;

import java.util.ArrayList;
import java.util.List;

public class UserProfileSync {
    private static final String TAG;
    Communicator communicator;
    private ProfileService profileService;

    static {
        TAG = "du";
    }

    /**
     * A null communicator falls back to the one held by the ApiClientManager singleton; the
     * no-argument constructor always takes this path.
     */
    public UserProfileSync(Communicator communicator) {
        if (communicator == null) {
            this.communicator = ApiClientManager.getInstance().getCommunicator();
        } else {
            this.communicator = communicator;
        }
        this.profileService = new ProfileService();
    }

    public UserProfileSync() {
        this(null);
    }

    public final boolean sync() {
        try {
            ProfileService profileService = this.profileService;
            List<String> arrayList = new ArrayList<>();
            List<Attachment3> loadAll = profileService.repository.dao.loadAll();
            if (!loadAll.isEmpty()) {
                for (Attachment3 attachment3 : loadAll) {
                    arrayList.add(attachment3.userCode);
                }
            }
            // An empty store gives an empty code list, so fetchProfiles makes no request and
            // saveProfiles returns false.
            return saveProfiles(fetchProfiles(arrayList));
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, e.getMessage(), e);
            return false;
        }
    }

    // Requests the public profiles in batches of 20 user codes
    private List<PublicUserProfile> fetchProfiles(List<String> list) {
        List<PublicUserProfile> arrayList = new ArrayList<>();
        if (list.isEmpty()) {
            return arrayList;
        }
        int size = list.size();
        for (int i = 0; i < size; i += 20) {
            // min clamps the end of the last batch. For 45 codes, i runs 0, 20, 40, giving the
            // batches [0,20), [20,40) and [40,45).
            int min = Math.min(size, 20 + i);
            // The array is sized to the batch, so toArray fills it in place rather than allocating
            // another.
            String[] strArr = new String[list.subList(i, min).size()];
            List<PublicUserProfile> userPublicProfiles = this.communicator.getUserPublicProfiles(list.subList(i, min).toArray(strArr));
            // A null or empty reply for one batch is skipped, and the remaining batches are still
            // requested.
            if (!(userPublicProfiles == null || userPublicProfiles.isEmpty())) {
                arrayList.addAll(userPublicProfiles);
            }
        }
        return arrayList;
    }

    private boolean saveProfiles(List<PublicUserProfile> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        List<Attachment3> arrayList = new ArrayList<>();
        for (PublicUserProfile publicUserProfile : list) {
            if (isValidProfile(publicUserProfile)) {
                arrayList.add(toAttachment(publicUserProfile));
            }
        }
        ProfileService profileService = this.profileService;
        // When every profile fails isValidProfile, nothing is written and the result is false.
        if (arrayList.isEmpty()) {
            return false;
        }
        // runInTx runs SaveProfilesTask inside one transaction on the DAO's session, so the whole
        // batch of Attachment3 rows is written together.
        profileService.repository.dao.getSession().runInTx(new SaveProfilesTask(profileService, arrayList));
        return true;
    }

    /**
     * Copies the eight profile fields one to one and validates nothing, so saveProfiles calls
     * isValidProfile first.
     */
    static Attachment3 toAttachment(PublicUserProfile publicUserProfile) {
        Attachment3 attachment3 = new Attachment3();
        attachment3.userCode = publicUserProfile.getUserCode();
        attachment3.displayName = publicUserProfile.getDisplayName();
        attachment3.avatarUrl = publicUserProfile.getAvatarUrl();
        attachment3.isMyself = publicUserProfile.getIsMyself();
        attachment3.status = publicUserProfile.getStatus();
        attachment3.email = publicUserProfile.getEmail();
        attachment3.nickname = publicUserProfile.getNickname();
        attachment3.accountDomain = publicUserProfile.getAccountDomain();
        return attachment3;
    }

    /**
     * Both the avatar URL and the display name must be non-empty; TextUtils.isEmpty also treats
     * null as empty.
     */
    static boolean isValidProfile(PublicUserProfile publicUserProfile) {
        if (TextUtils.isEmpty(publicUserProfile.getAvatarUrl())) {
            return false;
        }
        return !TextUtils.isEmpty(publicUserProfile.getDisplayName());
    }
}
