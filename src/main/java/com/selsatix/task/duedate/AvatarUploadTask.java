package com.selsatix.task.duedate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The avatar's crop step: a square crop of the picked picture, written to the crop file, whose
 * result comes back to the account screen as request 10002.
 */
public class AvatarUploadTask {

  private final Activity activity;

  public AvatarUploadTask(Activity activity) {
    this.activity = activity;
  }

  public void cropImage(Uri source, Uri output) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(source, "image/*");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
    intent.putExtra("outputFormat", "JPEG");
    activity.startActivityForResult(intent, 10002);
  }
}
