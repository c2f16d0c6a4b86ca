package com.selsatix.task.share.manager;

import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.share.data.ShareEntity;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.sync.ApiClientManager;

import java.util.ArrayList;

/**
 * Share requests that go to the server. Their results come back through a ShareCallback.
 */
public class ShareLinkManager {

  /**
   * onStart before the request, then onResult with the answer (null when there is none) or
   * onError.
   */
  public interface ShareCallback<T> {
    void onStart();

    void onResult(T result);

    void onError(Throwable e);
  }

  /**
   * The members of the entity's list, asked of the server with the account of userId; the
   * callback gets them on the main thread.
   */
  public void fetchTeamWorkers(final String userId, final ShareEntity shareEntity,
      final ShareCallback<ArrayList<TeamWorker>> callback) {
    new AsyncTaskBase<ArrayList<TeamWorker>>() {
      @Override
      protected void onStart() {
        callback.onStart();
      }

      @Override
      protected ArrayList<TeamWorker> doInBackground() {
        try {
          return new ArrayList<>(ApiClientManager.getInstance().getCommunicator(userId, null)
              .getProjectShares(shareEntity.getEntityId()));
        } catch (java.io.IOException e) {
          throw new RuntimeException(e);
        }
      }

      @Override
      protected void onSuccess(ArrayList<TeamWorker> result) {
        callback.onResult(result);
      }

      @Override
      protected void onException(Throwable throwable) {
        callback.onError(throwable);
      }
    }.execute();
  }
}
