package com.selsatix.task.share;

import android.os.Bundle;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.share.ShareAppListView;
import com.selsatix.task.adapter.ShareAppAdapter;
import com.selsatix.task.model.ShareAppModel;
import com.selsatix.task.presenter.SharePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A share sheet for what the starting intent carries: the channels of getShareAppModels(); a
 * choice sends the intent's text or stream through the presenter. An intent with no action has
 * nothing to send and closes the sheet.
 */
public abstract class SendDataActivityBase extends CommonActivity
    implements ShareAppAdapter.OnShareAppClickListener {

  /** Where the send started (the "taskSendFromType" extra). */
  protected String sendTargetKey;
  protected ShareAppListView shareView;
  protected SharePresenter sharePresenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (hasNoAction()) {
      finish();
      return;
    }
    sendTargetKey = getIntent().getStringExtra("taskSendFromType");
    shareView = new ShareAppListView(this);
    shareView.setOnShareAppClickListener(this);
    setContentView(shareView);
    sharePresenter = createSharePresenter();
    shareView.setShareAppModelList(new ArrayList<ShareAppModel>(getShareAppModels()));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (sharePresenter != null) {
      sharePresenter.onDestroy();
    }
  }

  @Override
  public void onShareAppClick(int sendApp) {
    sharePresenter.shareFromIntent(sendApp);
  }

  public abstract SharePresenter createSharePresenter();

  public abstract boolean hasNoAction();

  public abstract List<? extends ShareAppModel> getShareAppModels();
}
