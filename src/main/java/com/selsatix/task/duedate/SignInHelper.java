/*
 * Process-wide helper that shows a delayed last-sign-in hint on a view and remembers the last
 * login type in the default shared preferences. The hint runnable is posted to a Handler and
 * tracked in pendingRunnables until it runs.
 */
package com.selsatix.task.duedate;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.addkey.LoginTask;
import com.selsatix.task.resource.R;

import java.util.ArrayList;
import java.util.List;

public class SignInHelper {
  private static SignInHelper instance;

  /**
   * Created with the no-argument constructor, so it binds to the Looper of the thread that first
   * calls getInstance, and that thread must have one.
   */
  public Handler handler = new Handler();
  public List<Runnable> pendingRunnables = new ArrayList<>();

  private SharedPreferences preferences;

  private SignInHelper() {
    // Not allowed to be instantiate.
  }

  public static SignInHelper getInstance() {
    if (instance == null) {
      synchronized (SignInHelper.class) {
        instance = new SignInHelper();
      }
    }
    return instance;
  }

  /**
   * Shows the last sign-in hint at the given view after a short delay.
   */
  public final void signInAfterDelay(final View view, final Activity activity) {
    if (view == null) {
      return;
    }
    Runnable runnable = new Runnable() {
      @Override
      public final void run() {
        // Removes itself first, so pendingRunnables holds only posts that have not run yet.
        pendingRunnables.remove(this);
        LoginTask loginTask = new LoginTask(activity);
        loginTask.cancelable = false;
        loginTask.show(view, R.string.last_sign_in, 1, 0);
      }
    };
    pendingRunnables.add(runnable);
    handler.postDelayed(runnable, 500);
  }

  public final void setLastLoginType(int loginType) {
    getPreferences().edit().putInt("pref_last_login_type", loginType).apply();
  }

  public final int getLastLoginType() {
    // -1 means no type was ever saved, so isLastLoginType(-1) is true until one is.
    return getPreferences().getInt("pref_last_login_type", -1);
  }

  public final boolean isLastLoginType(int loginType) {
    return loginType == getLastLoginType();
  }

  private SharedPreferences getPreferences() {
    if (preferences == null) {
      preferences = PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance());
    }
    return preferences;
  }

}
