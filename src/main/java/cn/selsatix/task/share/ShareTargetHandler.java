/*
 * Sends content chosen from a share sheet to the matching channel, keyed by a numeric id: text
 * uses ids 0–4, bitmaps use 10–16, content carried in the intent uses 20–25, and an image with
 * text uses 26. Each branch takes its helper from the ShareHandler that the inherited shareHandler
 * is cast to (registrar for WeChat, ssoHandler for QQ, imageSharer for Weibo) and then calls
 * finishShare. After that, the channel name is sent to analytics, but only when both the channel
 * and sourceName are non-empty. The "share to all" ids read and shrink the inherited shareTargets
 * list, and they honour the inherited isSharing/shouldRetry flags. The static list builders
 * produce the menu entries, and their ids are the ones these switches expect.
 */
package cn.selsatix.task.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.selsatix.task.SelsaTixApplication;

import com.LyndonWu.CollectionList.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.ActivityContract;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activities.PermissionRequester;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.model.ShareAppModel;
import com.selsatix.task.promotion.AbstractShareTargetHandler;
import com.selsatix.task.send.ShareAppResolver;
import com.selsatix.task.send.ShareFilter;
import com.selsatix.task.send.ShareModel.InvitationContent;
import com.selsatix.task.send.model.LocalizedContent;
import com.selsatix.task.send.ShareModel.ShareFileItem;
import com.selsatix.task.send.model.ShareSendable;
import com.selsatix.task.send.ShareModel.ShareTarget;
import com.selsatix.task.share.BaseShareHandler;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.utils.CalendarSwitch;
import com.selsatix.task.utils.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ShareTargetHandler extends AbstractShareTargetHandler {
    /**
     * Only passes its arguments to the base handler, which holds the shared state used below:
     * shareHandler, intent, activity, sourceName, shareTargets and the sharing flags.
     */
    ShareTargetHandler(BaseShareHandler param, String subType, Intent intent, CommonActivity activity) {
        super(param, subType, intent, activity);
    }

    @Override
    public final void shareText(int id, String text, String subject) {
        // The cast throws if the base handler was built with another BaseShareHandler subtype, so
        // every method here expects a ShareHandler.
        ShareHandler handler = (ShareHandler) this.shareHandler;
        // Stays empty unless a branch actually handed the content off, so a missing app, a share
        // already in progress and the "all apps" id are never tracked.
        String channel = "";
        switch (id) {
            case 0:
                if (AppUtils.isWeChatInstalled()) {
                    WeChatShare weChatHelper = handler.registrar;
                    // A supported-API value of zero or less means only a toast is shown, yet the
                    // code after this if/else still calls finishShare and tracks "wechat".
                    if (weChatHelper.api.getWXAppSupportAPI() <= 0) {
                        Toast.makeText(weChatHelper.activity, R.string.aqj, Toast.LENGTH_SHORT).show();
                    } else {
                        // Overly long text and description are truncated with an ellipsis
                        String content = !TextUtils.isEmpty(text) && text.length() > 10000 ? text.substring(0, 10000) + "\u2026" : text;
                        // For example, a 1500-character subject becomes its first 1000 characters
                        // plus one ellipsis character, 1001 in all, and text over 10000 is cut the
                        // same way. Null or empty values pass through unchanged.
                        String description = !TextUtils.isEmpty(subject) && subject.length() > 1000 ? subject.substring(0, 1000) + "\u2026" : subject;
                        WXTextObject textObject = new WXTextObject();
                        textObject.text = content;
                        WXMediaMessage message = new WXMediaMessage();
                        message.mediaObject = textObject;
                        message.description = description;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the request's transaction
                        // string.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = message;
                        req.scene = 0;
                        weChatHelper.api.sendReq(req);
                    }
                    finishShare();
                    channel = "wechat";
                    break;
                } else {
                    Toast.makeText(this.activity, R.string.aqj, Toast.LENGTH_LONG).show();
                    break;
                }
            case 1:
                if (AppUtils.isAppInstalled(this.activity, "com.tencent.mobileqq")) {
                    SsoHandler qqHelper = handler.ssoHandler;
                    // The install check runs again against the QQ helper's own activity. Either
                    // outcome still reaches finishShare and tracking below.
                    if (!AppUtils.isAppInstalled(qqHelper.activity, "com.tencent.mobileqq")) {
                        Toast.makeText(qqHelper.activity, R.string.aqa, Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.addFlags(336068608);
                            // The text and subject go as standard SEND extras to QQ's entry
                            // activity, which is named directly. Any failure to start it ends in
                            // the failure toast rather than a crash.
                            intent.putExtra("android.intent.extra.TEXT", text);
                            intent.putExtra("android.intent.extra.SUBJECT", subject);
                            intent.setComponent(new ComponentName("com.tencent.mobileqq",
                                    "com.tencent.mobileqq.activity.JumpActivity"));
                            qqHelper.activity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(qqHelper.activity, R.string.aat, Toast.LENGTH_SHORT).show();
                        }
                    }
                    finishShare();
                    channel = "qq";
                    break;
                } else {
                    Toast.makeText(this.activity, R.string.aqa, Toast.LENGTH_SHORT).show();
                    break;
                }
            case 2:
                // The clip has a null label and plain text. A failure here, for example a missing
                // clipboard service, is caught and reported with a toast.
                try {
                    ((ClipboardManager) handler.activity.getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newPlainText(null, text));
                    Toast.makeText(handler.activity, R.string.axh, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(handler.activity, R.string.axg, Toast.LENGTH_SHORT).show();
                }
                // The text is stored as the last clipboard text even when copying failed.
                PreferencesHelper.getInstance().setLastClipboardText(text);
                finishShare();
                channel = "copy";
                break;
            case 3:
                // Email apps are resolved from the current intent, and the text is not added to
                // that intent first.
                handler.shareItems(new ShareAppResolver().getEmailTargets(this.intent), this.sourceName, this.intent);
                finishShare();
                channel = "email";
                break;
            case 4:
                // While another share runs, this only marks a retry and returns, with no
                // finishShare and no tracking.
                if (this.isSharing.get()) {
                    this.shouldRetry.set(true);
                    break;
                } else if (!this.shareTargets.isEmpty()) {
                    // Matches are collected first and removed after the loop, because removing
                    // from the list while the for-each is iterating it would throw.
                    List<ShareTarget> row = new ArrayList<>();
                    for (ShareTarget shareTarget : this.shareTargets) {
                        if (ShareFilter.isWeChatTarget(shareTarget.packageName) || ShareFilter.isQqTarget(shareTarget.packageName)) {
                            row.add(shareTarget);
                        }
                    }
                    // This changes the shared shareTargets list itself, so later calls see it
                    // without WeChat and QQ targets.
                    this.shareTargets.removeAll(row);
                    // The text is written into the shared intent before that intent goes to every
                    // remaining target. No channel is tracked for this id.
                    this.intent.putExtra("android.intent.extra.TEXT", text);
                    handler.shareAllItems(this.shareTargets, this.sourceName, this.intent);
                    finishShare();
                    break;
                }
                break;
        }
        if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(this.sourceName)) {
            AnalyticsHelper.getInstance().trackShare(this.sourceName, channel);
        }
    }

    @Override
    public final void shareFromIntent(int id) {
        String sName = "";

        // This text is used only by the direct Moments intent in case 21.
        String text = this.intent.getStringExtra("android.intent.extra.TEXT");
        // If the extra is missing this is null, so every instanceof test below fails. An extra of
        // another Serializable type makes the cast throw.
        ShareSendable serializableExtra = (ShareSendable) this.intent.getSerializableExtra("share_sendable");
        ShareHandler handler = (ShareHandler) this.shareHandler;
        switch (id) {
            case 20:
                sName = "wechat";
                // The item goes to the WeChat helper whatever its type or nullness.
                handler.registrar.shareItem(serializableExtra);
                finishShare();
                break;

            case 21: {
                sName = "moments";
                Intent intent = new Intent();
                intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                ComponentName resolveActivity = intent.resolveActivity(activity.getPackageManager());
                // The direct Moments intent is used only when WeChat's timeline activity resolves
                // and the item is a file. Every other case falls back to the SDK calls, and an
                // item of any other type sends nothing but is still finished and tracked.
                if (resolveActivity == null || !(serializableExtra instanceof ShareFileItem)) {
                    WeChatShare weChatHelper = handler.registrar;
                    if (serializableExtra instanceof InvitationContent) {
                        InvitationContent content = (InvitationContent) serializableExtra;
                        // Invitations go as a webpage, using the title as both title and
                        // description and a bundled drawable as the thumbnail.
                        Bitmap bitmap = BitmapFactory.decodeResource(weChatHelper.activity.getResources(),
                                R.drawable.qn);
                        weChatHelper.sendWebpage(content.title, content.title, content.url, bitmap, true);
                    } else if (serializableExtra instanceof ShareFileItem) {
                        ShareFileItem fileItem = (ShareFileItem) serializableExtra;
                        String sharePhotoPath = DensityUtils.getSharePhotoPath();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The picture at the share photo path is decoded in ARGB_8888. A missing
                        // file yields a null bitmap, which is passed on as it is.
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeFile(sharePhotoPath, options);
                        weChatHelper.sendImage(fileItem.title, fileItem.title, bitmap, true);
                    }
                } else {
                    String sharePhotoPath = DensityUtils.getSharePhotoPath();
                    // The resolved component replaces the class name set above, and the picture is
                    // attached as a content URI built for the share photo path.
                    intent.setComponent(resolveActivity);
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("image/*");
                    intent.setFlags(268435457);
                    // The intent's text goes under the "Kdescription" extra.
                    intent.putExtra("Kdescription", text);
                    intent.putExtra("android.intent.extra.STREAM", DensityUtils.getUriForFile(SelsaTixApplication.getInstance(), new File(sharePhotoPath)));
                    activity.startActivity(intent);
                }
                finishShare();
                break;
            }

            case 22: {
                sName = "qq";
                SsoHandler qqHelper = handler.ssoHandler;
                // Invitations and localized content both go as QQ link shares with a thumbnail
                // path. Localized content resolves its title and summary against the QQ helper's
                // activity.
                if (serializableExtra instanceof InvitationContent) {
                    InvitationContent content = (InvitationContent) serializableExtra;
                    qqHelper.shareToQQ(content.title, content.summary,
                            SsoHandler.getThumbImagePath(qqHelper.activity), content.url);
                } else if (serializableExtra instanceof ShareFileItem) {
                    String sharePhotoPath = DensityUtils.getSharePhotoPath();
                    // When the share photo path is empty, nothing is sent, but finishShare and
                    // tracking still run.
                    if (!TextUtils.isEmpty(sharePhotoPath)) {
                        qqHelper.shareImageToQQ(sharePhotoPath);
                    }
                } else if (serializableExtra instanceof LocalizedContent) {
                    LocalizedContent content = (LocalizedContent) serializableExtra;
                    qqHelper.shareToQQ(content.getTitle(qqHelper.activity),
                            content.getSummary(qqHelper.activity),
                            SsoHandler.getThumbImagePath(qqHelper.activity), content.url);
                }
                finishShare();
                break;
            }

            case 23: {
                sName = "qq_zone";
                SsoHandler qqHelper = handler.ssoHandler;
                if (serializableExtra instanceof InvitationContent) {
                    InvitationContent content = (InvitationContent) serializableExtra;
                    String title = content.title;
                    String summary = content.summary;
                    String imagePath = SsoHandler.getThumbImagePath(qqHelper.activity);
                    String targetUrl = content.url;
                    ArrayList<String> imageUrls = new ArrayList<>();
                    // Qzone share request for a link with title, summary and thumbnail
                    Bundle bundle = new Bundle();
                    // Title, summary, local image and target URL are added only when non-empty, so
                    // missing fields are left out of the bundle rather than stored as empty
                    // strings.
                    bundle.putInt("req_type", 0);
                    if (!TextUtils.isEmpty(title)) {
                        bundle.putString("title", title);
                    }
                    if (!TextUtils.isEmpty(summary)) {
                        bundle.putString("summary", summary);
                    }
                    if (!TextUtils.isEmpty(imagePath)) {
                        imageUrls.add(imagePath);
                        bundle.putString("imageLocalUrl", imagePath);
                    }
                    if (!TextUtils.isEmpty(null)) {
                        imageUrls.add(null);
                        bundle.putString("imageUrl", null);
                    }
                    if (!TextUtils.isEmpty(targetUrl)) {
                        bundle.putString("targetUrl", targetUrl);
                    }
                    if (!imageUrls.isEmpty()) {
                        // A Bundle keeps one value per key, so this list replaces anything put
                        // under "imageUrl" earlier.
                        bundle.putStringArrayList("imageUrl", imageUrls);
                    }
                    // The QQ helper itself is passed as the result listener for this request.
                    qqHelper.getTencent()
                            .shareToQzone(qqHelper.activity, bundle, qqHelper);
                } else if (serializableExtra instanceof ShareFileItem) {
                    String sharePhotoPath = DensityUtils.getSharePhotoPath();
                    if (!TextUtils.isEmpty(sharePhotoPath)) {
                        String title = ((ShareFileItem) serializableExtra).title;
                        // Qzone share request for a local image
                        Bundle bundle = new Bundle();
                        // Only a non-empty share photo path leads to a request. Its title comes
                        // from the file item and its single local image from that path.
                        bundle.putInt("req_type", 1);
                        bundle.putString("title", title);
                        bundle.putString("targetUrl", "https://www.share.example");
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(sharePhotoPath);
                        bundle.putStringArrayList("imageUrl", imageUrls);
                        qqHelper.getTencent()
                                .shareToQzone(qqHelper.activity, bundle, new IUiListener() {
                                    @Override
                                    public void onComplete(Object response) {
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                }
                finishShare();
                break;
            }

            case 24: {
                // The name is set before the target check, so "weibo" is tracked even when no app
                // was found.
                sName = "weibo";
                ArrayList<ShareTarget> targets = new ShareAppResolver().getFilteredShareTargets(this.intent);
                Intent intent = this.intent;
                if (targets.isEmpty()) {
                    Toast.makeText(handler.activity, R.string.aqg, Toast.LENGTH_SHORT).show();
                } else {
                    WeiboShare weiboHelper = handler.imageSharer;
                    targets.get(0);
                    // The image URI is resolved from the intent's sendable, and its path becomes
                    // the Weibo image path.
                    Uri uri = weiboHelper.resolveImageUri((ShareSendable) intent.getSerializableExtra("share_sendable"),
                            intent);
                    ImageObject imageObject = new ImageObject();
                    imageObject.imagePath = uri.getPath();
                    WeiboMultiMessage multiMessage = new WeiboMultiMessage();
                    multiMessage.imageObject = imageObject;
                    // The false flag is passed through to the Weibo share handler together with
                    // the message.
                    weiboHelper.shareHandler.shareMessage(multiMessage, false);
                }
                finishShare();
                break;
            }

            case 25:
                // Same guard as case 4, but every target is kept and the intent is sent as it
                // stands. sName stays empty, so nothing is tracked.
                if (this.isSharing.get()) {
                    this.shouldRetry.set(true);
                    break;
                } else if (!this.shareTargets.isEmpty()) {
                    handler.shareAllItems(this.shareTargets, this.sourceName, this.intent);
                    finishShare();
                    break;
                }
                break;
        }

        if (!TextUtils.isEmpty(sName) && !TextUtils.isEmpty(this.sourceName)) {
            AnalyticsHelper.getInstance().trackShare(this.sourceName, sName);
        }
    }

    @Override
    public final void shareBitmap(int id, Bitmap bmp) {
        ShareHandler handler = (ShareHandler) this.shareHandler;
        String channel = "";
        switch (id) {
            case 10:
                if (AppUtils.isWeChatInstalled()) {
                    // Ids 10 and 11 differ only in the last flag passed to sendImage: false for a
                    // WeChat chat, true for Moments. Both pass empty title and description.
                    handler.registrar.sendImage("", "", bmp, false);
                    finishShare();
                    channel = "wechat";
                    break;
                } else {
                    Toast.makeText(this.activity, R.string.aqj, Toast.LENGTH_LONG).show();
                    break;
                }
            case 11:
                if (AppUtils.isWeChatInstalled()) {
                    handler.registrar.sendImage("", "", bmp, true);
                    finishShare();
                    channel = "moments";
                    break;
                } else {
                    Toast.makeText(this.activity, R.string.aqj, Toast.LENGTH_LONG).show();
                    break;
                }
            case 12:
                if (AppUtils.isAppInstalled(this.activity, "com.tencent.mobileqq")) {
                    SsoHandler qqHelper = handler.ssoHandler;
                    // The bitmap is written to a JPEG named with the current time in milliseconds,
                    // so saves made at different times get different names. A failed save gives a
                    // null file and an empty path, and then nothing is sent, though finishShare
                    // and tracking still run.
                    File file = AttachmentFileUtils.saveBitmap(bmp, "share_picture_" + System.currentTimeMillis() + ".jpg");
                    String path = null;
                    if (file != null) {
                        path = file.getPath();
                    }
                    if (!TextUtils.isEmpty(path)) {
                        qqHelper.shareImageToQQ(path);
                    }
                    finishShare();
                    channel = "qq";
                    break;
                } else {
                    Toast.makeText(this.activity, R.string.aqa, Toast.LENGTH_SHORT).show();
                    break;
                }

            case 13:
                channel = "weibo";
                // Only emptiness is checked. The bitmap then goes to Weibo through a new
                // ShareDelegate with empty text.
                if (new ShareAppResolver().getFilteredShareTargets(this.intent).isEmpty()) {
                    Toast.makeText(handler.activity, R.string.aqg, Toast.LENGTH_SHORT).show();
                } else {
                    new ShareDelegate().shareWeiboImage(handler.activity, "", bmp);
                }
                finishShare();
                break;

            case 14:
                // The picture goes as a file; a sheet whose intent carries none (habit,
                // achievement) has it saved here.
                if (this.intent.getParcelableExtra(Intent.EXTRA_STREAM) == null) {
                    File picture = AttachmentFileUtils.saveBitmap(bmp, "share_picture_" + System.currentTimeMillis() + ".jpg");
                    if (picture != null) {
                        this.intent.putExtra(Intent.EXTRA_STREAM, DensityUtils.getUriForFile(this.activity, picture));
                    }
                }
                // Email targets are resolved after the stream extra may have been added, so the
                // resolved targets receive the intent with it.
                handler.shareItems(new ShareAppResolver().getEmailTargets(this.intent), this.sourceName, this.intent);
                finishShare();
                channel = "email";
                break;

            case 15:
                // With storage permission already held the picture is saved at once. Otherwise a
                // requester is built, and its callback keeps the bitmap for the case where the
                // permission arrives later.
                if (CalendarSwitch.hasStoragePermission()) {
                    super.saveToAlbum(bmp);
                } else {
                    CommonActivity commonActivity = this.activity;
                    PermissionRequester permissionRequester = new PermissionRequester((ActivityContract) commonActivity, "android.permission.WRITE_EXTERNAL_STORAGE", R.string.ask_for_storage_permission_to_send_task, new StoragePermissionCallback(this, bmp));
                    // When requestIfNeeded() returns false, the bitmap is saved here directly. finishShare
                    // below runs either way, without waiting for the permission result.
                    if (!permissionRequester.requestIfNeeded()) {
                        super.saveToAlbum(bmp);
                    }
                }
                finishShare();
                channel = "album";
                break;

            case 16:
                if (this.isSharing.get()) {
                    this.shouldRetry.set(true);
                    break;
                } else if (!this.shareTargets.isEmpty()) {
                    List<ShareTarget> row = new ArrayList<>();
                    for (ShareTarget shareTarget : this.shareTargets) {
                        // Weibo targets are removed too here, unlike text case 4. The intent is
                        // shared without this bitmap being added to it.
                        if (ShareFilter.isWeChatTarget(shareTarget.packageName) || ShareFilter.isQqTarget(shareTarget.packageName) || ShareFilter.isWeiboTarget(shareTarget.packageName)) {
                            row.add(shareTarget);
                        }
                    }
                    this.shareTargets.removeAll(row);
                    handler.shareAllItems(this.shareTargets, this.sourceName, this.intent);
                    finishShare();
                    break;
                }
                break;
        }
        if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(this.sourceName)) {
            AnalyticsHelper.getInstance().trackShare(this.sourceName, channel);
        }
    }

    @Override
    public final void shareImageWithText(int channelId, Bitmap bitmap, String text) {
        ShareHandler handler = (ShareHandler) this.shareHandler;
        // Only id 26 does anything. Other ids, and this path when it succeeds, are never tracked.
        if (channelId == 26) {
            if (AppUtils.isWeChatInstalled()) {
                // The mini program title comes from an app string resource, with an empty second
                // argument and the given bitmap and text.
                handler.registrar.sendMiniProgram(SelsaTixApplicationBase.getInstance().getResources().getString(R.string.gx), "", bitmap, text);
                finishShare();
            } else {
                Toast.makeText(this.activity, R.string.aqj, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The ids match the shareText cases. Entries appear in the order they are added, so email (3)
     * comes before copy (2).
     */
    public static List<ShareAppModel> getDefaultShareApps() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(0, R.string.a7d, R.color.acu, R.string.aqh));
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(1, R.string.a5i, R.color.acq, R.string.aq_));
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(3, R.string.a2a, R.color.ack, R.string.aq3));
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(2, R.string.a1g, R.color.acl, R.string.aq2));
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(4, R.string.a3w, R.color.acp, R.string.aq9));
        return arrayList;
    }

    /**
     * The ids match the shareBitmap cases except 13, so this menu has no Weibo entry. Entries 11
     * and 15 show an image instead of an icon and text.
     */
    public static List<ShareAppModel> getImageShareApps() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(10, R.string.a7d, R.color.acu, R.string.aqh));
        arrayList.add(ShareAppModel.getSendAppModelWithImageView(11, R.drawable.pt, R.string.aqi));
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(12, R.string.a5i, R.color.acq, R.string.aq_));
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(14, R.string.a2a, R.color.ack, R.string.aq3));
        arrayList.add(ShareAppModel.getSendAppModelWithImageView(15, R.drawable.ps, R.string.aod));
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(16, R.string.a3w, R.color.acp, R.string.aq9));
        return arrayList;
    }

    /**
     * This is the same list as the image menu with Weibo (13) added after QQ (12).
     */
    public static List<ShareAppModel> getWeiboShareApps() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(10, R.string.a7d, R.color.acu, R.string.aqh));
        arrayList.add(ShareAppModel.getSendAppModelWithImageView(11, R.drawable.pt, R.string.aqi));
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(12, R.string.a5i, R.color.acq, R.string.aq_));
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(13, R.string.a7e, R.color.acv, R.string.aqf));
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(14, R.string.a2a, R.color.ack, R.string.aq3));
        arrayList.add(ShareAppModel.getSendAppModelWithImageView(15, R.drawable.ps, R.string.aod));
        arrayList.add(ShareAppModel.getSendAppModelWithIconTextView(16, R.string.a3w, R.color.acp, R.string.aq9));
        return arrayList;
    }

    /**
     * This is true for exactly ids 0–4, the cases handled by shareText.
     */
    public static boolean isTextShareChannel(int channelId) {
        return channelId == 0 || channelId == 1 || channelId == 2 || channelId == 3 || channelId == 4;
    }
}
