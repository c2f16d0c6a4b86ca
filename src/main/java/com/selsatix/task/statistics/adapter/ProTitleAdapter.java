/*
 * Binds the pro-account title button in the statistics list, reusing the dataSource and
 * clickListener inherited from AccountProAdapter. Both the text colour and the background colour
 * are picked by ThemeUtils.isType8OrAbove: one pair of colours for the advanced themes and another
 * for the normal ones. The title text comes from the key of a CalendarInfo2, and a tap forwards to
 * onAccountProClick when a listener is set.
 */
package com.selsatix.task.statistics.adapter;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.ItemProvider;
import com.selsatix.task.list.model.counts.CalendarInfo2;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.ViewUtils;

public final class ProTitleAdapter
  extends AccountProAdapter
{
  public ProTitleAdapter(ItemProvider<TaggedValue> dataSource)
  {
    super(dataSource);
  }
  
  private int getBackgroundColor()
  {
    // Themes of type 8 and above get the advanced-theme background; all others get the normal one.
    if (ThemeUtils.isType8OrAbove()) {
      return this.dataSource.getContext().getResources().getColor(R.color.user_pro_background_advanced_theme);
    }
    return this.dataSource.getContext().getResources().getColor(R.color.user_pro_background_normal_theme);
  }
  
  @Override
  public final void bindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    ProTitleViewHolder viewHolder = (ProTitleViewHolder)holder;
    // The text colour is set before the item check, so a row without data still gets the theme's
    // title colour.
    viewHolder.titleView.setTextColor(ThemeUtils.isType8OrAbove() ? this.dataSource.getContext().getResources().getColor(R.color.user_pro_title_color_advanced_theme) : this.dataSource.getContext().getResources().getColor(R.color.user_pro_title_color_normal_theme));
    TaggedValue item = this.dataSource.getItem(position);
    if ((item != null) && (item.value != null))
    {
      CalendarInfo2 info = (CalendarInfo2)item.value;
      viewHolder.titleView.setText(info.key);
      viewHolder.titleView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // Checked at tap time, so a listener assigned after binding still receives the click,
          // and taps are ignored while none is set.
          if (ProTitleAdapter.this.clickListener != null) {
            ProTitleAdapter.this.clickListener.onAccountProClick();
          }
        }
      });
    }
    // The background is applied on every bind, whether or not an item was present: as a shape
    // background when the app uses shape backgrounds, otherwise as a flat colour fill.
    if (AppUtils.useShapeBackground())
    {
      ViewUtils.addShapeBackgorundWithColor(viewHolder.titleView, getBackgroundColor());
      return;
    }
    viewHolder.titleView.setBackgroundColor(getBackgroundColor());
  }
  
  @Override
  protected final RecyclerView.ViewHolder createViewHolder(View view)
  {
    // Receives a view that is already inflated and only wraps it, so this class does no inflating
    // of its own.
    return new ProTitleViewHolder(view);
  }
  
  final class ProTitleViewHolder
    extends RecyclerView.ViewHolder
  {
    Button titleView;
    
    public ProTitleViewHolder(View view)
    {
      super(view);
      this.titleView = ((Button)view.findViewById(R.id.pro_title));
    }
  }
}
