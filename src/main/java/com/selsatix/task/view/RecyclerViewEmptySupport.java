package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows an empty view in its place while its adapter has no items: the empty
 * view is shown and the list hidden, and the other way round once items arrive. The state follows
 * every change the adapter reports.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

  private View emptyView;

  private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
    @Override
    public void onChanged() {
      updateEmptyView();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      updateEmptyView();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      updateEmptyView();
    }
  };

  public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setAdapter(Adapter adapter) {
    Adapter oldAdapter = getAdapter();
    if (oldAdapter != null) {
      oldAdapter.unregisterAdapterDataObserver(emptyObserver);
    }
    super.setAdapter(adapter);
    if (adapter != null) {
      adapter.registerAdapterDataObserver(emptyObserver);
    }
    updateEmptyView();
  }

  /**
   * The view shown while the adapter is empty; null shows none. It may be set before or after
   * the adapter.
   */
  public void setEmptyView(View emptyView) {
    this.emptyView = emptyView;
    updateEmptyView();
  }

  private void updateEmptyView() {
    if (emptyView == null) {
      return;
    }
    Adapter adapter = getAdapter();
    boolean empty = adapter == null || adapter.getItemCount() == 0;
    emptyView.setVisibility(empty ? VISIBLE : GONE);
    setVisibility(empty ? GONE : VISIBLE);
  }
}
