/*
 * Shows a row with a title over a grid of ring progress cells, one cell per completion-rate entry.
 * Each RateViewHolder creates its own CompletionRateGridAdapter and attaches it to the row's
 * GridView. onBindViewHolder reads a CompletionRateItem from the row's TaggedValue, sets the title
 * and hands the item's grid entries to that adapter. The adapter then fills each cell with a
 * scaled ring value and a label.
 */
package com.selsatix.task.statistics.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.view.CircleRingProgress;
import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.CompletionRateItem;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.List;

public final class PomodoroRateAdapter implements ViewTypeDelegate {

  private ItemProvider<TaggedValue> items;

  PomodoroRateAdapter(ItemProvider<TaggedValue> items) {
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    View view = items.getLayoutInflater().inflate(R.layout.pomodoro_completion_rate_item_layout, parent, false);
    return new RateViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    RateViewHolder h = (RateViewHolder) holder;
    TaggedValue taggedValue = items.getItem(position);
    // A missing item or payload leaves the title and grid showing whatever they held before.
    if (taggedValue == null || taggedValue.value == null) {
      return;
    }
    // The payload must be a CompletionRateItem, or this cast throws ClassCastException.
    CompletionRateItem item = (CompletionRateItem) taggedValue.value;

    h.title.setText(item.title);

    // The grid adapter takes the item's list by reference. notifyDataSetChanged makes the GridView
    // rebuild its cells from that list.
    h.gridAdapter.items = item.items;
    h.gridAdapter.notifyDataSetChanged();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }


  final class RateViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    private GridView gridView;
    CompletionRateGridAdapter gridAdapter;

    RateViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.title);
      gridView = (GridView) itemView.findViewById(R.id.grid_view);
      gridAdapter = new CompletionRateGridAdapter();
      gridView.setAdapter(gridAdapter);
    }
  }

  final class CompletionRateGridAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 until the first bind.
     */
    List<CompletionRateItem.GridItem> items = new ArrayList<CompletionRateItem.GridItem>();

    @Override
    public Object getItem(int position) {
      return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    private CompletionRateItem.GridItem getItemAt(int pos) {

      // Out-of-range positions yield null, and getView then returns the cell without filling it
      // in.
      if (pos < 0 || pos >= items.size()) {
        return null;
      }
      return items.get(pos);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      if (convertView == null) {
        // Inflated without a parent, so the layout root's layout_ attributes are ignored. Recycled
        // cells skip inflation.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pomodoro_completion_rate_grid_item_layout, null);
      }
      CompletionRateItem.GridItem item = getItemAt(position);
      if (item != null) {
        CircleRingProgress progressView = (CircleRingProgress) convertView.findViewById(R.id.progress_view);
        TextView textLabel = (TextView) convertView.findViewById(R.id.text);
        // The progress value is multiplied by 100 before display, so 0.75 is passed to the ring as
        // 75.0.
        progressView.setProgress(item.progress * 100.0F);
        textLabel.setText(item.label);
      }
      return convertView;
    }
  }

}
