package com.selsatix.task.duedate;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;

import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.view.GTasksDialog;

/**
 * The avatar's source chosen in the picker's dialog: the first item picks a picture from the
 * gallery (request 10000), the second takes one with the camera into AvatarPicker.cameraFile
 * (request 10001).
 */
public class AvatarPicker$1 implements GTasksDialog.ItemClickListener {

  private final AvatarPicker picker;

  public AvatarPicker$1(AvatarPicker picker) {
    this.picker = picker;
  }

  @Override
  public void onClick(Dialog dialog, int which) {
    dialog.dismiss();
    if (which == 0) {
      Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      picker.activity.startActivityForResult(intent, 10000);
    } else {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT,
          DensityUtils.getUriForFile(picker.activity, AvatarPicker.cameraFile));
      picker.activity.startActivityForResult(intent, 10001);
    }
  }
}
