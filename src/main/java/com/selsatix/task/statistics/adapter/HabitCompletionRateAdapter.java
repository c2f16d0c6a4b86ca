/*
 * Binds a habit completion-rate row: a title above a GridView of ring-progress cells. Each holder
 * owns one CompletionRateGridAdapter, which is attached to its GridView once, at creation.
 * bindViewHolder points that adapter at the items of the CompletionRateData2 at the position and
 * calls notifyDataSetChanged so the grid rebuilds its cells. The grid adapter then inflates or
 * reuses one cell per item and scales each rate fraction onto the ring's 0 to 100 range.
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

import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.CompletionRateData2;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.res.R;
import com.selsatix.task.view.CircleRingProgress;

import java.util.ArrayList;
import java.util.List;

public final class HabitCompletionRateAdapter
  implements ViewTypeDelegate
{
  private ItemProvider<TaggedValue> dataSource;
  
  /**
   * Package-private, so only code in this package can create the delegate.
   */
  HabitCompletionRateAdapter(ItemProvider<TaggedValue> dataSource)
  {
    this.dataSource = dataSource;
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    CompletionRateViewHolder viewHolder = (CompletionRateViewHolder)holder;
    TaggedValue item = this.dataSource.getItem(position);
    if ((item != null) && (item.value != null))
    {
      CompletionRateData2 data = (CompletionRateData2)item.value;
      viewHolder.titleText.setText(data.title);
      CompletionRateGridAdapter gridAdapter = viewHolder.gridAdapter;
      // Without the notify below, the GridView would keep drawing the cells of the row this holder
      // showed before.
      gridAdapter.items = data.items;
      gridAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent)
  {
    return new CompletionRateViewHolder(this.dataSource.getLayoutInflater().inflate(R.layout.habit_completion_rate_item_layout, parent, false));
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  final class CompletionRateGridAdapter
    extends BaseAdapter
  {
    /**
     * Starts as an empty list so getCount returns 0 before the first bind.
     */
    List<CompletionRateData2.CompletionRateItem> items = new ArrayList();
    
    private CompletionRateGridAdapter() {}
    
    private CompletionRateData2.CompletionRateItem getItemAt(int position)
    {
      // Out-of-range positions return null instead of throwing, and getView treats null as a cell
      // to leave unfilled.
      if ((position >= 0) && (position < this.items.size())) {
        return this.items.get(position);
      }
      return null;
    }
    
    @Override
    public final int getCount()
    {
      return this.items.size();
    }
    
    @Override
    public final Object getItem(int position)
    {
      return getItemAt(position);
    }
    
    @Override
    public final long getItemId(int position)
    {
      // Every cell reports the same id, 0.
      return 0L;
    }
    
    @Override
    @SuppressLint({"InflateParams"})
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      // Reuses a recycled cell when the GridView offers one. Inflating with a null root is why the
      // InflateParams lint check is suppressed, and it means the layout's root layout_ attributes
      // are ignored.
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.habit_completion_rate_grid_item_layout, null);
      }
      CompletionRateData2.CompletionRateItem rateItem = getItemAt(position);
      // A null item leaves a recycled cell showing its previous contents.
      if (rateItem != null)
      {
        CircleRingProgress progressView = (CircleRingProgress)convertView.findViewById(R.id.progress_view);
        TextView textView = (TextView)convertView.findViewById(R.id.text);
        // The rate is a fraction scaled to the ring's range; for example, 0.75 becomes 75.0.
        progressView.setProgress(rateItem.rate * 100.0F);
        textView.setText(rateItem.text);
      }
      return convertView;
    }
  }
  
  final class CompletionRateViewHolder
    extends RecyclerView.ViewHolder
  {
    HabitCompletionRateAdapter.CompletionRateGridAdapter gridAdapter;
    private GridView gridView;
    TextView titleText;
    
    CompletionRateViewHolder(View view)
    {
      super(view);
      this.titleText = ((TextView)view.findViewById(R.id.title));
      this.gridView = ((GridView)view.findViewById(R.id.grid_view));
      // One grid adapter per holder, created once; later binds only swap its item list.
      this.gridAdapter = new HabitCompletionRateAdapter.CompletionRateGridAdapter();
      this.gridView.setAdapter(this.gridAdapter);
    }
  }
}
