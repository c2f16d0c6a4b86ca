/*
 * Shows share channels as a four-column grid. The list view owns one adapter, created with it, and
 * passes the channel list and the click listener straight to it, so callers never touch the
 * adapter.
 */
package com.selsatix.task.activity.share;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.ShareAppAdapter;
import com.selsatix.task.model.ShareAppModel;

import java.util.List;

/** The share screen's channels (WeChat, QQ, email...) as a grid. */
public class ShareAppListView extends RecyclerView {
  private final ShareAppAdapter adapter = new ShareAppAdapter();

  public ShareAppListView(Context context) {
    super(context);
    // Four channels per row; more channels wrap into further rows.
    setLayoutManager(new GridLayoutManager(context, 4));
    setAdapter(adapter);
  }

  public void setShareAppModelList(List<ShareAppModel> models) {
    adapter.setApps(models);
  }

  public void setOnShareAppClickListener(ShareAppAdapter.OnShareAppClickListener listener) {
    adapter.setOnShareAppClickListener(listener);
  }
}
