/*
 * Binds one completed-count row of a RecyclerView: a count, an offset-rate label and a
 * horizontally sized line chart. createViewHolder inflates the row and caches the three views.
 * bindViewHolder reads the TaggedValue at the position from the shared ItemProvider, casts its
 * value to CompletedData and fills the text views. It then widens the chart in proportion to its
 * number of values before ChartHelper draws them in the current chart theme.
 */
package com.selsatix.task.statistics.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.CompletedData;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.statistics.chart.ChartHelper;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.ViewUtils;

import lecho.lib.hellocharts.view.LineChartView;

public final class CompletedHistoryAdapter
  implements ViewTypeDelegate
{
  private ChartHelper chartHelper;
  private ItemProvider<TaggedValue> dataSource;
  
  public CompletedHistoryAdapter(ItemProvider<TaggedValue> dataSource)
  {
    this.dataSource = dataSource;
    this.chartHelper = new ChartHelper();
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    CompletedHistoryViewHolder viewHolder = (CompletedHistoryViewHolder)holder;
    TaggedValue item = this.dataSource.getItem(position);
    if ((item != null) && (item.value != null))
    {
      // The value must be CompletedData, or the cast throws ClassCastException.
      CompletedData data = (CompletedData)item.value;
      viewHolder.countText.setText(data.count + "");
      // ViewUtils formats the offset rate into its own label; this adapter passes the raw value
      // through unchanged.
      ViewUtils.updateOffsetRateTextView(viewHolder.offsetRateText, data.offsetRate);
      int size = data.chartValues.size();
      View chartView = viewHolder.chartView;
      // The provider's Context must be an Activity, or this cast throws ClassCastException.
      int screenWidth = DensityUtils.getScreenWidth((Activity)this.dataSource.getContext());
      // Seven values fit into one screen width; longer charts scroll.
      ViewGroup.LayoutParams layoutParams = chartView.getLayoutParams();
      // Multiplying before dividing keeps the integer rounding to a single step: a 1080-pixel
      // screen with 14 values gives 1080 * 14 / 7 = 2160 pixels, and an empty list gives width 0.
      layoutParams.width = (screenWidth * size / 7);
      // Setting the params again makes the view lay itself out with the new width.
      chartView.setLayoutParams(layoutParams);
      // Drawing runs after the width change, so the chart is drawn into a view already set to the
      // new width.
      ChartHelper.drawChart(viewHolder.chartView, data.chartValues, ThemeUtils.getChartTheme(this.dataSource.getContext()));
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent)
  {
    return new CompletedHistoryViewHolder(this.dataSource.getLayoutInflater().inflate(R.layout.history_completed_item_layout, parent, false));
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  final class CompletedHistoryViewHolder
    extends RecyclerView.ViewHolder
  {
    LineChartView chartView;
    TextView countText;
    TextView offsetRateText;
    
    public CompletedHistoryViewHolder(View view)
    {
      super(view);
      this.chartView = ((LineChartView)view.findViewById(R.id.charts));
      this.countText = ((TextView)view.findViewById(R.id.count_tv));
      this.offsetRateText = ((TextView)view.findViewById(R.id.offset_rate_text));
    }
  }
}
