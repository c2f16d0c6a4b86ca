/*
 * Resolves a profile for a user sid through three tiers: a static in-memory map, then the local
 * store via ProfileService.findByName, then a server request handed to the RequestDispatcher. Each
 * tier that yields a non-null profile puts it into the map before the caller's callback runs. The
 * map is static, so every ProfileCache object shares it for the life of the process.
 */
package com.selsatix.task.sync;

import com.selsatix.task.data.Attachment3;
import com.selsatix.task.service.ProfileService;

import java.util.HashMap;
import java.util.Map;

public final class ProfileCache {

  private static ProfileCache instance = null;
  private static Map<String, Attachment3> profileCache = new HashMap<>();
  private RequestDispatcher pending = new RequestDispatcher();

  private ProfileService profileService;

  public static ProfileCache getInstance() {
    if (instance == null) {
      instance = new ProfileCache();
    }
    return instance;
  }

  private ProfileCache() {
    profileService = new ProfileService();
  }

  public static interface ProfileCallback {
    public void onProfileLoaded(Attachment3 profile);
  }

  public final void getProfile(final String userSid, final ProfileCallback callback) {
    // Cache and local-store hits call back before getProfile returns.
    if (profileCache.containsKey(userSid)) {
      callback.onProfileLoaded(profileCache.get(userSid));
      return;
    }
    Attachment3 profile = loadFromDb(userSid);
    if (profile != null) {
      profileCache.put(userSid, profile);
      callback.onProfileLoaded(profile);
      return;
    }
    // The wrapper caches only non-null results, so a failed fetch is tried again on the next call.
    // It also drops the sid from pending.requests before forwarding the result, even when that
    // result is null.
    fetchFromServer(userSid, new ProfileCallback() {
      @Override
      public void onProfileLoaded(Attachment3 profile) {
        if (profile != null) {
          profileCache.put(userSid, profile);
        }
        pending.requests.remove(userSid);
        callback.onProfileLoaded(profile);
      }
    });
  }

  private void fetchFromServer(String userSid, ProfileCallback callback) {
    pending.load(userSid, callback);
  }

  private Attachment3 loadFromDb(String userSid) {
    return profileService.findByName(userSid);
  }
}
