/*
 * Refreshes the current account from the server on a background task. onStartJob skips when the
 * current user isUrgent; otherwise it fetches the status with getUserStatus and passes it, with
 * the user's title, to updateUserInfo. The job keeps running until onPostExecute or onError calls
 * jobFinished.
 */
package com.selsatix.task.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.sync.ApiClientManager;

/**
 * Reads the signed-in account's state (ids, Pro and its dates) from the server into the stored
 * user (UserStateManager.updateUserInfo). The local user has nothing to read.
 */
public class UpdateUserInfoJob extends JobService {

  private static final String TAG = "UpdateUserInfoJob";

  @Override
  public boolean onStartJob(final JobParameters params) {
    final UserStateManager accounts = SelsaTixApplicationBase.getInstance().getAccountManager();
    if (accounts.getCurrentUser().isUrgent()) {
      // Returning false tells the scheduler that no work is pending, so jobFinished must not be
      // called for this run.
      return false;
    }
    new AsyncTaskBase<Boolean>() {
      @Override
      protected Boolean doInBackground() {
        SignUserInfo info = ApiClientManager.getInstance().getCommunicator().getUserStatus();
        return accounts.updateUserInfo(accounts.getCurrentUser().title, info);
      }

      @Override
      protected void onPostExecute(Boolean updated) {
        jobFinished(params, false);
      }

      @Override
      protected void onError(Throwable throwable) {
        AppLog.logError(TAG, throwable.getMessage(), throwable);
        // Passing true asks the scheduler to run the job again later under its retry policy.
        jobFinished(params, true);
      }
    }.execute();
    // Returning true keeps the job alive until one of the callbacks above calls jobFinished.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    return false;
  }
}
