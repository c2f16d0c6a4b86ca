package com.selsatix.task.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.activities.PermissionRequester;
import com.selsatix.task.activity.preference.BaseWebViewActivity;
import com.selsatix.task.utils.CalendarSwitch;
import com.selsatix.task.utils.ImageUtils;

/**
 * The annual report page: the web view of the "web_url" extra, plus saving the page's picture to
 * the gallery (with the storage permission) and a hook for a successful save.
 */
public abstract class BaseAnnualYearReportWebViewActivity extends BaseWebViewActivity {

  public void notifySaveSuccess() {
  }

  public final void savePicToGalleyWithCheckPermission(final Bitmap bitmap) {
    if (CalendarSwitch.hasStoragePermission()) {
      savePicToGallery(bitmap);
      return;
    }
    PermissionRequester requester = new PermissionRequester(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        R.string.ask_for_storage_permission_to_send_task, new PermissionRequester.PermissionResultListener() {
          @Override
          public void onRequestPermissionsResult(boolean granted) {
            if (granted) {
              savePicToGallery(bitmap);
            }
          }
        });
    if (!requester.requestIfNeeded()) {
      savePicToGallery(bitmap);
    }
  }

  private void savePicToGallery(Bitmap bitmap) {
    String uri = ImageUtils.insertImage(getContentResolver(), bitmap, "annual_report", null, false);
    if (uri != null) {
      notifySaveSuccess();
    } else {
      Toast.makeText(this, R.string.aat, Toast.LENGTH_SHORT).show();
    }
  }
}
