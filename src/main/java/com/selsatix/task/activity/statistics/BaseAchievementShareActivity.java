package com.selsatix.task.activity.statistics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.share.ShareAppListView;
import com.selsatix.task.adapter.ShareAppAdapter;
import com.selsatix.task.model.ShareAppModel;
import com.selsatix.task.presenter.SharePresenter;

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
    sharePresenter.shareBitmap(sendApp, createShareBitmap());
  }

  public abstract SharePresenter createSharePresenter();

  public abstract List<ShareAppModel> getShareAppModels();

  /** The text the shared picture shows. */
  protected String getShareContent() {
    return getTitle() == null ? "" : getTitle().toString();
  }

  protected Bitmap createShareBitmap() {
    TextView view = new TextView(this);
    view.setText(getShareContent());
    view.setBackgroundColor(Color.WHITE);
    view.setPadding(32, 32, 32, 32);
    int width = getResources().getDisplayMetrics().widthPixels;
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
        Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }
}
