/*
 * Share screen for a batch of calendar images. The start method puts one text model and a list of
 * image models into extras, and the presenters, share view and pending-image state come from the
 * inherited base activity. It follows the same option flow as TaskListShareActivity with three
 * differences: its presenters use the fixed key list_batch instead of getShareTargetKey(), the
 * text share passes getProject(), and shouldShowMenuItem returns false for every item id.
 */
package cn.selsatix.task.share;

import android.content.Context;
import android.content.Intent;

import com.selsatix.task.activity.share.BaseThreeOrSevenCalendarShareActivity;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByTextExtraModel;
import com.selsatix.task.presenter.SharePresenter;
import com.selsatix.task.utils.ShareIntents;

import java.util.ArrayList;

public class ThreeOrSevenCalendarShareActivity extends BaseThreeOrSevenCalendarShareActivity {

  public static void start(Context cxt, TaskListShareByTextExtraModel shareByTextModel,
                           ArrayList<TaskListShareByImageExtraModel> shareByImageModel) {
    Intent intent = new Intent(cxt, ThreeOrSevenCalendarShareActivity.class);
    intent.putExtra("task_list_share_by_text", shareByTextModel);
    // The image models are added as a parcelable list, so every element travels through the intent
    // as a Parcelable.
    intent.putParcelableArrayListExtra("task_list_share_by_images", shareByImageModel);
    cxt.startActivity(intent);
  }

  @Override
  public final SharePresenter createSharePresenter() {
    ShareHandler shareHandler = new ShareHandler(this);
    return new ShareTargetHandler(shareHandler, "list_batch",
                                  ShareIntents.INSTANCE.buildIntent(this), this);
  }

  @Override
  public final SharePresenter createSharePresenterFromExtras() {
    ShareHandler shareHandler = new ShareHandler(this);
    return new ShareTargetHandler(shareHandler, "list_batch",
                                  getShareIntent(), this);
  }

  @Override
  public final void updateShareAppModels(boolean firstUpdate, boolean autoDetectedItemGone) {
    if (!firstUpdate) {
      // As in the single-list screen, image apps are offered only on the first update.
      shareView.setShareAppModelList(ShareTargetHandler.getDefaultShareApps());
    } else {
      shareView.setShareAppModelList(ShareTargetHandler.getImageShareApps());
    }
  }

  @Override
  public final void onShareOptionSelected(int option) {
    if (ShareTargetHandler.isTextShareChannel(option)) {
      shareTargetHandler.shareText(option, getShareTitle(), getProject());
      AnalyticsHelper.getAnalyticsDispatcher().logEvent("optionMenu",
          sendTextTitle ? "send_text_title" : "send_text_title&content");

    } else {
      // The checks run in order: a pending image first, then a ready bitmap with a presenter, and
      // otherwise plain text.
      if (pendingImageShare.get()) {
        showSharePending();
      } else if (canShareImage() && imagePresenter != null) {
        imagePresenter.shareBitmap(option,
                                       ShareIntents.INSTANCE.getShareBitmap());
        AnalyticsHelper.getAnalyticsDispatcher().logEvent("optionMenu",
            "send_image");

      } else {
        shareAsText();
      }
    }
  }

  @Override
  public final boolean shouldShowMenuItem(int itemId) {
    return false;
  }

}
