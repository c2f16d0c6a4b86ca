/*
 * Binds the date-range header row of the statistics list: a date title flanked by previous and
 * next buttons that page through periods. bindViewHolder reads a DateRangeData from the shared
 * ItemProvider, formats the title by its type, and enables or dims each button according to the
 * data's offset. The offset counts periods back from the current one, where 0 is the current
 * period and negative values are past periods. Taps go to the public listener field: true means
 * previous and false means next.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.adapter.ViewTypeDelegate;
import com.selsatix.task.list.model.counts.DateRangeData;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.DateUtils;

public final class DateRangeAdapter
  implements ViewTypeDelegate
{
  private ItemProvider<TaggedValue> dataSource;
  /**
   * Receives paging taps; the caller assigns it after construction, and it is read only when an
   * enabled button is tapped.
   */
  public BaseItemAdapter.OnToggleListener listener;
  
  public DateRangeAdapter(ItemProvider<TaggedValue> dataSource)
  {
    this.dataSource = dataSource;
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    DateRangeViewHolder viewHolder = (DateRangeViewHolder)holder;
    TaggedValue item = this.dataSource.getItem(position);
    if ((item != null) && (item.value != null))
    {
      DateRangeData data = (DateRangeData)item.value;
      TextView timeText = viewHolder.timeText;
      // Type 1 shows a single date, type 0 a date range.
      timeText.setText(data.type == 1
        ? DateUtils.formatDateTitle(data.startDate)
        : data.type == 0
        ? DateUtils.formatDateRange(data.startDate, data.endDate) : "");
      // At offset 0 or above there is no newer period, so next is made unclickable and dimmed to
      // 20% opacity.
      if (data.offset >= 0)
      {
        viewHolder.nextButton.setClickable(false);
        viewHolder.nextButton.setAlpha(0.2F);
      }
      else
      {
        viewHolder.nextButton.setClickable(true);
        viewHolder.nextButton.setAlpha(1.0F);
        // Each bind creates a new listener, and tapping next reports false.
        viewHolder.nextButton.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public final void onClick(View view)
          {
            DateRangeAdapter.this.listener.onCheckedChanged(false);
          }
        });
      }
      // Five periods back is the limit, so offsets of -5 and below disable previous; at offset -4
      // one more step back to -5 is still allowed.
      if (data.offset <= -5)
      {
        viewHolder.preButton.setClickable(false);
        viewHolder.preButton.setAlpha(0.2F);
        // Returning early skips only the previous-button enabling below, because the next button
        // was already handled above.
        return;
      }
      viewHolder.preButton.setClickable(true);
      viewHolder.preButton.setAlpha(1.0F);
      viewHolder.preButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // Tapping previous reports true, meaning step one period further back.
          DateRangeAdapter.this.listener.onCheckedChanged(true);
        }
      });
    }
  }
  
  @Override
  public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent)
  {
    return new DateRangeViewHolder(this.dataSource.getLayoutInflater().inflate(R.layout.history_date_range_item_layout, parent, false));
  }
  
  @Override
  public final long getItemId(int position)
  {
    return position;
  }
  
  final class DateRangeViewHolder
    extends RecyclerView.ViewHolder
  {
    View nextButton;
    View preButton;
    TextView timeText;
    
    public DateRangeViewHolder(View view)
    {
      super(view);
      this.preButton = view.findViewById(R.id.pre_btn);
      this.nextButton = view.findViewById(R.id.next_btn);
      this.timeText = ((TextView)view.findViewById(R.id.time_tv));
    }
  }
}
