/*
 * Implements ShareHelper by starting share screens. The three list-sharing calls go to the static
 * start methods of TaskListShareActivity, ThreeOrSevenCalendarShareActivity and TaskShareActivity.
 * The other calls build ACTION_SEND intents aimed at ShareActivity,
 * AchievementSharePreviewActivity or HabitShareActivity, each with FLAG_ACTIVITY_NEW_TASK and a
 * taskSendFromType tag, and start them through DensityUtils.startActivitySafely. Secondary
 * invitations go to WeChatShare instead, and shareImage stores a bitmap in the media store and
 * sends it to one fixed external activity.
 */
package cn.selsatix.task.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByTextExtraModel;
import com.selsatix.task.send.ShareModel.InvitationMessage;
import com.selsatix.task.send.ShareModel.ShareImageItem;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.utils.DensityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public final class ShareSender extends com.selsatix.task.send.ShareHelper {

  @Override
  public final void shareTaskListExtra(Context context, boolean fromListBatch, TaskListShareByTextExtraModel shareByTextModel,
                                       TaskListShareByImageExtraModel shareByImageModel) {
    TaskListShareActivity.start(context, fromListBatch, shareByTextModel, shareByImageModel);
  }

  @Override
  public final void shareTaskListWithImages(Context context, TaskListShareByTextExtraModel shareByTextModel,
                                            ArrayList<TaskListShareByImageExtraModel> shareByImageModels) {
    ThreeOrSevenCalendarShareActivity.start(context, shareByTextModel, shareByImageModels);
  }

  @Override
  public final void shareAtTime(Context context, long projectId, Date lastShownTime) {
    TaskShareActivity.start(context, projectId, lastShownTime);
  }

  @Override
  public final void shareText(Activity activity, String sendFrom) {
    // The image item travels as the share_sendable extra that ShareActivity reads. Because it is
    // not an InvitationMessage, ShareActivity shows the full six-channel list.
    ShareImageItem imageItem = new ShareImageItem(
      activity.getString(R.string.asc),
      activity.getString(R.string.asa),
      "https://www.taskapp.example/");

    File jpg = new File(AttachmentFileUtils.getRootDir(), "social_recommend_image.png");
    // The asset is copied only when the file is absent, so later calls reuse the existing file.
    if (!jpg.exists()) {
      AttachmentFileUtils.copyAsset(jpg, "social_recommend_image.jpg", activity);
    }

    String title = activity.getString(R.string.asb);
    String text = activity.getString(R.string.as_);

    Intent intent = new Intent(Intent.ACTION_SEND);
    // If the file still does not exist, the stream extra is left out and only the text and subject
    // are sent.
    if (jpg.exists()) {
      intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(jpg));
    }
    intent.putExtra(Intent.EXTRA_TEXT, text);
    intent.putExtra(Intent.EXTRA_SUBJECT, title);
    intent.setType("image/jpeg");
    intent.setClass(activity, ShareActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("share_sendable", imageItem);
    intent.putExtra("taskSendFromType", sendFrom);
    DensityUtils.startActivitySafely(activity, intent, R.string.aat);
  }

  @Override
  public final void shareLink(String sendFrom, Activity activity) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    // Only routing extras are attached here, so the started activity must produce the content
    // itself. shareTitledText does the same and also adds the habit id.
    intent.setClass(activity, AchievementSharePreviewActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("taskSendFromType", sendFrom);
    DensityUtils.startActivitySafely(activity, intent, R.string.aat);
  }

  @Override
  public final void shareTitledText(String sendFrom, String habitId, Activity activity) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setClass(activity, HabitShareActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("taskSendFromType", sendFrom);
    intent.putExtra("extra_habit_id", habitId);
    DensityUtils.startActivitySafely(activity, intent, R.string.aat);
  }

  @Override
  public final void shareToTarget(InvitationMessage messageSend, Activity activity) {
    // Secondary invitations bypass ShareActivity and go straight to WeChatShare. Its API is
    // unregistered right after shareItem returns.
    if (messageSend.shareType == InvitationMessage.InvitationType.TYPE_SECONDARY) {
      WeChatShare registrar = new WeChatShare(activity);
      registrar.shareItem(messageSend);
      registrar.api.unregisterApp();
      return;
    }
    String title = activity.getString(R.string.invitation_text, messageSend
      .userName, messageSend.projectName);
    String clickTo = activity.getString(R.string.click_share_link, messageSend.extra);
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    // The text is the formatted invitation line, a blank line, the click line and a trailing blank
    // line. For example, title "A" and click line "B" give "A\n\nB\n\n".
    intent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + clickTo + "\n\n");
    intent.putExtra(Intent.EXTRA_SUBJECT, messageSend.getSubject(activity));
    intent.setClass(activity, ShareActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("share_sendable", messageSend);
    // The sendFrom tag is fixed to share_list here. Passing the invitation as share_sendable makes
    // ShareActivity show two or three channels, depending on its type.
    intent.putExtra("taskSendFromType", "share_list");
    DensityUtils.startActivitySafely(activity, intent, R.string.aat);
  }

  @Override
  public final void shareImage(Activity activity, Bitmap bitmap) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("image/jpeg");

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    // insertImage stores the bitmap in the shared media collection and returns its content URI
    // string, or null on failure. On failure nothing is started.
    String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "ShareQrCode", null);
    // Hand the stored image straight to WeChat's image share screen
    if (!TextUtils.isEmpty(path)) {
      intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
      intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
      DensityUtils.startActivitySafely(activity, intent, R.string.aat);
    }
  }

}
