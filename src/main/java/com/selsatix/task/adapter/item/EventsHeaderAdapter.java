/*
 * Draws the fixed Events header row in the sidebar. Creating the row fills in the calendar icon
 * and the title once. Binding only refreshes the click listener, shows the right-hand view and
 * applies the folded state of the group node at that position. The item id is constant, so this
 * row keeps the same stable id at any position.
 */
package com.selsatix.task.adapter.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;

public final class EventsHeaderAdapter extends BaseHeaderAdapter {
    EventsHeaderAdapter(ListAdapter2 source) {
        super(source);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        ProjectViewHolder holder = (ProjectViewHolder) super.onCreateViewHolder2(parent);
        // The static content is set once at creation because binding never changes it.
        holder.taskCountView.setVisibility(View.GONE);
        holder.errorInfoView.setVisibility(View.GONE);
        holder.leftIconView.setVisibility(View.VISIBLE);
        holder.leftIconView.setText(R.string.ic_svg_calendar);
        holder.nameView.setText(R.string.events);
        holder.itemView.setBackgroundResource(ThemeUtils.getDrawerItemForeground(this.activity));
        return holder;
    }

    @Override
    public final void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
        SidebarNode node = this.source.getItem(position);
        // The node at this position must carry a ProjectGroup2, or this cast fails.
        ProjectGroup2 group = (ProjectGroup2) node.data;
        viewHolder.clearClickListener();
        viewHolder.bindClickListener();
        // Visibility is only changed when the view is not already visible.
        if (viewHolder.rightView.getVisibility() != View.VISIBLE) {
            viewHolder.rightView.setVisibility(View.VISIBLE);
        }
        updateFoldedState(viewHolder, group.isFolded);
        viewHolder.itemView.setBackgroundResource(ThemeUtils.getDrawerItemForeground(this.activity));
    }

    @Override
    public final long getItemId(int position) {
        return 145000L;
    }
}
