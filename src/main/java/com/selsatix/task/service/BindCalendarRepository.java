package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.CalendarEventCache;
import com.selsatix.task.cache.CalendarSubscribeProfileCache;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.CalendarSubscribeProfile;
import com.selsatix.task.greendao.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendar subscriptions of a user (profiles) with their stored events. A subscription's events
 * are stored with the profile's id as their calendar id.
 */
public final class BindCalendarRepository {
  public CalendarSubscribeProfileCache profiles;
  public CalendarEventCache subscribeRepo;

  public BindCalendarRepository() {
    DaoSession daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();
    this.profiles = new CalendarSubscribeProfileCache(daoSession.getCalendarSubscribeProfileDao());
    this.subscribeRepo = new CalendarEventCache(daoSession.getCalendarEventDao());
  }

  /**
   * The user's profiles that are not deleted, shown or hidden, each with its events.
   */
  public final List<CalendarSubscribeProfile> getSubscribeProfiles(String userId) {
    return withEvents(profiles.getProfiles(userId, false));
  }

  /** The profile with this id, or null. */
  public final CalendarSubscribeProfile getSubscribeProfile(long id) {
    return profiles.getProfile(id);
  }

  /** Stores the profile's settings; with sync, the account is synced in the background after. */
  public final void updateProfile(CalendarSubscribeProfile profile, boolean sync) {
    profiles.updateProfile(profile);
    if (sync) {
      SelsaTixApplicationBase.getInstance().tryToBackgroundSync();
    }
  }

  /**
   * The user's shown profiles (visible status 1, not deleted), each with its events.
   */
  public final List<CalendarSubscribeProfile> getActiveProfiles(String userId) {
    return withEvents(profiles.getVisibleProfiles(userId).list());
  }

  /**
   * A profile that is hidden (visibleStatus 0) or whose subscribeType is not 0 gets an empty event
   * list; any other gets its stored events.
   */
  private List<CalendarSubscribeProfile> withEvents(List<CalendarSubscribeProfile> profileList) {
    for (CalendarSubscribeProfile profile : profileList) {
      if (profile.subscribeType != 0 || profile.visibleStatus == 0) {
        profile.events = new ArrayList<CalendarEvent>();
      } else {
        profile.events = subscribeRepo.getByCalendarId(profile.id);
      }
    }
    return profileList;
  }
}
