/*
 * Fetches one user's public profile from the server on whatever thread runs it, saves it locally,
 * and reports it to every registered callback on the main thread. run asks UserProfileSync's
 * communicator for the profile, converts a valid first entry to an Attachment3, and then inserts
 * or updates it by user code. Any failure is logged and reported to the callbacks as null.
 */
package com.selsatix.task.sync;

import android.os.Handler;
import android.os.Looper;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Attachment3;
import com.selsatix.task.network.sync.common.model.PublicUserProfile;
import com.selsatix.task.service.ProfileService;

import java.util.ArrayList;
import java.util.List;

public class UserProfileLoader implements Runnable {

  private static final String TAG = "dr";
  private ArrayList<ProfileCache.ProfileCallback> callbacks = new ArrayList<>();
  /**
   * Posting through the main looper's handler runs the callbacks on the UI thread, whichever
   * thread executed run.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private ProfileService profileService;
  private UserProfileSync profileHelper = new UserProfileSync();
  private String userSid;

  public UserProfileLoader(String sid) {
    userSid = sid;
    profileService = new ProfileService();
  }

  public final void addCallback(ProfileCache.ProfileCallback callback) {
    callbacks.add(callback);
  }

  private void notifyCallbacks(final Attachment3 profile) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // The list is read when the posted runnable executes, so callbacks added before then are
        // also notified.
        for (ProfileCache.ProfileCallback callback : callbacks) {
          callback.onProfileLoaded(profile);
        }
      }
    });
  }

  @Override
  public void run() {
    try {
      UserProfileSync helper = this.profileHelper;
      String sid = this.userSid;
      List<PublicUserProfile> userPublicProfiles = helper.communicator.getUserPublicProfiles(new String[]{sid});
      PublicUserProfile publicProfile;
      Attachment3 profile;
      // Only the first returned profile is used, and only if isValidProfile accepts it.
      if (userPublicProfiles != null && !userPublicProfiles.isEmpty()
          && UserProfileSync.isValidProfile(publicProfile = userPublicProfiles.get(0))) {
        profile = UserProfileSync.toAttachment(publicProfile);
      } else {
        profile = null;
      }
      // A missing profile fails here and is reported as null in the catch block
      ProfileService service = this.profileService;
      // A new row takes the id returned by insert; an existing user code is updated in place.
      if (service.repository.getByUserCode(profile.userCode) == null) {
        profile.id = service.repository.dao.insert(profile);
      } else {
        service.repository.updateProfile(profile);
      }
      notifyCallbacks(profile);
    } catch (Exception e) {
      AppLog.logError(TAG, "load from server fail!");
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
      notifyCallbacks(null);
    }
  }
}
