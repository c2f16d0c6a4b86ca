/*
 * Builds an image share screen from a channel grid. onCreate shows the grid, makes the subclass's
 * presenter and fills the grid from getShareAppModels(). A tap on a channel renders a fresh
 * picture of getShareContent() and hands it, with the channel, to the presenter, which is told
 * when the screen is destroyed.
 */
package com.selsatix.task.activity.statistics;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.share.ShareAppListView;
import com.selsatix.task.adapter.ShareAppAdapter;
import com.selsatix.task.model.ShareAppModel;
import com.selsatix.task.presenter.SharePresenter;
import com.selsatix.task.utils.ShareImageUtils;

import java.util.List;

/**
 * An image share screen: the channels of getShareAppModels(); a choice sends the picture of
 * getShareContent() through the presenter.
 */
public abstract class BaseAchievementShareActivity extends CommonActivity
    implements ShareAppAdapter.OnShareAppClickListener {

  protected ShareAppListView shareView;
  protected SharePresenter sharePresenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    shareView = new ShareAppListView(this);
    shareView.setOnShareAppClickListener(this);
    setContentView(shareView);
    // The presenter has to exist before any channel tap, because onShareAppClick calls it with no
    // null check.
    sharePresenter = createSharePresenter();
    shareView.setShareAppModelList(getShareAppModels());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    sharePresenter.onDestroy();
  }

  @Override
  public void onShareAppClick(int sendApp) {
    // A new bitmap is drawn on every tap, so a changed title shows in the next share.
    sharePresenter.shareBitmap(sendApp, createShareBitmap());
  }

  public abstract SharePresenter createSharePresenter();

  public abstract List<ShareAppModel> getShareAppModels();

  /** The text the shared picture shows. */
  protected String getShareContent() {
    return getTitle() == null ? "" : getTitle().toString();
  }

  protected Bitmap createShareBitmap() {
    return ShareImageUtils.createImage(this, getShareContent());
  }
}
