package com.selsatix.task.share.manager;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task3;
import com.selsatix.task.send.ShareModel.InvitationMessage;
import com.selsatix.task.share.data.ShareEntity;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.sync.ApiClientManager;

import java.util.ArrayList;

/**
 * Share requests that go to the server. Their results come back through a ShareCallback.
 */
public class ShareLinkManager {

  private static final String TAG = "ShareLinkManager";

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

  /**
   * An invitation to the list with this local id: the user's name, the list's name and an invite
   * link from the server. The callback gets null when the list is gone or no link was obtained.
   */
  public void requestInviteLink(final long projectId,
      final ShareCallback<InvitationMessage> callback) {
    new AsyncTaskBase<InvitationMessage>() {
      @Override
      protected void onStart() {
        callback.onStart();
      }

      @Override
      protected InvitationMessage doInBackground() {
        SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
        Project project = app.getProjectService().getProjectById(projectId, false);
        if (project == null) {
          return null;
        }
        String link;
        try {
          link = ApiClientManager.getInstance().getCommunicator().getInviteLink(project.sid);
        } catch (Exception e) {
          AppLog.logErrorThrowable(TAG, e.getMessage(), e);
          return null;
        }
        Task3 user = app.getAccountManager().getCurrentUser();
        // The user's name (column NAME), else the user name the account signs in with.
        String userName = TextUtils.isEmpty(user.content) ? user.projectId : user.content;
        return new InvitationMessage(userName, project.name, link);
      }

      @Override
      protected void onSuccess(InvitationMessage result) {
        callback.onResult(result);
      }
    }.execute();
  }
}
