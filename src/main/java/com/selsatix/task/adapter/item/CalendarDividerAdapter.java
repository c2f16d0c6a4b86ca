/*
 * Supplies divider rows to a list driven by ListAdapter2: it inflates a divider layout, hides the
 * divider line only for an overdue node whose data is Boolean true, and numbers rows from 40000 by
 * position.
 */
package com.selsatix.task.adapter.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.utils.BindingFactory;
import com.selsatix.task.resources.R;

public final class CalendarDividerAdapter implements AdapterDelegate {

	private final ListAdapter2 owner;

	private final AppCompatActivity activity;

	CalendarDividerAdapter(ListAdapter2 owner) {
		activity = owner.activity;
		this.owner = owner;
	}

	class DividerHolder extends RecyclerView.ViewHolder {

		public DividerHolder(View itemView) {
			super(itemView);
			divider = itemView.findViewById(R.id.divider);
		}

		public View divider;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
		View divider = BindingFactory.inflateDividerItem(activity.getLayoutInflater());
		return new DividerHolder(divider);
	}

	@Override
	public long getItemId(int position) {
		// Position 2 yields id 40002.
		return 40000 + position;
	}

	@Override
	public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
		SidebarNode item = owner.getItem(position);
		DividerHolder dividerHolder = (DividerHolder) holder;
		// The Boolean cast runs only after isOverdue() returns true, so nodes that are not overdue
		// may carry any data; visibility is set in both branches because a recycled holder keeps
		// its last state.
		if (item.isOverdue() && (Boolean) item.data) {
			dividerHolder.divider.setVisibility(View.GONE);
		} else {
			dividerHolder.divider.setVisibility(View.VISIBLE);
		}
	}

}
