/*
 * Renders the header row of the tags section on top of BaseHeaderAdapter. Its icon, title and
 * hidden views are set once at creation. Each bind re-attaches the click listener, shows the right
 * view, reflects the ProjectGroup2's isFolded flag through updateFoldedState and updates the item
 * state. The row always reports the stable id 50000.
 */
package com.selsatix.task.adapter.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.resource.R;
import com.selsatix.task.utils.ThemeUtils;

public final class TagGroupAdapter extends BaseHeaderAdapter {

  TagGroupAdapter(ListAdapter2 parent) {
    super(parent);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    ProjectViewHolder holder = (ProjectViewHolder) super.onCreateViewHolder2(parent);
    // The header looks the same on every bind, so these views are set only at creation.
    holder.taskCountView.setVisibility(View.GONE);
    holder.errorInfoView.setVisibility(View.GONE);
    holder.leftIconView.setVisibility(View.VISIBLE);
    holder.leftIconView.setText(R.string.ic_svg_special_tag_group);
    holder.nameView.setText(R.string.project_name_tags);
    holder.itemView.setBackgroundResource(ThemeUtils.getItemSelectableBackground(activity));
    return holder;
  }

  @Override
  public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
    ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
    // The item at this position must carry a ProjectGroup2, or this cast fails.
    ProjectGroup2 item = (ProjectGroup2) source.getItem(position).data;
    holder.clearClickListener();
    holder.bindClickListener();

    // The right view is made visible on every bind, because updateFoldedState then shows the
    // folded state on it.
    if (holder.rightView.getVisibility() != View.VISIBLE) {
      holder.rightView.setVisibility(View.VISIBLE);
    }

    updateFoldedState(holder, item.isFolded);
    holder.itemView.setBackgroundResource(ThemeUtils.getItemSelectableBackground(activity));
    updateItemState(position, holder, false);
  }

  @Override
  public long getItemId(int position) {
    // This is a fixed stable id, unique only while the list holds one tag header.
    return 50000;
  }

}
