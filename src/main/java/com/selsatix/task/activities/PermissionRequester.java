package com.selsatix.task.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selsatix.task.view.GTasksDialog;

/**
 * Asks for one runtime permission on behalf of an activity. When the system says the user should
 * be told why, the message is shown first and the request follows only if the user agrees; the
 * listener hears the outcome once.
 */
public final class PermissionRequester {

  /**
   * Request codes are handed out in turn, within the 16 bits FragmentActivity allows.
   */
  private static int nextRequestCode = 1;

  private final ActivityContract activity;
  private final String permission;
  private final int messageResId;
  private final PermissionResultListener listener;
  private final int requestCode;

  public PermissionRequester(ActivityContract activity, String permission, int messageResId,
      PermissionResultListener listener) {
    this.activity = activity;
    this.permission = permission;
    this.messageResId = messageResId;
    this.listener = listener;
    synchronized (PermissionRequester.class) {
      requestCode = nextRequestCode;
      nextRequestCode = (nextRequestCode % 0xFFFF) + 1;
    }
  }

  public int getRequestCode() {
    return requestCode;
  }

  /**
   * Returns false when the permission is already granted, so the caller goes on at once. Returns
   * true when it is missing: a request (or first the explanation) is under way and the listener
   * will be told the result.
   */
  public boolean requestIfNeeded() {
    final Activity host = activity.getActivity();
    if (ContextCompat.checkSelfPermission(host, permission)
        == PackageManager.PERMISSION_GRANTED) {
      return false;
    }
    if (ActivityCompat.shouldShowRequestPermissionRationale(host, permission)) {
      final GTasksDialog dialog = new GTasksDialog(host);
      dialog.setMessageResId(messageResId);
      dialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          requestPermission();
        }
      });
      // Declining the explanation counts as a denial.
      dialog.setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          onPermissionResult(false);
        }
      });
      dialog.show();
    } else {
      requestPermission();
    }
    return true;
  }

  private void requestPermission() {
    activity.addPermissionRequester(this);
    ActivityCompat.requestPermissions(activity.getActivity(), new String[] {permission},
        requestCode);
  }

  /**
   * Called by the activity with the outcome of this requester's request.
   */
  public void onPermissionResult(boolean granted) {
    if (listener != null) {
      listener.onRequestPermissionsResult(granted);
    }
  }

  /**
   * Hears whether the permission was granted.
   */
  public interface PermissionResultListener {

    void onRequestPermissionsResult(boolean granted);
  }
}
