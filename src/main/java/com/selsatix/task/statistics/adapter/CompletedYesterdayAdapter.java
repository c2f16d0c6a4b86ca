/*
 * A RecyclerView view-type delegate for a single count row. It inflates
 * completed_yesterday_item_layout with the provider's inflater, and on bind it writes the item's
 * value as text into count_tv.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.resources.R;

/**
 * Row that shows one count (an Integer value) under its title.
 */
public class CompletedYesterdayAdapter implements ViewTypeDelegate {
  private ItemProvider<TaggedValue> dataSource;

  public CompletedYesterdayAdapter(ItemProvider<TaggedValue> dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    return new CountHolder(dataSource.getLayoutInflater().inflate(R.layout.completed_yesterday_item_layout, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    TaggedValue taggedValue = dataSource.getItem(position);
    // A missing item or value returns without touching the view, so a recycled holder keeps
    // whatever count it showed before.
    if (taggedValue == null || taggedValue.value == null) {
      return;
    }
    ((CountHolder) holder).countView.setText(String.valueOf(taggedValue.value));
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the id, so an id stays tied to a row only while rows keep their
    // places.
    return position;
  }

  static final class CountHolder extends RecyclerView.ViewHolder {
    TextView countView;

    CountHolder(View itemView) {
      super(itemView);
      // The view is found once per holder, so binding does no lookup.
      countView = itemView.findViewById(R.id.count_tv);
    }
  }
}
