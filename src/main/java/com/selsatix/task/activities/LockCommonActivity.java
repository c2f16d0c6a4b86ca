package com.selsatix.task.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.FragmentDialogUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsatix.task.dialog.VerifyPasswordDialog;
import com.selsatix.task.duedate.PreferencesHelper;

/**
 * A screen behind the app lock. While the lock is on (need_pattern_reset, the settings' switch),
 * every return to the screen puts the account password check in front of it: three tries, and the
 * screen closes when they run out or the check is left without success. A right password opens
 * the screen until it is left again.
 */
public class LockCommonActivity extends CommonActivity
    implements VerifyPasswordDialog.VerifyPasswordListener {

  private static final String VERIFY_PASSWORD_TAG = "VerifyPasswordDialog";
  private static final int PASSWORD_TRIES = 3;

  /** The right password was given since the screen came back. */
  private boolean unlocked;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportFragmentManager().registerFragmentLifecycleCallbacks(
        new FragmentManager.FragmentLifecycleCallbacks() {
          @Override
          public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
            // Cancelled or dismissed while still locked: the screen may not stay open. A
            // recreation (rotation) brings the check back with the new activity instead.
            if (f instanceof VerifyPasswordDialog && isLocked() && !isChangingConfigurations()
                && !isFinishing()) {
              finish();
            }
          }
        }, false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    checkLock();
  }

  /** Left, the screen is locked again for its return. */
  @Override
  protected void onStop() {
    super.onStop();
    unlocked = false;
  }

  private boolean isLocked() {
    return PreferencesHelper.getInstance().getNeedPatternReset() && !unlocked;
  }

  /**
   * Shows the password check unless the screen is unlocked or the check is already showing.
   */
  private void checkLock() {
    if (!isLocked()) {
      return;
    }
    FragmentManager fm = getSupportFragmentManager();
    if (fm.findFragmentByTag(VERIFY_PASSWORD_TAG) != null) {
      return;
    }
    FragmentDialogUtils.showDialog(VerifyPasswordDialog.newInstance(PASSWORD_TRIES), fm,
        VERIFY_PASSWORD_TAG);
  }

  @Override
  public void onRetriesLeft(int retriesLeft) {
    // The dialog shows the tries left itself.
  }

  @Override
  public void onVerified(boolean ok) {
    if (ok) {
      unlocked = true;
    } else {
      finish();
    }
  }
}
