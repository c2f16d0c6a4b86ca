/*
 * Task-list share screen. The static start method packs the batch flag and the text and image
 * models into extras, and the inherited base activity supplies the share view, presenters and
 * state this class uses. Presenters are built around a ShareHandler, using either an intent from
 * ShareIntents or getShareIntent(). Selecting an option shares text through the target handler;
 * for other options it waits on a pending image, shares the prepared bitmap, or falls back to
 * text.
 */
package cn.selsatix.task.share;

import android.content.Context;
import android.content.Intent;

import com.selsatix.task.activity.share.BaseTaskListShareActivity;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByTextExtraModel;
import com.selsatix.task.presenter.SharePresenter;
import com.selsatix.task.utils.ShareIntents;

public class TaskListShareActivity extends BaseTaskListShareActivity {

  public static void start(Context cxt, boolean fromListBatch,
                           TaskListShareByTextExtraModel shareByTextModel,
                           TaskListShareByImageExtraModel shareByImageModel) {
    Intent intent = new Intent(cxt, TaskListShareActivity.class);
    intent.putExtra("is_from_list_batch", fromListBatch);
    intent.putExtra("task_list_share_by_text", shareByTextModel);
    intent.putExtra("task_list_share_by_image", shareByImageModel);
    cxt.startActivity(intent);
  }

  @Override
  public final SharePresenter createSharePresenter() {
    ShareHandler shareHandler = new ShareHandler(this);
    return new ShareTargetHandler(shareHandler, getShareTargetKey(),
                                  ShareIntents.INSTANCE.buildIntent(this), this);
  }

  @Override
  public final SharePresenter createSharePresenterFromExtras() {
    ShareHandler shareHandler = new ShareHandler(this);
    return new ShareTargetHandler(shareHandler, getShareTargetKey(), getShareIntent(), this);
  }

  @Override
  public final void updateShareAppModels(boolean firstUpdate, boolean autoDetectedItemGone) {
    if (!firstUpdate) {
      // The first update offers image-capable apps, and every later update switches to the default
      // list.
      shareView.setShareAppModelList(ShareTargetHandler.getDefaultShareApps());
    } else {
      shareView.setShareAppModelList(ShareTargetHandler.getImageShareApps());
    }
  }

  @Override
  public final void onShareOptionSelected(int option) {
    // Text channels log which variant was sent, title only or title plus content, depending on
    // sendTextTitle.
    if (ShareTargetHandler.isTextShareChannel(option)) {
      shareTargetHandler.shareText(option, getShareTitle(), project.getProjectName());
      AnalyticsHelper.getAnalyticsDispatcher().logEvent("optionMenu",
          sendTextTitle ? "send_text_title" : "send_text_title&content");

    } else {
      // A pending image takes priority, so the user is told to wait instead of the bitmap being
      // shared.
      if (pendingImageShare.get()) {
        showSharePending();
      } else if (canShareImage() && imagePresenter != null) {
        imagePresenter.shareBitmap(option,
                                       ShareIntents.INSTANCE.getShareBitmap());
        AnalyticsHelper.getAnalyticsDispatcher().logEvent("optionMenu", "send_image");

      } else {
        shareAsText();
      }
    }
  }

}
