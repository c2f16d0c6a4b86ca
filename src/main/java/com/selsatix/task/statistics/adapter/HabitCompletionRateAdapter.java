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

/**
 * Card with a title and a grid of ring progress cells, one cell per completion-rate item.
 */
public final class HabitCompletionRateAdapter
  implements ViewTypeDelegate
{
  private ItemProvider<TaggedValue> dataSource;
  
  HabitCompletionRateAdapter(ItemProvider<TaggedValue> paramItemProvider)
  {
    this.dataSource = paramItemProvider;
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    CompletionRateViewHolder viewHolder = (CompletionRateViewHolder)paramViewHolder;
    TaggedValue item = this.dataSource.getItem(paramInt);
    if ((item != null) && (item.value != null))
    {
      CompletionRateData2 data = (CompletionRateData2)item.value;
      viewHolder.titleText.setText(data.title);
      CompletionRateGridAdapter gridAdapter = viewHolder.gridAdapter;
      // The grid adapter takes the list itself, not a copy; notifyDataSetChanged makes the
      // GridView redraw with it. A missing item leaves the previous data in place.
      gridAdapter.items = data.items;
      gridAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder createViewHolder(ViewGroup paramViewGroup)
  {
    return new CompletionRateViewHolder(this.dataSource.getLayoutInflater().inflate(R.layout.habit_completion_rate_item_layout, paramViewGroup, false));
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    // Position doubles as the id, so ids shift when rows are inserted or removed.
    return paramInt;
  }
  
  final class CompletionRateGridAdapter
    extends BaseAdapter
  {
    List<CompletionRateData2.CompletionRateItem> items = new ArrayList();
    
    private CompletionRateGridAdapter() {}
    
    private CompletionRateData2.CompletionRateItem getItemAt(int paramInt)
    {
      // Out-of-range positions yield null instead of throwing; getView then leaves the cell as it
      // was.
      if ((paramInt >= 0) && (paramInt < this.items.size())) {
        return this.items.get(paramInt);
      }
      return null;
    }
    
    @Override
    public final int getCount()
    {
      return this.items.size();
    }
    
    @Override
    public final Object getItem(int paramInt)
    {
      return getItemAt(paramInt);
    }
    
    @Override
    public final long getItemId(int paramInt)
    {
      return 0L;
    }
    
    @Override
    @SuppressLint({"InflateParams"})
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      if (paramView == null) {
        // Inflated without a parent because the GridView supplies the layout params; the lint
        // warning is suppressed for that.
        paramView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.habit_completion_rate_grid_item_layout, null);
      }
      CompletionRateData2.CompletionRateItem rateItem = getItemAt(paramInt);
      // For a null item a reused cell keeps its old ring and text.
      if (rateItem != null)
      {
        CircleRingProgress localCircleRingProgress = (CircleRingProgress)paramView.findViewById(R.id.progress_view);
        TextView localTextView = (TextView)paramView.findViewById(R.id.text);
        // The rate is a fraction scaled by 100, so 0.75 becomes 75.
        localCircleRingProgress.setProgress(rateItem.rate * 100.0F);
        localTextView.setText(rateItem.text);
      }
      return paramView;
    }
  }
  
  final class CompletionRateViewHolder
    extends RecyclerView.ViewHolder
  {
    HabitCompletionRateAdapter.CompletionRateGridAdapter gridAdapter;
    private GridView gridView;
    TextView titleText;
    
    CompletionRateViewHolder(View paramView)
    {
      super(paramView);
      this.titleText = ((TextView)paramView.findViewById(R.id.title));
      this.gridView = ((GridView)paramView.findViewById(R.id.grid_view));
      // Each holder owns one grid adapter, set once, so rebinding only swaps its items.
      this.gridAdapter = new HabitCompletionRateAdapter.CompletionRateGridAdapter();
      this.gridView.setAdapter(this.gridAdapter);
    }
  }
}
