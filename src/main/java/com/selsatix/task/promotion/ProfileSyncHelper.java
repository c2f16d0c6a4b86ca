package com.selsatix.task.promotion;

import android.content.Context;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.taskchange.AccountInfo;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.UserUpdatedEvent;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.sync.ApiClientManager;

/**
 * Loads the signed-in account's state and profile from the server into the stored user
 * (UserStateManager.syncAccountInfo); a load that brought something posts UserUpdatedEvent with
 * the user. The listener, where one is given, hears the result (null when nothing was loaded).
 */
public class ProfileSyncHelper {

  private static final String TAG = "ProfileSyncHelper";
  private static long lastLoadTime;

  private final Context context;
  private final Callback listener;
  public final Callback callback = new Callback() {
    @Override
    public void onResult(AccountInfo accountInfo) {
      if (accountInfo != null) {
        EventBusHelper.post(new UserUpdatedEvent(
            SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser()));
      }
      if (listener != null) {
        listener.onResult(accountInfo);
      }
    }
  };

  public ProfileSyncHelper(Context context, Callback listener) {
    this.context = context;
    this.listener = listener;
  }

  public interface Callback {

    void onResult(AccountInfo accountInfo);
  }

  /** One load; without force it is skipped within a minute of the last one. */
  public class LoadTask extends AsyncTaskBase<AccountInfo> {

    public boolean force;

    @Override
    protected AccountInfo doInBackground() {
      if (!force && System.currentTimeMillis() - lastLoadTime < 60000L) {
        return null;
      }
      Communicator communicator = ApiClientManager.getInstance().getCommunicator();
      AccountInfo accountInfo = new AccountInfo();
      accountInfo.signMethod = communicator.getUserStatus();
      accountInfo.userInfo = communicator.getUserProfile();
      UserStateManager accounts = SelsaTixApplicationBase.getInstance().getAccountManager();
      if (!accounts.syncAccountInfo(accounts.getCurrentUser().title, accountInfo)) {
        return null;
      }
      lastLoadTime = System.currentTimeMillis();
      return accountInfo;
    }

    @Override
    protected void onPostExecute(AccountInfo accountInfo) {
      callback.onResult(accountInfo);
    }

    @Override
    protected void onError(Throwable throwable) {
      AppLog.logError(TAG, throwable.getMessage(), throwable);
      callback.onResult(null);
    }
  }
}
