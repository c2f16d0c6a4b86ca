package com.selsatix.task.promotion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.presenter.SharePresenter;
import com.selsatix.task.send.ShareAppResolver;
import com.selsatix.task.send.ShareModel.ShareTarget;
import com.selsatix.task.share.BaseShareHandler;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The share presenter of a share screen: the apps that take the screen's intent, the platform
 * helpers, and the name of the screen the share came from (for analytics).
 */
public abstract class AbstractShareTargetHandler implements SharePresenter {
  protected final BaseShareHandler shareHandler;
  protected final String sourceName;
  protected final Intent intent;
  protected final CommonActivity activity;
  /** The apps that take the intent ("other apps"). */
  protected final ArrayList<ShareTarget> shareTargets;
  protected final AtomicBoolean isSharing = new AtomicBoolean(false);
  protected final AtomicBoolean shouldRetry = new AtomicBoolean(false);

  public AbstractShareTargetHandler(BaseShareHandler shareHandler, String sourceName, Intent intent,
      CommonActivity activity) {
    this.shareHandler = shareHandler;
    this.sourceName = sourceName;
    this.intent = intent;
    this.activity = activity;
    this.shareTargets = intent == null ? new ArrayList<ShareTarget>()
        : new ShareAppResolver().getShareTargets(intent);
  }

  /** A share that went out closes the share screen. */
  protected void finishShare() {
    activity.finish();
  }

  /** Saves the picture into the device's gallery. */
  public void saveToAlbum(Bitmap bitmap) {
    MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
        "share_" + System.currentTimeMillis(), null);
  }

  @Override
  public void onDestroy() {
    shareHandler.onDestroy();
  }
}
