/*
 * Base for a RecyclerView row type that inflates the go-to-pro layout through the data source's
 * inflater and passes the view to a holder built by a subclass. clickListener is a public field
 * for callers and subclasses to set, and item ids are simply positions.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.resources.R;

public abstract class GoToProAdapter implements ViewTypeDelegate {
  protected ItemProvider<TaggedValue> dataSource;

  public interface OnGoToProClickListener {
    void onGoToProClick();
  }
  public OnGoToProClickListener clickListener;
  GoToProAdapter(ItemProvider<TaggedValue> dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    return createViewHolder(
        dataSource.getLayoutInflater().
            inflate(R.layout.go_to_pro_item_layout, parent, false)
    );
  }

  /**
   * Subclasses wrap the inflated, not yet attached row in their own holder.
   */
  protected abstract RecyclerView.ViewHolder createViewHolder(View view);

  @Override
  public final long getItemId(int position) {
    // Ids equal positions, so they change when rows move.
    return position;
  }
}
