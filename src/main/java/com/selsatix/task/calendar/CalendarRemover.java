package com.selsatix.task.calendar;

import android.app.Activity;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.CalendarSubscribeProfile;
import com.selsatix.task.service.BindCalendarRepository;

/**
 * Unsubscribes a calendar: its stored events are deleted and the profile is marked deleted, so
 * that sync removes it from the account.
 */
public class CalendarRemover {

  public interface RemoveCallback {
    void onDeleteStart();

    void onDeleteDone(boolean success);
  }

  public final void remove(long profileId, Activity activity, RemoveCallback callback) {
    callback.onDeleteStart();
    BindCalendarRepository repository =
        SelsaTixApplicationBase.getInstance().getCalendarSubscribeProfileService();
    CalendarSubscribeProfile profile = repository.getSubscribeProfile(profileId);
    boolean success = false;
    if (profile != null) {
      repository.subscribeRepo.refreshCalendarEvents(profileId);
      profile.deleted = 1;
      repository.updateProfile(profile, true);
      success = true;
    }
    callback.onDeleteDone(success);
  }
}
