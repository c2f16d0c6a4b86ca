/*
 * Supplies the fixed smart list header row: the filter icon and label are set once at creation,
 * and each bind re-attaches the click listener, shows the right-hand view, reflects the group's
 * folded flag and restores the selectable background before the shared item-state update.
 */
package com.selsatix.task.adapter.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.resources.R;

public final class SmartListAdapter extends BaseHeaderAdapter {

	SmartListAdapter(ListAdapter2 owner) {
		super(owner);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
		final ProjectViewHolder holder = (ProjectViewHolder) super
				.onCreateViewHolder2(parent);

		holder.taskCountView.setVisibility(View.GONE);
		holder.errorInfoView.setVisibility(View.GONE);

		holder.leftIconView.setVisibility(View.VISIBLE);
		holder.leftIconView.setText(R.string.ic_svg_filter);
		holder.nameView.setText(R.string.smart_list);
		holder.itemView.setBackgroundResource(ThemeUtils
				.getItemSelectableBackground(activity));
		return holder;
	}

	@Override
	public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
		final ProjectViewHolder projectHolder = (ProjectViewHolder) holder;
		SidebarNode item = source.getItem(position);
		ProjectGroup2 dataItem = (ProjectGroup2) item.data;
		// The listener is cleared and bound again on each bind because holders are recycled.
		projectHolder.clearClickListener();
		projectHolder.bindClickListener();

		if (projectHolder.rightView.getVisibility() != View.VISIBLE) {
			projectHolder.rightView.setVisibility(View.VISIBLE);
		}

		updateFoldedState(projectHolder, dataItem.isFolded);
		
		projectHolder.itemView.setBackgroundResource(ThemeUtils
				.getItemSelectableBackground(activity));

		updateItemState(position, projectHolder, false);
	}

	@Override
	public long getItemId(int position) {
        // The id is the constant 125000 whatever the position, so every row from this delegate
        // reports the same id.
        return 125000L;
    }

}
