/*
 * Renders calendar sources as rows in a list driven by ListAdapter2. onCreateViewHolder2 inflates
 * a project-style row, shows the count view, hides the error view and attaches a click listener
 * that posts the clicked source's view mode on the event bus and records an analytics event.
 * onBindViewHolder2 runs the shared bind from AbstractItemAdapter first, then fills the count,
 * picks an icon by the concrete CalendarSource type and indents the row by 38dp.
 */
package com.selsatix.task.adapter.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.taskchange.calendar.AllEventsSource;
import com.selsatix.task.data.taskchange.calendar.CalendarSource;
import com.selsatix.task.data.taskchange.calendar.GoogleCalendarSource;
import com.selsatix.task.data.taskchange.calendar.LocalCalendarSource;
import com.selsatix.task.data.taskchange.calendar.UrlCalendarSource;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.ViewModeRefHolder;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.utils.BindingFactory;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.resources.R;

public final class CalendarListAdapter extends AbstractItemAdapter {

	
	CalendarListAdapter(ListAdapter2 owner) {
		super(owner);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
		final ProjectViewHolder holder = new ProjectViewHolder(
				BindingFactory.inflateProjectItem(activity.getLayoutInflater()));
		holder.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than captured at creation, so a
				// recycled holder acts on the node it currently shows; a null node ends the click
				// without posting anything.
				final SidebarNode node = source.getItem(holder.getAdapterPosition());
				if (node == null) {
					return;
				}
                CalendarSource dataItem = (CalendarSource) node.data;
                EventBusHelper.post(new ViewModeRefHolder(dataItem.getViewMode()));

                AnalyticsHelper.getAnalyticsDispatcher2().trackEvent("select", "event");
			}
		};
		holder.taskCountView.setVisibility(View.VISIBLE);
		holder.errorInfoView.setVisibility(View.GONE);

        View itemView = holder.itemView;
        // Zeroes only the left padding and keeps top, right and bottom as inflated; bind later
        // sets the left padding to 38dp.
        itemView.setPadding(0, itemView.getPaddingTop(),
                itemView.getPaddingRight(), itemView.getPaddingBottom());
		return holder;
	}

	@Override
	public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder2(holder, position);
		
		ProjectViewHolder projectHolder = (ProjectViewHolder) holder;
		SidebarNode item = source.getItem(position); 
		CalendarSource dataItem = (CalendarSource) item.data;
		int count = dataItem.getCount();
		// A zero count shows blank text rather than "0"; a count of 5 shows "5".
		projectHolder.taskCountView.setText(count == 0 ? "" : String.valueOf(count));
		// Checks run in this order, and any other CalendarSource subtype falls through to the
		// generic calendar icon.
		if (dataItem instanceof LocalCalendarSource) {
			projectHolder.leftIconView.setText(R.string.ic_svg_calendar_local);
		} else if (dataItem instanceof UrlCalendarSource) {
			projectHolder.leftIconView.setText(R.string.ic_svg_calendar_url);
		} else if (dataItem instanceof GoogleCalendarSource) {
			projectHolder.leftIconView.setText(R.string.ic_svg_calendar_google);
		} else if (dataItem instanceof AllEventsSource) {
            projectHolder.leftIconView.setText(R.string.ic_svg_all_events);
        } else {
			projectHolder.leftIconView.setText(R.string.ic_svg_calendar);
		}

        View itemView = holder.itemView;
        itemView.setPadding(DensityUtils.dpToPx(activity, 38.0F),
                itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
	}

	@Override
	public long getItemId(int position) {
        // Position 3 yields id 140003.
        return position + 140000;
    }
	
}
