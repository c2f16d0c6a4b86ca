/*
 * Shares text and an optional image to Weibo through the SDK's WbShareHandler. The constructor
 * installs the SDK with an AuthInfo, then broadcasts a registration intent to the Weibo client and
 * marks the handler as registered. sendShareIntent asks resolveImageUri for an image Uri kept on
 * the intent and attaches the image only when one is found.
 */
package cn.selsatix.task.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.MD5;
import com.sina.weibo.sdk.utils.Utility;
import com.selsatix.task.send.ShareModel.InvitationContent;
import com.selsatix.task.send.ShareModel.ShareFileItem;
import com.selsatix.task.send.ShareModel.ShareImageItem;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.AttachmentFileUtils;

import java.io.File;

public final class WeiboShare {

  private Activity activity;
  WbShareHandler shareHandler;

  public WeiboShare(Activity activity) {
    this.activity = activity;

    AuthInfo authInfo = new AuthInfo(this.activity, "YOUR_WEIBO_APP_KEY", "https://www.tasks.example/sign/weibo", "follow_app_official_microblog");
    WbSdk.install(this.activity, authInfo);
    shareHandler = new WbShareHandler(activity);

    // Register the app with the Weibo client
    WbShareHandler handler = shareHandler;
    // Registration is done by hand: the broadcast carries the SDK version, package name, app key,
    // a flag and the MD5 of the app's signature. It only reaches receivers that hold the Weibo SDK
    // permission.
    Context context = handler.context;
    String appKey = WbSdk.getAuthInfo().getAppKey();
    Intent registerIntent = new Intent("com.sina.weibo.sdk.Intent.ACTION_WEIBO_REGISTER");
    String packageName = context.getPackageName();
    registerIntent.putExtra("_weibo_sdkVersion", "0041005000");
    registerIntent.putExtra("_weibo_appPackage", packageName);
    registerIntent.putExtra("_weibo_appKey", appKey);
    registerIntent.putExtra("_weibo_flag", 538116905);
    registerIntent.putExtra("_weibo_sign", MD5.hexdigest(Utility.getSign(context, packageName)));
    if (!TextUtils.isEmpty(null)) {
      registerIntent.setPackage(null);
    }
    context.sendBroadcast(registerIntent, "com.sina.weibo.permission.WEIBO_SDK_PERMISSION");
    handler.hasRegister = true;

    shareHandler.setProgressColor(0xff33b5e5);
  }

  /**
   * The intent must carry an InvitationContent under "share_sendable" or already hold
   * EXTRA_STREAM; without a resolved Uri only the text is shared.
   */
  public final void sendShareIntent(Intent intent, String shareText) {
    // When the extra is absent the cast yields null, and resolveImageUri then returns whatever
    // EXTRA_STREAM already holds.
    InvitationContent model = (InvitationContent) intent.getSerializableExtra("share_sendable");

    Uri path = resolveImageUri(model, intent);

    ImageObject imageObject = new ImageObject();
    if (path != null) {
      imageObject.imagePath = path.getPath();
    }

    TextObject textObj = new TextObject();
    textObj.text = shareText;

    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
    if (path != null) {
      weiboMessage.imageObject = imageObject;
    }
    weiboMessage.textObject = textObj;

    shareHandler.shareMessage(weiboMessage, false);
  }

  final Uri resolveImageUri(InvitationContent content, Intent intent) {
    if (content != null && content instanceof ShareImageItem) {
      // A ShareImageItem uses a fixed file under the attachment root, copied from a bundled asset
      // the first time; if no file exists after the copy, EXTRA_STREAM is left as it was.
      File imageFile = new File(AttachmentFileUtils.getRootDir(), "social_recommend_image.png");
      if (!imageFile.exists()) {
        AttachmentFileUtils
            .copyAsset(imageFile, "social_recommend_image.jpg", activity);
      }

      if (imageFile.exists()) {
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
      }
    } else if (content != null && content instanceof ShareFileItem) {
      // For a ShareFileItem, the shared photo path is written to EXTRA_STREAM without checking
      // that the file exists.
      String imagePath = DensityUtils.getSharePhotoPath();
      intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
    }
    // Reading the Uri back from the intent lets one placed there by the caller be used when
    // neither branch sets it.
    return (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
  }
}
