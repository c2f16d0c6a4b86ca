package cn.selsatix.task.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * Shares to QQ through the QQ SDK for one activity; the SDK answers through this listener.
 */
final class SsoHandler implements IUiListener {
  final Activity activity;
  final Tencent authHandler;

  SsoHandler(Activity activity) {
    this.activity = activity;
    this.authHandler = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
  }

  Tencent getTencent() {
    return authHandler;
  }

  /** A link with title, summary and thumbnail (QQShare's default type). */
  void shareToQQ(String title, String summary, String imagePath, String targetUrl) {
    Bundle bundle = new Bundle();
    bundle.putInt("req_type", 1);
    bundle.putString("title", title);
    bundle.putString("summary", summary);
    bundle.putString("imageLocalUrl", imagePath);
    bundle.putString("targetUrl", targetUrl);
    authHandler.shareToQQ(activity, bundle, this);
  }

  /** A local picture (QQShare's image type). */
  void shareImageToQQ(String imagePath) {
    Bundle bundle = new Bundle();
    bundle.putInt("req_type", 5);
    bundle.putString("imageLocalUrl", imagePath);
    authHandler.shareToQQ(activity, bundle, this);
  }

  /** The app's logo as a file, for the link thumbnail; null when it could not be written. */
  static String getThumbImagePath(Activity activity) {
    Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo);
    File file = AttachmentFileUtils.saveBitmap(logo, "share_logo.png");
    return file == null ? null : file.getAbsolutePath();
  }

  @Override
  public void onComplete(Object response) {
  }

  @Override
  public void onError(UiError error) {
  }

  @Override
  public void onCancel() {
  }
}
