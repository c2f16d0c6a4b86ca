package com.selsatix.task.adapter.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.utils.ThemeUtils;

/**
 * Base of the sidebar's header rows (a folder, the closed lists, the tags, the filter group, the
 * events): a tap folds or unfolds the rows under the header, and the right view shows the fold
 * state.
 */
public abstract class BaseHeaderAdapter extends AbstractItemAdapter {

  BaseHeaderAdapter(ListAdapter2 source) {
    super(source);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    final ProjectViewHolder holder = (ProjectViewHolder) super.onCreateViewHolder2(parent);
    holder.clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        source.toggleFolded(holder.getAdapterPosition());
      }
    };
    return holder;
  }

  /**
   * Shows the fold arrow of a folded or unfolded header.
   */
  final void updateFoldedState(ProjectViewHolder holder, boolean folded) {
    holder.rightView.setText(ThemeUtils.getProjectFoldIcon(!folded));
  }
}
