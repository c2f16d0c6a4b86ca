/*
 * Renders user-defined smart lists (Filter2 items) as rows. Clicking a row records an analytics
 * event and posts a ProjectDataItem for the row's node on the default EventBus. Binding sets the
 * name and icon, shows the task count from TaskCountHelper's cache or starts a TaskCountBinder to
 * fill it in later, and indents the row when its node sits inside a group.
 */
package com.selsatix.task.adapter.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.holders.ProjectDataItem;
import com.selsatix.task.utils.BindingFactory;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.resources.R;

import org.greenrobot.eventbus.EventBus;

public final class CustomSmartListAdapter extends AbstractItemAdapter {

	CustomSmartListAdapter(ListAdapter2 owner) {
		super(owner);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
		final ProjectViewHolder holder = new ProjectViewHolder(
				BindingFactory.inflateProjectItem(activity.getLayoutInflater()));
		holder.clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                AnalyticsHelper.getAnalyticsDispatcher2().trackEvent("select", "custom_smartlist");
				// The position is read when the click happens, so the node matches what the
				// recycled holder currently displays.
				final SidebarNode node = source.getItem(holder.getAdapterPosition());
				EventBus.getDefault().post(new ProjectDataItem(node));
			}
		};

		holder.leftIconView.setVisibility(View.INVISIBLE);
		holder.taskCountView.setVisibility(View.VISIBLE);
		holder.errorInfoView.setVisibility(View.GONE);

        View itemView = holder.itemView;
        itemView.setPadding(0, itemView.getPaddingTop(),
                itemView.getPaddingRight(), itemView.getPaddingBottom());
		return holder;
	}

	@Override
	public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder2(holder, position);

		ProjectViewHolder projectHolder = (ProjectViewHolder) holder;
		SidebarNode item = source.getItem(position);
		Filter2 dataItem = (Filter2) item.data;

        View itemView = holder.itemView;
        itemView.setPadding(itemView.getLeft(), itemView.getPaddingTop(),
                itemView.getPaddingRight(), itemView.getPaddingBottom());
        projectHolder.nameView.setText(dataItem.name);

		// In single-select mode the selected row hides its count; every other row shows one.
		if (!source.isMultiSelect() && source.selectedPosition == position) {
			projectHolder.taskCountView.setVisibility(View.GONE);
		} else {
			// The key is the filter id as a string, the same key getCount caches under; on a miss
			// the count is computed by TaskCountBinder instead of during this bind.
			if (!TaskCountHelper.contains(dataItem.id.toString())) {
				new TaskCountBinder(dataItem, projectHolder.taskCountView)
						.execute();
			} else {
				if (projectHolder.taskCountView.getVisibility() != View.VISIBLE) {
					projectHolder.taskCountView.setVisibility(View.VISIBLE);
				}

				// The cache already holds this key, so both getCount calls read it without
				// recomputing; a count of 0 shows as blank text.
				String count = TaskCountHelper.getCount(dataItem) > 0 ? TaskCountHelper
						.getCount(dataItem).toString() : "";
				projectHolder.taskCountView.setText(count);
			}
		}

		projectHolder.rightView.setVisibility(View.GONE);

		// icon
		projectHolder.leftIconView.setVisibility(View.VISIBLE);
		projectHolder.leftIconView.setText(R.string.ic_svg_custom_smart_list);

		// Grouped rows get a 38dp start padding and no end padding, ungrouped rows get zero on
		// both sides; either branch replaces the left padding set earlier in this method.
		if (item.inGroup) {
            androidx.core.view.ViewCompat.setPaddingRelative(itemView, DensityUtils.dpToPx(activity, 38.0F),
                    itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
		} else {
			itemView.setPadding(0, itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
		}

		updateItemState(position, projectHolder, true);
	}

	@Override
	public long getItemId(int position) {
        Filter2 filter = (Filter2) source.getItem(position).data;
        // The id depends on the filter id, so lists that share a name stay distinct.
        return filter.id.hashCode() + 120000;
    }

}
