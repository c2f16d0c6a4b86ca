package cn.selsatix.task.share;

import android.graphics.Bitmap;

import com.selsatix.task.activities.PermissionRequester;

/** Saves the share picture to the gallery once the storage permission is granted. */
final class StoragePermissionCallback implements PermissionRequester.PermissionResultListener {
  private final ShareTargetHandler handler;
  private final Bitmap bitmap;

  StoragePermissionCallback(ShareTargetHandler handler, Bitmap bitmap) {
    this.handler = handler;
    this.bitmap = bitmap;
  }

  @Override
  public void onRequestPermissionsResult(boolean granted) {
    if (granted) {
      handler.saveToAlbum(bitmap);
    }
  }
}
