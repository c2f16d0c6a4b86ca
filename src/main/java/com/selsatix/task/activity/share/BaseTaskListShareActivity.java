package com.selsatix.task.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.LyndonWu.CollectionList.R;
import com.google.android.material.tabs.TabLayout;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.adapter.ShareAppAdapter;
import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByTextExtraModel;
import com.selsatix.task.presenter.SharePresenter;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ShareImageUtils;
import com.selsatix.task.utils.ShareIntents;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The share sheet of a task list: the channels (shareView) and the presenters that send the list
 * as text (shareTargetHandler) or as the rendered picture (imagePresenter). The list comes in the
 * extras "task_list_share_by_text" / "task_list_share_by_image"; "is_from_list_batch" tells a
 * batch share from a whole list.
 */
public abstract class BaseTaskListShareActivity extends CommonActivity
    implements ShareAppAdapter.OnShareAppClickListener {

  protected ShareAppListView shareView;
  protected SharePresenter shareTargetHandler;
  protected SharePresenter imagePresenter;
  /** Set while the picture is still being drawn. */
  protected final AtomicBoolean pendingImageShare = new AtomicBoolean(false);
  /** True sends the task titles only, false titles with their content. */
  protected boolean sendTextTitle;
  protected TaskListShareByImageExtraModel project;
  protected TaskListShareByTextExtraModel textModel;
  private boolean fromListBatch;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    fromListBatch = intent.getBooleanExtra("is_from_list_batch", false);
    textModel = (TaskListShareByTextExtraModel) intent.getSerializableExtra("task_list_share_by_text");
    project = intent.getParcelableExtra("task_list_share_by_image");
    if (project != null) {
      ShareIntents.INSTANCE.setShareBitmap(createShareImage());
    }
    setContentView(R.layout.task_list_share_activity);
    shareView = new ShareAppListView(this);
    shareView.setOnShareAppClickListener(this);
    ((ViewGroup) findViewById(R.id.share_apps)).addView(shareView);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.share_text, ShareByTextFragment.newInstance(getShareTitle())).commitNow();
    shareTargetHandler = createSharePresenter();
    if (canShareImage()) {
      imagePresenter = createSharePresenterFromExtras();
      ((ImageView) findViewById(R.id.share_image)).setImageBitmap(
          ShareIntents.INSTANCE.getShareBitmap());
      // The picture's page comes first; the text's page shares the list as text.
      TabLayout tabs = findViewById(R.id.share_tabs);
      tabs.setVisibility(View.VISIBLE);
      tabs.addTab(tabs.newTab().setText(R.string.share_as_image));
      tabs.addTab(tabs.newTab().setText(R.string.share_as_text));
      tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          showPage(tab.getPosition() == 0);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
      });
    }
    showPage(canShareImage());
  }

  /** Shows the picture with its channels, or the text with the text channels. */
  private void showPage(boolean image) {
    findViewById(R.id.share_image).setVisibility(image ? View.VISIBLE : View.GONE);
    findViewById(R.id.share_text).setVisibility(image ? View.GONE : View.VISIBLE);
    updateShareAppModels(image, false);
  }

  /** The list's picture: its name, then its tasks. */
  protected Bitmap createShareImage() {
    return ShareImageUtils.createImage(this, Collections.singletonMap(project.getProjectName(),
        project.getTaskListShareByImageItemModels()));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    shareTargetHandler.onDestroy();
    if (imagePresenter != null) {
      imagePresenter.onDestroy();
    }
  }

  @Override
  public void onShareAppClick(int sendApp) {
    onShareOptionSelected(sendApp);
  }

  public abstract SharePresenter createSharePresenter();

  public abstract SharePresenter createSharePresenterFromExtras();

  public abstract void updateShareAppModels(boolean firstUpdate, boolean autoDetectedItemGone);

  public abstract void onShareOptionSelected(int option);

  public boolean shouldShowMenuItem(int itemId) {
    return true;
  }

  protected String getShareTargetKey() {
    return fromListBatch ? "list_batch" : "list";
  }

  /** The list's title as the text's heading, then the tasks. */
  protected String getShareTitle() {
    return textModel == null ? "" : ShareIntents.getText(textModel, sendTextTitle);
  }

  protected String getProject() {
    return project == null ? null : project.getProjectName();
  }

  /** A picture send carrying the rendered list. */
  protected Intent getShareIntent() {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("image/*");
    File file = AttachmentFileUtils.saveBitmap(ShareIntents.INSTANCE.getShareBitmap(),
        "share_list_" + System.currentTimeMillis() + ".png");
    if (file != null) {
      intent.putExtra(Intent.EXTRA_STREAM, DensityUtils.getUriForFile(this, file));
    }
    return intent;
  }

  protected boolean canShareImage() {
    Bitmap bitmap = ShareIntents.INSTANCE.getShareBitmap();
    return project != null && bitmap != null && !bitmap.isRecycled();
  }

  protected void showSharePending() {
    Toast.makeText(this, R.string.share_image_pending, Toast.LENGTH_SHORT).show();
  }

  /** Falls back to the text channels. */
  protected void shareAsText() {
    updateShareAppModels(false, false);
  }
}
