/*
 * Shows ListItem rows, each in a code-built vertical row of two text views, title then subtitle.
 * setItems copies the given rows and redraws; onBindViewHolder applies type-specific height and
 * color and routes taps, the type 1 row to deleteClickListener and all others to itemClickListener
 * with the tapped position, which getItem turns back into a row.
 */
package com.selsatix.task.calendar.view.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.calendar.view.holder.BaseViewHolder;
import com.selsatix.task.data.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a calendar settings screen: a tap on a row goes to itemClickListener, a tap on the
 * header row (the screen's action) to deleteClickListener.
 */
public class CalendarEditAdapter extends RecyclerView.Adapter<BaseViewHolder> {

  public OnItemClickListener itemClickListener;
  public android.view.View.OnClickListener deleteClickListener;
  private final List<ListItem> items = new ArrayList<>();

  public void setItems(List<ListItem> newItems) {
    // Copies newItems into this adapter's own list, so later changes to the caller's list don't
    // show until the next call.
    items.clear();
    items.addAll(newItems);
    notifyDataSetChanged();
  }

  /** The row at the position, or null outside the list. */
  public ListItem getItem(int position) {
    // Also covers the -1 that getAdapterPosition gives for a row no longer in the list.
    if (position < 0 || position >= items.size()) {
      return null;
    }
    return items.get(position);
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).type;
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LinearLayout row = new LinearLayout(parent.getContext());
    row.setOrientation(LinearLayout.VERTICAL);
    row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    // onBindViewHolder finds the title at child 0 and the subtitle at child 1, so this order must
    // stay.
    row.addView(new TextView(parent.getContext()));
    row.addView(new TextView(parent.getContext()));
    return new BaseViewHolder(row);
  }

  @Override
  public void onBindViewHolder(final BaseViewHolder holder, int position) {
    ListItem item = items.get(position);
    LinearLayout row = (LinearLayout) holder.itemView;
    TextView title = (TextView) row.getChildAt(0);
    TextView subtitle = (TextView) row.getChildAt(1);
    title.setText(item.title);
    subtitle.setText(item.subtitle);
    if (item.type == 0 || item.type == 4) {
      // Gap and space rows, types 0 and 4, get their height as a minimum; other rows wrap their
      // text.
      row.setMinimumHeight(item.height);
    }
    if (item.type == 2) {
      // A color of 0 keeps the text's current color.
      title.setTextColor(item.color == 0 ? title.getCurrentTextColor() : item.color);
    }
    if (item.type == 1) {
      row.setOnClickListener(deleteClickListener);
    } else {
      row.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          if (itemClickListener != null) {
            // The position is read at tap time, so it follows later changes to the list.
            itemClickListener.onItemClick(v, holder.getAdapterPosition());
          }
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
