/*
 * Implements ShareCallback by passing images to WeChatShare as plain images, timeline posts or
 * mini-program cards. A weibo image is first saved to a file and then sent through an ACTION_SEND
 * intent handled by WeiboShare. The handler field is read only in onActivityResult, which forwards
 * results to its authHandler when the field is set; with a null handler the results are dropped.
 */
package cn.selsatix.task.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.send.ShareAppResolver;
import com.selsatix.task.send.ShareModel.ShareTarget;
import com.selsatix.task.share.ShareCallback;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

public final class ShareDelegate implements ShareCallback {

  private static final String KEY_INTENT_SHARE_WEIBO_IMAGE_INFO_NAME = "promotion_2018_weibo_image.png";
  private SsoHandler handler = null;

  @Override
  public final void shareWeChatImage(Activity activity, String title, String url, Bitmap bitmap) {
    new WeChatShare(activity).sendImage(title, url, bitmap, false);
  }

  @Override
  public final void shareWeChatTimeline(Activity activity, String title, String url, Bitmap bitmap) {
    // Differs from shareWeChatImage only in the final true flag passed to sendImage.
    new WeChatShare(activity).sendImage(title, url, bitmap, true);
  }

  @Override
  public final void shareMiniProgram(Activity activity, Bitmap bitmap, String targetPath) {
    // The mini-program title comes from a string resource, and the description is passed as an
    // empty string.
    new WeChatShare(activity).sendMiniProgram(activity.getResources().getString(R.string.gx), "", bitmap, targetPath);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    SsoHandler handler = this.handler;
    if (handler != null) {
      handler.authHandler.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public final void shareWeiboImage(Activity activity, String title, Bitmap bitmap) {
    // The file name is fixed, so each call overwrites the image saved by the previous call.
    final File jpg = new File(AttachmentFileUtils.getRootDir(), KEY_INTENT_SHARE_WEIBO_IMAGE_INFO_NAME);
    ImageUtils.saveBitmapToFile(bitmap, jpg);

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(jpg.toURI().toString()));
    intent.putExtra(Intent.EXTRA_TEXT, title);
    intent.putExtra(Intent.EXTRA_SUBJECT,
      "subject:" + title);
    intent.setType("image/jpeg");

    ShareAppResolver helper = new ShareAppResolver();
    ArrayList<ShareTarget> shareTargets = helper
      .getFilteredShareTargets(intent);

    WeiboShare imageSharer = new WeiboShare(activity);
    // An empty target list means no app can take this image intent. The user sees a short toast
    // and nothing is sent.
    if (shareTargets.isEmpty()) {
      Toast.makeText(activity, R.string.aqg, Toast.LENGTH_SHORT).show();
      return;
    }

    ShareTarget shareTarget = shareTargets.get(0);
    imageSharer.sendShareIntent(intent, title);
  }
}
