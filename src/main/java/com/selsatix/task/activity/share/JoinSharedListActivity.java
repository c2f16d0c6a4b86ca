package com.selsatix.task.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.network.sync.entity.ProjectProfile;
import com.selsatix.task.resources.R;
import com.selsatix.task.sync.ApiClientManager;

/**
 * Opens a list's join link (the one InviteMemberFragment sends): the signed-in account joins the
 * list at the server, a sync brings the list and its tasks, and the main screen shows.
 */
public class JoinSharedListActivity extends CommonActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final String link = getIntent().getDataString();
    new AsyncTaskBase<ProjectProfile>() {
      @Override
      protected ProjectProfile doInBackground() {
        try {
          return ApiClientManager.getInstance().getCommunicator().joinSharedList(link);
        } catch (java.io.IOException e) {
          throw new RuntimeException(e);
        }
      }

      @Override
      protected void onSuccess(ProjectProfile project) {
        SelsaTixApplicationBase.getInstance().tryToBackgroundSync();
        startActivity(new Intent(JoinSharedListActivity.this, MeTaskActivity.class));
        finish();
      }

      @Override
      protected void onException(Throwable throwable) {
        Toast.makeText(JoinSharedListActivity.this, R.string.join_list_failed,
            Toast.LENGTH_SHORT).show();
        finish();
      }
    }.execute();
  }
}
