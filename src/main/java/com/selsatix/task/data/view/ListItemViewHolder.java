/*
 * Holds the views of one list row, each looked up once by id, and can route row clicks to the
 * adapter's item click listener.
 */
package com.selsatix.task.data.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatix.task.adapter.ListItemAdapter;
import com.selsatix.task.calendar.view.holder.BaseViewHolder;
import com.selsatix.task.res.R;

/**
 * ViewHolder of list item.
 */
public final class ListItemViewHolder extends BaseViewHolder {

  public final TextView nameView;
  public final TextView leftView;
  public final TextView rightView;
  public final TextView leftTextView;
  public final ImageView selectedBgView;
  public final View contentView;

  public ListItemViewHolder(View itemView) {
    // Passing null means no click listener is installed on the row.
    this(itemView, null);
  }

  public ListItemViewHolder(View itemView, final ListItemAdapter listener) {
    super(itemView);

    nameView = (TextView) itemView.findViewById(R.id.name);
    leftView = (TextView) itemView.findViewById(R.id.left);
    rightView = (TextView) itemView.findViewById(R.id.right);
    leftTextView = (TextView) itemView.findViewById(R.id.left_text);
    selectedBgView = (ImageView) itemView.findViewById(R.id.item_bg_selected);
    contentView = itemView.findViewById(R.id.content);

    if (listener != null) {
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The position is read at click time rather than at bind time, so it follows later
          // moves; RecyclerView gives NO_POSITION (-1) when the adapter position is unknown, such
          // as while the item is being removed.
          listener.onItemClickListener.onItemClick(v,
              ListItemViewHolder.this.getAdapterPosition());
        }
      });
    }
  }
}
