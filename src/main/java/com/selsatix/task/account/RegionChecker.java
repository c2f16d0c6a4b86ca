/*
 * Tracks whether the device is treated as being in China. A background task asks the common API,
 * stores the Boolean result in a static field and, when the result is non-null, saves it in
 * preferences. isInChina answers from preferences, or forces true in debug builds. The task's
 * success and error paths both clear requestInFlight.
 */
package com.selsatix.task.account;

import com.selsatix.task.login.result.LoginResultFlag;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.duedate.DebugLog;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.network.sync.entity.share.UserShareContacts;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.utils.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class RegionChecker {

  private static final String TAG = "e";
  public static Boolean inChinaFlag;
  /**
   * Volatile so the double-checked lock in getInstance publishes a fully built instance.
   */
  private static volatile RegionChecker instance;
  public ChinaIpTask chinaIpTask;
  public AtomicBoolean requestInFlight = new AtomicBoolean(false);

  /**
   * Lazily creates the single instance; the second null check inside the lock stops two racing
   * threads from each building one.
   */
  public static RegionChecker getInstance() {
    if (instance == null) {
      synchronized (UserShareContacts.class) {
        if (instance == null) {
          instance = new RegionChecker();
        }
      }
    }

    return instance;
  }

  /**
   * Returns true whenever the app is a debug build or DebugLog is enabled; otherwise returns the
   * value stored in preferences.
   */
  public static Boolean isInChina() {
    Boolean isRunningTest = false;
    if (!AppUtils.isDebug() && !DebugLog.isEnabled()) {
      isRunningTest = PreferencesHelper.getInstance().isIpInChina();
    } else {
      isRunningTest = true;
    }

    return isRunningTest;
  }

  public interface ChinaResultListener {

  }

  public final class ChinaIpTask extends AsyncTaskBase {

    public ChinaResultListener listener;

    @Override
    public final void onPostExecute(Object object) {
      Boolean inChina = (Boolean) object;
      // The static flag takes the result even when it is null, but only a non-null result
      // overwrites the saved preference.
      RegionChecker.inChinaFlag = inChina;
      if (inChina != null) {
        PreferencesHelper.getInstance().setBoolean("is_ip_in_china", RegionChecker.inChinaFlag.booleanValue());
      }
      if (this.listener != null && !cancelled.get() &&
          inChina != null) {
        inChina.booleanValue();
      }

      // Cleared after every completed request, whatever the result was.
      RegionChecker.this.requestInFlight.set(false);
    }

    @Override
    public final void onError(Throwable exception) {
      AppLog.logErrorThrowable(
          RegionChecker.TAG,
          exception.getMessage(), exception);
      // Also cleared on failure, so requestInFlight does not stay set after an error.
      RegionChecker.this.requestInFlight.set(false);
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final Object doInBackground() {
      new LoginResultFlag();
      return ApiClientManager.getInstance().getCommonApi().checkSuggestCn();
    }
  }
}
