/*
 * Builds share requests for the WeChat open SDK and passes them to the IWXAPI that the constructor
 * creates and registers. shareItem picks a request type from the runtime class of the content:
 * link-like items go out as webpages with the bundled logo as thumbnail, while file and bitmap
 * items go out as images. sendMiniProgram builds a mini program card. Each request carries a
 * transaction id taken from the current time, and all of them go through the one api instance.
 */
package cn.selsatix.task.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import cn.selsatix.task.account.auth.ShareConfig;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.send.ShareModel.InvitationContent;
import com.selsatix.task.send.ShareModel.InvitationMessage;
import com.selsatix.task.send.ShareModel.ShareFileItem;
import com.selsatix.task.send.ShareModel.ShareImageItem;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.utils.ImageUtils;

import java.io.File;

public class WeChatShare {

  private static final String TAG = "g";
  Activity activity;
  IWXAPI api;

  public WeChatShare(Activity activity) {
    this.activity = activity;
    // The app id from ShareConfig is registered once here, before any sendReq call made through
    // this instance.
    api = WXAPIFactory.createWXAPI(this.activity, ShareConfig.getAppId(), false);
    api.registerApp(ShareConfig.getAppId());
  }

  public final void sendImage(String title, String desc, Bitmap bm, boolean toCircle) {
    WXImageObject imageObject = new WXImageObject();

    // The bitmap is first saved to a timestamped JPEG so the image can be passed by path; if that
    // path comes back empty, the bitmap itself is embedded in the image object instead.
    File f = AttachmentFileUtils
        .saveBitmap(bm, "share_to_wx_" + System.currentTimeMillis() + ".jpg");
    imageObject.imagePath = f.getAbsolutePath();

    if (TextUtils.isEmpty(imageObject.imagePath)) {
      imageObject = new WXImageObject(bm);
    }

    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = imageObject;
    msg.messageExt = desc;
    msg.title = title;
    msg.thumbData = ImageUtils.compressBitmapToBytes(bm, 32);

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = newTransactionId("img");
    req.message = msg;
    // A true toCircle targets the timeline scene; otherwise the request goes to the chat session
    // scene.
    req.scene =
        toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    api.sendReq(req);
  }

  public final void sendWebpage(String title, String desc, String url, Bitmap thumbBitmap,
      boolean toCircle) {
    // A support level of zero or below is treated as WeChat not being installed, so only a toast
    // is shown and nothing is sent.
    if (api.getWXAppSupportAPI() <= 0) {
      Toast.makeText(activity, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show();
    } else {
      WXWebpageObject webpageObject = new WXWebpageObject();
      // An empty or null url leaves webpageUrl unset instead of assigning it.
      if (!TextUtils.isEmpty(url)) {
        webpageObject.webpageUrl = url;
      }
      WXMediaMessage msg = new WXMediaMessage(webpageObject);
      msg.title = title;
      msg.description = desc;
      msg.setThumbImage(thumbBitmap);

      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = String.valueOf(System.currentTimeMillis());
      req.message = msg;
      req.scene =
          toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
      api.sendReq(req);
    }
  }

  /**
   * The prefix is joined to the millisecond clock, so "img" at time 1000 gives "img1000"; two
   * calls within the same millisecond get the same id.
   */
  private static String newTransactionId(String header) {
    return header + System.currentTimeMillis();
  }

  /**
   * The types are checked in order and only the first match is sent; content of any other type
   * sends nothing, and every branch here targets the chat session.
   */
  public final void shareItem(InvitationContent item) {
    if (item instanceof ShareImageItem) {
      ShareImageItem imageItem = (ShareImageItem) item;
      Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(),
          R.drawable.share_logo);
      sendWebpage(imageItem.title, imageItem.description,
          imageItem.url, logoBitmap, false);
    } else if (item instanceof ShareFileItem) {
      ShareFileItem file = (ShareFileItem) item;
      // Only the item's title is used, as both title and description; the picture is decoded as
      // ARGB_8888 from the shared photo path.
      String imagePath = DensityUtils.getSharePhotoPath();
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
      Bitmap bm = BitmapFactory.decodeFile(imagePath, opts);
      sendImage(file.title, file.title, bm, false);
    } else if (item instanceof InvitationMessage) {
      InvitationMessage invitation = (InvitationMessage) item;

      Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(),
          R.drawable.share_logo);
      // The invitation's extra field supplies the link url.
      sendWebpage(invitation.getSubject(activity), invitation.getText(activity),
          invitation.extra, logoBitmap, false);
    } else if (item instanceof BitmapShareItem) {
      BitmapShareItem bitmapItem = (BitmapShareItem) item;
      sendImage(bitmapItem.title, bitmapItem.title, bitmapItem.bitmap, false);
    }
  }

  public final void sendMiniProgram(String title, String desc, Bitmap bitmap, String invitationId) {
    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
    miniProgramObj.webpageUrl = "https://www.tasks.example";
    miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
    miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
    // The invitation id is appended as a query parameter, so id 42 yields
    // /pages/invite/main?invitationId=42; mini program cards are always sent to the chat session.
    miniProgramObj.path = "/pages/invite/main?invitationId=" + invitationId;

    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
    msg.title = title;
    msg.description = desc;
    msg.thumbData = ImageUtils.compressBitmapToBytes(bitmap, 128);

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = newTransactionId("miniProgram");
    req.message = msg;
    req.scene = SendMessageToWX.Req.WXSceneSession;
    api.sendReq(req);
  }
}
