/*
 * Drives the footer row of a paged section. Binding reads the row's ILoadMode from the host by
 * position and branches on load mode 0 to 3. Each mode shows either a retry button or a loading
 * area and, when the footer is near the visible range, asks the LoadMoreController to load.
 * recyclerView is captured in onCreateViewHolder2, so a holder must be created before any bind.
 */
package com.selsatix.task.adapter.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.duedate.LoadMoreController;
import com.selsatix.task.model.ILoadMode;
import com.selsatix.task.model.LoadMoreSectionModel;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.BindingFactory;

import java.util.HashMap;
import java.util.Map;

public final class LoadMoreTip implements AdapterDelegate {

  private ShareTaskListAdapter host;
  private RecyclerView recyclerView;
  private LoadMoreController loader;
  /**
   * Maps each holder to its delayed spinner runnable. An entry is removed the next time that
   * holder is bound.
   */
  private final Map<LoadMoreViewHolder, Runnable> pendingSpinners = new HashMap<>();

  public LoadMoreTip(ShareTaskListAdapter host, LoadMoreController loader) {
    this.host = host;
    this.loader = loader;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    LoadMoreViewHolder loadMoreViewHolder = new LoadMoreViewHolder(BindingFactory.inflate(host.activity.getLayoutInflater(), parent));
    // The parent passed in is cast directly, so this delegate only works when the parent is a
    // RecyclerView.
    recyclerView = (RecyclerView) parent;
    return loadMoreViewHolder;
  }

  @Override
  public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
    final LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
    // Cancels a spinner posted by an earlier mode-2 bind. Without this, a recycled holder could
    // show the spinner after being rebound to mode 3.
    Runnable pendingSpinner = pendingSpinners.remove(loadMoreHolder);
    if (pendingSpinner != null) {
      recyclerView.removeCallbacks(pendingSpinner);
    }
    ILoadMode loadModel = (ILoadMode) host.getItemInfo(position).model;
    switch (loadModel.getLoadMode()) {
      case 0:
        loadMoreHolder.loadingLayout.setVisibility(View.GONE);
        loadMoreHolder.loadMoreButton.setVisibility(View.VISIBLE);
        if (loader != null) {
          LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
          // Example: footer at position 20. If the last visible position is 19, then 19 >= 19 and
          // the reload check runs; if it is 18, nothing is loaded.
          int lastAdapterPosition = layoutManager.findLastVisibleItemPosition();

          // only reload the section when the footer is about to be shown
          if (lastAdapterPosition >= position - 1) {
            LoadMoreController loader = this.loader;
            ViewKey viewKey = loader.sectionInfo.getViewKey();
            // The load runs only while the data store reports the view key as unloaded, so
            // repeated binds of this footer do not reload it.
            if (!loader.dataStore.isLoaded(viewKey)) {
              LoadMoreSectionModel loadModelClone = new LoadMoreSectionModel();
              loadModelClone.setLoadMode(0);
              loader.sectionLoader.load(viewKey, false, loadModelClone);
            }
          }
        }

        // This toast is shown on every mode-0 bind, whether or not a reload was started.
        Toast.makeText(SelsaTixApplicationBase.getInstance(), R.string.no_network_connection_toast, Toast.LENGTH_LONG).show();
        break;
      case 1:
        loadMoreHolder.loadMoreButton.setVisibility(View.GONE);
        loadMoreHolder.loadingLayout.setVisibility(View.VISIBLE);
        if (loader != null) {
          LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
          int lastAdapterPosition = layoutManager.findLastVisibleItemPosition();
          // Same "footer about to show" threshold as mode 0. The early return skips the load when
          // the footer is still two or more rows past the last visible item.
          if (lastAdapterPosition < position - 1) {
            return;
          }
          loader.loadMore();
        }
        break;
      case 2:
        loadMoreHolder.loadMoreButton.setVisibility(View.GONE);
        // INVISIBLE keeps the layout space. The runnable makes the spinner visible after 300 ms,
        // unless a rebind removes it first.
        loadMoreHolder.loadingLayout.setVisibility(View.INVISIBLE);
        Runnable showSpinner = new Runnable() {
          @Override
          public void run() {
            loadMoreHolder.loadingLayout.setVisibility(View.VISIBLE);
          }
        };
        pendingSpinners.put(loadMoreHolder, showSpinner);
        recyclerView.getHandler().postDelayed(showSpinner, 300);

        if (loader != null) {
          LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
          int lastAdapterPosition = layoutManager.findLastVisibleItemPosition();
          if (lastAdapterPosition < position - 1) {
            return;
          }
          loader.loadMore();
        }
        break;
      // Mode 3 only shows the button and starts no load.
      case 3:
        loadMoreHolder.loadingLayout.setVisibility(View.GONE);
        loadMoreHolder.loadMoreButton.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  @Override
  public long getItemId(int position) {
    // This constant is returned for every position.
    return 100000L;
  }
}
