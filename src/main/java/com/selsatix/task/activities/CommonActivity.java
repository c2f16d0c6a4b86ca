package com.selsatix.task.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.dialog.ProgressDialogBuilder;
import com.selsatix.task.view.GTasksDialog;

/**
 * The base of the app's AppCompat screens. A subclass applies its theme from ThemeUtils itself,
 * before calling super.onCreate. The base shows the progress dialog that adapters and helpers ask
 * for, and routes runtime permission results to the {@link PermissionRequester} that asked.
 */
public class CommonActivity extends AppCompatActivity
    implements ActivityContract, ProgressDialogActivity {

  private final SparseArray<PermissionRequester> permissionRequesters = new SparseArray<>();
  private GTasksDialog progressDialog;

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void addPermissionRequester(PermissionRequester requester) {
    permissionRequesters.put(requester.getRequestCode(), requester);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionRequester requester = permissionRequesters.get(requestCode);
    if (requester == null) {
      return;
    }
    permissionRequesters.remove(requestCode);
    // An empty result means the request was interrupted, which counts as a denial.
    boolean granted = grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    requester.onPermissionResult(granted);
  }

  @Override
  public void showProgressDialog(boolean cancelable) {
    if (isFinishing()) {
      return;
    }
    if (progressDialog == null) {
      progressDialog = new ProgressDialogBuilder(this).getDialog();
    }
    progressDialog.setCancelable(cancelable);
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  @Override
  public void hideProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /** Analytics: the screen is a page from its resume to its pause. */
  @Override
  protected void onResume() {
    super.onResume();
    AnalyticsHelper.getAnalyticsDispatcher().startPage(getClass().getSimpleName());
    AnalyticsHelper.getAnalyticsDispatcher().trackResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    AnalyticsHelper.getAnalyticsDispatcher().endCurrentPage();
    AnalyticsHelper.getAnalyticsDispatcher().trackPause(this);
  }

  @Override
  protected void onDestroy() {
    // A dialog left showing would leak the window of this activity.
    hideProgressDialog();
    super.onDestroy();
  }
}
