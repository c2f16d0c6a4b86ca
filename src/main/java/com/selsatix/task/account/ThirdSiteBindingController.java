/*
 * Runs third-site account operations as background tasks against the third-site API and reports
 * the outcomes through callback interfaces. Each public entry method stores its callback in a
 * controller field and then starts a new task. The task's hooks read that field when they fire, so
 * a later call replaces the callback that an earlier, still-running task will notify. Failures in
 * the background work are mostly caught, logged under TAG and turned into a null or exception
 * result; WechatProfileTask also handles thrown errors in onError.
 */
package com.selsatix.task.account;

import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.model.ThirdSitePostModel;
import com.selsatix.task.network.sync.common.entity.thirdsiteuserprofile.WechatUserProfile;
import com.selsatix.task.network.sync.common.model.ThirdSiteBind;
import com.selsatix.task.network.sync.common.model.UserBindingInfo;
import com.selsatix.task.sync.ApiClientManager;

import java.util.List;

public class ThirdSiteBindingController {

  private static final String TAG = "a";
  /**
   * Set directly by callers; UnbindThirdUserTask reads it in both its start and finish hooks.
   */
  public UnbindCallback unbindCallback;
  /**
   * Fired only by BindingInfoTask, and only when the account has more than one binding.
   */
  public VoidCallback completeCallback;
  private BindCallback bindCallback;
  private ThirdSiteBindsCallback thirdSitesCallback;
  private BooleanCallback subscribeCallback;

  /**
   * The callback is stored before execute so the task's hooks can see it.
   */
  public final void bindThirdAccount(int siteId, String username, String password, BindCallback bindCallback) {
    this.bindCallback = bindCallback;
    BindThirdAccountTask task = new BindThirdAccountTask(siteId, username, password);
    task.execute();
  }

  public final void loadWechatProfile(BooleanCallback subscribeCallback) {
    this.subscribeCallback = subscribeCallback;
    new WechatProfileTask().execute();
  }

  public final void loadThirdSiteBinds(ThirdSiteBindsCallback thirdSitesCallback) {
    this.thirdSitesCallback = thirdSitesCallback;
    new ThirdSiteBindsTask().execute();
  }

  public interface BindCallback {

    void onSuccess();

    void onBindResult(boolean result);
  }

  public interface BooleanCallback {

    void onResult(boolean result);
  }

  public interface VoidCallback {

    void onComplete();
  }

  public interface ThirdSiteBindsCallback {

    void onSuccess(List<ThirdSiteBind> result);

    void onFailure();
  }

  public interface UnbindCallback {

    void onUnbound();

    void onError();
  }

  /**
   * Fetches binding info and counts the account's sign-in methods.
   */
  public final class BindingInfoTask extends AsyncTaskBase {

    @Override
    public final void onPostExecute(Object object) {
      UserBindingInfo bindingInfo = (UserBindingInfo) object;
      super.onPostExecute(bindingInfo);
      // A null bind list counts as zero.
      int size = bindingInfo.getThirdSiteBinds() == null ? 0 : bindingInfo.getThirdSiteBinds()
          .size();
      // a real (non-faked) email counts as one binding
      int count = (bindingInfo.isFakedEmail() ? 0 : 1) + size;
      // Example: a real email plus one third-site bind gives 1 + 1 = 2 and fires completeCallback.
      // A faked email with one bind gives 0 + 1 = 1, and nothing fires.
      if (count > 1) {
        if (ThirdSiteBindingController.this.completeCallback != null) {
          ThirdSiteBindingController.this.completeCallback.onComplete();
        }

      }
    }

    @Override
    public final Object doInBackground() {
      return ApiClientManager.getInstance().getThirdSiteApi().getBindingInfo();
    }
  }

  public final class UnbindThirdUserTask extends AsyncTaskBase {

    private int siteId;

    public UnbindThirdUserTask(int siteId) {
      this.siteId = siteId;
    }

    @Override
    public final void onPreExecute() {
      super.onPreExecute();
      if (ThirdSiteBindingController.this.unbindCallback != null) {
        ThirdSiteBindingController.this.unbindCallback.onUnbound();
      }

    }

    /**
     * Catches any failure, logs it and returns it as the task result instead of throwing; null
     * means the call completed.
     */
    private Exception unbindThirdUser() {
      Exception exception = null;
      try {
        ApiClientManager.getInstance().getThirdSiteApi().unBindThirdUser(this.siteId);
      } catch (Exception e) {
        exception = e;
        AppLog.logErrorThrowable(
            ThirdSiteBindingController.TAG,
            e.getMessage(), e);
      }

      return exception;
    }

    @Override
    public final void onPostExecute(Object object) {
      if (ThirdSiteBindingController.this.unbindCallback != null) {
        ThirdSiteBindingController.this.unbindCallback.onError();
      }

    }

    @Override
    public final Object doInBackground() {
      return this.unbindThirdUser();
    }
  }

  final class BindThirdAccountTask extends AsyncTaskBase {

    private int siteId;
    private String username;
    private String password;

    @Override
    public final void onPostExecute(Object object) {
      // The result is the exception from bindThirdAccount, so a null result maps to true.
      Exception exception = (Exception) object;
      if (ThirdSiteBindingController.this.bindCallback != null) {
        ThirdSiteBindingController.this.bindCallback.onBindResult(exception == null);
      }

    }

    @Override
    public final Object doInBackground() {
      return this.bindThirdAccount();
    }

    BindThirdAccountTask(int siteId, String username, String password) {
      this.siteId = siteId;
      this.username = username;
      this.password = password;
    }

    @Override
    public final void onPreExecute() {
      super.onPreExecute();
      if (ThirdSiteBindingController.this.bindCallback != null) {
        ThirdSiteBindingController.this.bindCallback.onSuccess();
      }

    }

    /**
     * Builds the post model from the constructor arguments; any failure is logged and returned
     * rather than thrown.
     */
    private Exception bindThirdAccount() {
      Exception exception = null;

      try {
        ThirdSitePostModel model = new ThirdSitePostModel(this.siteId, this.username, this.password);
        ApiClientManager.getInstance().getThirdSiteApi().bindingThirdAccount(model);
      } catch (Exception e) {
        exception = e;
        AppLog.logErrorThrowable(
            ThirdSiteBindingController.TAG,
            e.getMessage(), e);
      }

      return exception;
    }
  }

  final class ThirdSiteBindsTask extends AsyncTaskBase {

    @Override
    public final void onPostExecute(Object object) {
      UserBindingInfo bindingInfo = (UserBindingInfo) object;
      if (ThirdSiteBindingController.this.thirdSitesCallback != null) {
        // A failed fetch yields null info and so a null list, which means onSuccess can receive
        // null.
        List<ThirdSiteBind> binds = bindingInfo != null ? bindingInfo.getThirdSiteBinds() : null;
        ThirdSiteBindingController.this.thirdSitesCallback.onSuccess(binds);
      }
    }

    @Override
    public final Object doInBackground() {
      return fetchBindingInfo();
    }

    @Override
    public final void onPreExecute() {
      // Calls onFailure as soon as the task starts, before any fetch happens.
      super.onPreExecute();
      if (ThirdSiteBindingController.this.thirdSitesCallback != null) {
        ThirdSiteBindingController.this.thirdSitesCallback.onFailure();
      }
    }

    /**
     * Returns null on any exception, after logging it.
     */
    private static UserBindingInfo fetchBindingInfo() {
      UserBindingInfo bindingInfo = null;
      try {
        bindingInfo = ApiClientManager.getInstance().getThirdSiteApi().getBindingInfo();
      } catch (Exception e) {
        AppLog.logErrorThrowable(
            TAG, e.getMessage(), e);
      }

      return bindingInfo;
    }
  }

  final class WechatProfileTask extends AsyncTaskBase {

    @Override
    public final void onPostExecute(Object object) {
      WechatUserProfile userProfile = (WechatUserProfile) object;
      // Records WeChat as bound exactly when a profile came back.
      PreferencesHelper.getInstance().setBindWechat(userProfile != null);
      if (ThirdSiteBindingController.this.subscribeCallback != null) {
        // Stays false when the profile or its subscribe flag is null.
        boolean subscribe = false;
        if (userProfile != null) {
          Boolean isSubscribe = userProfile.getSubscribe();
          if (isSubscribe != null) {
            subscribe = isSubscribe;
          }
        }
        ThirdSiteBindingController.this.subscribeCallback.onResult(subscribe);
      }

    }

    @Override
    public final void onError(Throwable exception) {
      // A thrown fetch error reports false, the same as a null profile, and leaves the stored
      // bound flag unchanged.
      super.onError(exception);
      if (ThirdSiteBindingController.this.subscribeCallback != null) {
        ThirdSiteBindingController.this.subscribeCallback.onResult(false);
      }

    }

    @Override
    public final Object doInBackground() {
      return ApiClientManager.getInstance().getThirdSiteApi().getWechatUserInfo();
    }
  }
}
