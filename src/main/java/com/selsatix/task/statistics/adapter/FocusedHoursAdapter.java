/*
 * Shows one most-focused-hours card per item, with a title, a label for the peak hour and a grid
 * chart. Hour labels come from a string array loaded once in the constructor. Each bind reads a
 * ChartModel from the item's TaggedValue and passes its chart data and hour index to
 * GridCoordinatesView.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.resources.R;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.ChartModel;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.view.GridCoordinatesView;

public final class FocusedHoursAdapter implements ViewTypeDelegate {
    private ItemProvider<TaggedValue> dataProvider;
    private String[] timeDividers;

    public FocusedHoursAdapter(ItemProvider<TaggedValue> dataProvider) {
        this.dataProvider = dataProvider;
        // The provider's context must already be usable at construction, because the label array
        // is read only here and reused by every bind.
        this.timeDividers = dataProvider.getContext().getResources().getStringArray(R.array.time_24_divider);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item that moves to a new position gets a new id.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = dataProvider.getLayoutInflater().inflate(R.layout.history_most_focused_item_layout, parent, false);
        return new FocusedHoursHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FocusedHoursAdapter.FocusedHoursHolder focusedHoursHolder = (FocusedHoursAdapter.FocusedHoursHolder) holder;
        TaggedValue taggedValue = dataProvider.getItem(position);
        // A missing item or value leaves the card exactly as it was last bound.
        if (taggedValue == null || taggedValue.value == null) {
            return;
        }

        ChartModel chartModel = (ChartModel) taggedValue.value;
        focusedHoursHolder.titleView.setText(chartModel.title);

        // hourIndex picks the label directly from timeDividers, so an index of 9 shows
        // timeDividers[9]. Zero or a negative index shows the no_data string.
        if (chartModel.hourIndex > 0) {
            focusedHoursHolder.hoursView.setText(timeDividers[chartModel.hourIndex]);
        } else {
            focusedHoursHolder.hoursView.setText(R.string.no_data);
        }
        // The grid receives the raw index even when the label shows no data, so the chart decides
        // for itself how to treat it.
        focusedHoursHolder.gridView.setData(chartModel.chartData, chartModel.hourIndex);
    }

    final class FocusedHoursHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView hoursView;
        GridCoordinatesView gridView;

        public FocusedHoursHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            hoursView = (TextView) itemView.findViewById(R.id.most_focused_hours_tv);
            gridView = (GridCoordinatesView) itemView.findViewById(R.id.grid_chart_view);
        }
    }
}
