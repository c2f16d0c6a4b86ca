package com.selsatix.task.duedate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task3;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.UserPhotoLoader;
import com.selsatix.task.view.GTasksDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The account screen's avatar: shows the stored picture, lets the user pick one from the gallery
 * (request 10000) or the camera (10001, into cameraFile), has it cropped (10002, into the crop
 * file) and uploads the result through the server client.
 */
public class AvatarPicker {

  public static final String TAG = "AvatarPicker";
  /** Where the camera writes its shot. */
  public static File cameraFile = new File(SelsaTixApplicationBase.getInstance().getExternalCacheDir(),
      "avatar_camera.jpg");

  public final Activity activity;
  public Callback callback;
  /** The view the avatar is loaded into. */
  public ImageView avatarView;
  /** Picked and cropped files, deleted once the upload ends or the pick is canceled. */
  public final List<File> tempFiles = new ArrayList<>();
  public final AvatarLoadTask avatarLoadTask = new AvatarLoadTask();

  public AvatarPicker(Activity activity) {
    this.activity = activity;
  }

  /** The avatar is fetched only over a network. */
  public static boolean canLoadAvatar() {
    return DensityUtils.isNetworkAvailable();
  }

  public void loadAvatar(ImageView imageView) {
    avatarView = imageView;
    UserPhotoLoader.displayUserPhoto(
        SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().projectColor,
        imageView);
  }

  /** Where the crop writes its picture. */
  public Uri getCropUri() {
    return Uri.fromFile(new File(activity.getExternalCacheDir(), "avatar_crop.jpg"));
  }

  public void onPickCanceled() {
    deleteTempFiles();
  }

  private void deleteTempFiles() {
    for (File file : tempFiles) {
      file.delete();
    }
    tempFiles.clear();
  }

  public interface Callback {

    void onLoadStart();

    void onLoadEnd();

    void onAvatarLoaded(Bitmap bitmap);
  }

  /**
   * Reads the account's picture URL from the server, keeps it on the user and shows it.
   */
  public final class AvatarLoadTask extends AsyncTaskBase<String> {

    public final AtomicBoolean running = new AtomicBoolean(false);

    @Override
    protected void onPreExecute() {
      running.set(true);
    }

    @Override
    protected String doInBackground() {
      String picture = ApiClientManager.getInstance().getCommunicator().getUserProfile().getPicture();
      if (!TextUtils.isEmpty(picture)) {
        UserStateManager accounts = SelsaTixApplicationBase.getInstance().getAccountManager();
        Task3 user = accounts.getCurrentUser();
        user.projectColor = picture;
        accounts.saveUser(user);
      }
      return picture;
    }

    @Override
    protected void onPostExecute(String picture) {
      running.set(false);
      if (!TextUtils.isEmpty(picture) && avatarView != null) {
        UserPhotoLoader.displayUserPhoto(picture, avatarView);
      }
    }

    @Override
    protected void onError(Throwable throwable) {
      running.set(false);
      AppLog.logError(TAG, throwable.getMessage(), throwable);
    }
  }

  /** Turns the camera shot upright by its EXIF orientation, then has it cropped. */
  public final class RotateImageTask extends AsyncTaskBase<Boolean> {

    private final int orientation;

    public RotateImageTask(int orientation) {
      this.orientation = orientation;
    }

    @Override
    protected Boolean doInBackground() {
      Bitmap shot = android.graphics.BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
      if (shot == null) {
        return false;
      }
      Matrix matrix = new Matrix();
      matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
          : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
          : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
      Bitmap upright = Bitmap.createBitmap(shot, 0, 0, shot.getWidth(), shot.getHeight(), matrix, true);
      try (FileOutputStream out = new FileOutputStream(cameraFile)) {
        upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return true;
      } catch (IOException e) {
        AppLog.logError(TAG, e.getMessage(), e);
        return false;
      }
    }

    @Override
    protected void onPostExecute(Boolean rotated) {
      if (rotated) {
        new AvatarUploadTask(activity).cropImage(DensityUtils.getUriForFile(activity, cameraFile),
            getCropUri());
      }
    }
  }

  /**
   * Uploads the cropped picture; on success the user keeps the picture's URL and the view shows
   * the bitmap, on failure the callback gets null.
   */
  public final class UploadAvatarTask extends AsyncTaskBase<Bitmap> {

    private Bitmap bitmap;

    public void start(Bitmap[] bitmaps) {
      bitmap = bitmaps[0];
      execute();
    }

    @Override
    protected void onPreExecute() {
      if (callback != null) {
        callback.onLoadStart();
      }
    }

    @Override
    protected Bitmap doInBackground() {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
      String picture = ApiClientManager.getInstance().getCommunicator().uploadAvatar(out.toByteArray());
      UserStateManager accounts = SelsaTixApplicationBase.getInstance().getAccountManager();
      Task3 user = accounts.getCurrentUser();
      user.projectColor = picture;
      accounts.saveUser(user);
      return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      finish(result);
    }

    @Override
    protected void onError(Throwable throwable) {
      AppLog.logError(TAG, throwable.getMessage(), throwable);
      finish(null);
    }

    private void finish(Bitmap result) {
      deleteTempFiles();
      if (callback != null) {
        callback.onLoadEnd();
        callback.onAvatarLoaded(result);
      }
    }
  }

  /**
   * The avatar's source chosen in the picker's dialog: the first item picks a picture from the
   * gallery (request 10000), the second takes one with the camera into AvatarPicker.cameraFile
   * (request 10001).
   */
  public static class PhotoSourceClickListener implements GTasksDialog.ItemClickListener {

    private final AvatarPicker picker;

    public PhotoSourceClickListener(AvatarPicker picker) {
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
}
